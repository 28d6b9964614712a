/*
 * Shows a list of message categories fetched from the server. init creates an empty JSON array,
 * registers this activity as the list's delegate and data source, then starts the request. The
 * list view calls getItemViewHolder to inflate each row and onBindData to fill it from the shared
 * list field. On success the response replaces that field and is handed back to the list, so
 * binding reads the newest array.
 */
package com.dordator.android.spsp.app.activitys.Message;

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

@ContentView(R.layout.activity_messag_index)
public class MessageIndexActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.recyListView)
    private RecyclerView recyListView;
    /**
     * Rows read by onBindData by position; each successful load replaces the whole array rather
     * than adding to it.
     */
    private JSONArray list;
    /**
     * Holds the category of the row most recently bound and is overwritten on every bind.
     */
    private String category;
    @Override
    protected void init() {
        list = new JSONArray();
        recyListView.setDelegate(this);
        // The list starts empty; getData swaps in the server array once the response arrives.
        recyListView.setDataSource(list);
        getData();
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.list_item_msg_index, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder viewHolder =  (MyViewHolder)holder;
        JSONObject jsonObject =(JSONObject)list.get(position);
        // Only the codes "1", "2" and "3" pick a title and icon; any other value, including the
        // default string, leaves those two views untouched.
        category =Helper.value(jsonObject.getString("category"),"暂无");
        if(category.equals("1")){
            viewHolder.txtTilte.setText("联系人消息");
            viewHolder.imgIcon.setImageResource(R.drawable.icon_msg_index1);
        }else if(category.equals("2")){
            viewHolder.txtTilte.setText("系统消息");
            viewHolder.imgIcon.setImageResource(R.drawable.icon_msg_index2);
        }else if(category.equals("3")){
            viewHolder.txtTilte.setText("用户通知");
            viewHolder.imgIcon.setImageResource(R.drawable.icon_msg_index3);
        }
        viewHolder.txtContent.setText(Helper.value(jsonObject.getString("title"), "暂无"));
        // fastjson's getLongValue gives 0 when the key is absent, so a missing time skips the text
        // below.
        long time = jsonObject.getLongValue("creatTime");
        if (time > 0) {
            viewHolder.txtTime.setText(TimerHelper.GetGoodTime2(time));
        }

    }

    /**
     * Looks up the four row views once per inflated item so that binding only sets their contents.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView txtTilte;
        private TextView txtContent;
        private ImageView imgIcon;
        private TextView txtTime;
        public MyViewHolder(View itemView) {
            super(itemView);
            txtTilte=(TextView) itemView.findViewById(R.id.txtTilte);
            txtContent=(TextView) itemView.findViewById(R.id.txtContent);
            imgIcon =(ImageView) itemView.findViewById(R.id.imgIcon);
            txtTime=(TextView) itemView.findViewById(R.id.txtTime);
        }

        /**
         * Taps do nothing, and returning false from the long press leaves it unconsumed.
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    private void getData() {
        EGRequestParams egRequestParams = new EGRequestParams();
        // Posts with empty parameters; only success acts on the response, and complete does
        // nothing.
        HttpUtil.postNoProcess(this, UrlConfig.MESSAGE, egRequestParams, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // The field is reassigned before setDataSource because onBindData reads list
                // directly; updating only the view's source would bind rows from the old array.
                list = JSON.parseArray(result);
                recyListView.setDataSource(list);
            }

            @Override
            public void complete(String result) {

            }
        });
    }
}
