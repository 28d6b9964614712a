package com.dordator.android.spsp.app.activitys.Message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;

/**
 * 某一类消息的列表（会话页前三行：1 联系人消息，2 系统消息，3 用户通知）。
 * 附加参数 category 为类别；没有时列出全部消息。
 */
@ContentView(R.layout.activity_message_list)
public class MessageListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.recyListView)
    private RecyclerView recyListView;
    private JSONArray list;
    private String category;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getString("category");
        }
        list = new JSONArray();
        recyListView.setDelegate(this);
        recyListView.setDataSource(list);
        getData();
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        if (!TextUtils.isEmpty(category)) {
            params.addBodyParameter("category", category);
        }
        HttpUtil.post(this, UrlConfig.MESSAGE, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONArray array = JSON.parseArray(result);
                list = array == null ? new JSONArray() : array;
                recyListView.setDataSource(list);
                if (list.size() == 0) {
                    showCustomToast("暂无消息");
                }
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.list_item_message_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        JSONObject obj = list.getJSONObject(position);
        String type = Helper.value(obj.getString("category"), "");
        if ("1".equals(type)) {
            viewHolder.imgIcon.setImageResource(R.drawable.icon_msg_index1);
        } else if ("2".equals(type)) {
            viewHolder.imgIcon.setImageResource(R.drawable.icon_msg_index2);
        } else {
            viewHolder.imgIcon.setImageResource(R.drawable.icon_msg_index3);
        }
        viewHolder.txtTitle.setText(Helper.value(obj.getString("title"), "暂无"));
        long time = obj.getLongValue("creatTime");
        viewHolder.txtTime.setText(time > 0 ? TimerHelper.GetGoodTime2(time) : "");
    }

    private class MyViewHolder extends BaseViewHolder {
        private ImageView imgIcon;
        private TextView txtTitle;
        private TextView txtTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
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
