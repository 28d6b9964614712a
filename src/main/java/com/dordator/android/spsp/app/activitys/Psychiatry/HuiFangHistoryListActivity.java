/*
 * Shows the visit-back history for one record. It reads the "id" extra, posts it as visitRefId to
 * UrlConfig.REBACK_HISTORY, and lists each entry's name, content, feedback type and formatted
 * createTime. Load-more is turned off, so a single request fills the list.
 */
package com.dordator.android.spsp.app.activitys.Psychiatry;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_my_cards_list)
public class HuiFangHistoryListActivity extends BaseAppActivity implements UITableViewDelegate {


    @ViewInject(R.id.CardrecyclerView)
    private UITableView uiTableView;


    private JSONArray array;

    /**
     * Taken from the extras; it stays null when the activity starts without extras, and is sent as
     * is.
     */
    String id;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id =bundle.getString("id");

        }
        array = new JSONArray();
        uiTableView.setTextViewMessage("暂无回访历史信息");
        uiTableView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));

        // Only one page is ever requested, so paging is turned off.
        uiTableView.isLoadMoreEnabled(false);

        uiTableView.setDelegate(this);

        getData();
    }


    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("visitRefId", id);

        HttpUtil.post(this, UrlConfig.REBACK_HISTORY, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // The parsed array replaces the empty one and becomes the new data source, so
                // onBindData indexes the response rows.
                array = JSON.parseArray(response);

                uiTableView.setDataSource(array);
            }

            @Override
            public void complete(String response) {
                // setComplete is called in complete rather than success, so it runs from the
                // request's completion callback.
                uiTableView.setComplete();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View viewFrame = LayoutInflater.from(this).inflate(R.layout.item_history, null, false);

        return new ViewHolder(viewFrame);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        JSONObject object = (JSONObject) array.get(i);
        ViewHolder myViewHolder = (ViewHolder) baseViewHolder;
        myViewHolder.name.setText(object.getString("name"));
        myViewHolder.content.setText(object.getString("content"));
        // fastjson's getLongValue gives 0 for a missing field, so the date label is only set for
        // positive values.
        long date =object.getLongValue("createTime");
        if(date>0)
        {
            // Formatted by TimerHelper with the "yyyy-MM-dd HH:mm:ss" pattern.
            myViewHolder.date.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",date));
        }
        myViewHolder.js.setText(object.getString("feedBackTypeStr"));
    }

    /**
     * Holds the four labels of one history row; its own click handlers do nothing.
     */
    private class ViewHolder extends BaseViewHolder {

        private TextView name;
        private TextView content;
        private TextView js;
        private TextView date;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            content = (TextView) itemView.findViewById(R.id.content);
            js = (TextView) itemView.findViewById(R.id.js);
            date = (TextView) itemView.findViewById(R.id.date);
        }


        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
