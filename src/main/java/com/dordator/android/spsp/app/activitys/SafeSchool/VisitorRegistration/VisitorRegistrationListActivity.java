/*
 * Lists visitor registrations as a pull-to-refresh, load-more list whose rows open
 * VisitorRegistrationDetailActivity. The activity is its own table delegate, creating and binding
 * rows from the shared list array. Refresh and load-more both go through getData, whose boolean
 * chooses between replacing and appending. A sequence counter drops responses from requests that a
 * newer one has overtaken. onResume asks the table to load again each time the screen returns.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.VisitorRegistration;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.widget.FullyGridLayoutManager1;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_visitor_registration_list)
public class VisitorRegistrationListActivity extends BaseAppActivity implements  UITableViewDelegate{
    @ViewInject(R.id.VR_recycleView)
    private UITableView VR_recycleView;

    /**
     * Holds every page loaded so far; only a successful refresh clears it.
     */
    private JSONArray list;//数据集合

    private String enterpriseRefId;

    /**
     * Starts at 1, reset to 1 by refresh and raised by one for each non-empty page received.
     */
    private int index = 1; // 页码
    private int size = 10; // 每页数据大小
    private boolean isLoading = false; // 是否在加载
    /**
     * Raised by each getData call; a response is applied only if its captured value still matches.
     */
    private int requestSeq = 0;

    @Override
    protected void init() {
        list = new JSONArray();
        // Load-more is enabled so scrolling to the end triggers onLoadMore.
        VR_recycleView.isLoadMoreEnabled(true);
        VR_recycleView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager1(this,1));
        VR_recycleView.setDelegate(this);
        VR_recycleView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, false));
        VR_recycleView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load-more only fires when isLoading is false.
                if (!isLoading)
                    getData(true);
            }

            @Override
            public void onRefresh() {
                // Index is reset before the fetch, and false makes the success handler clear the
                // list instead of appending.
                index = 1;
                getData(false);
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail screen reloads the list.
        VR_recycleView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(VisitorRegistrationListActivity.this).inflate(R.layout.item_visitor_registration, null, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        MyViewHolder myHolder = (MyViewHolder) hoderView;
        // Position indexes list, which getData hands to the table as its data source.
        final JSONObject object = (JSONObject) list.get(position);
        String image_str = object.getString("");
        if(!StringUtils.isEmpty(image_str)){
            //加载头像图片
            ImageUtil.ShowIamge(myHolder.image_name, UrlConfig.BASE_API_URL + image_str);
        } else {
            // Rows are reused, so the image is cleared when there is no avatar, otherwise a
            // previous row's avatar would remain.
            myHolder.image_name.setImageDrawable(null);
        }
        //姓名
        myHolder.item_visitor_registration_name.setText(Helper.value(object.getString(""), ""));
        //电话号码
        myHolder.item_visitor_registration_phone.setText(Helper.value(object.getString(""), ""));
        //申请时间
        long date = object.getLongValue("");
        if (date > 0) {
            // The date is shown with 年, 月 and 日 markers and the time to the second; 0 or less
            // blanks the field for the same reuse reason.
            myHolder.item_visitor_registration_date.setText(TimerHelper.getFromatDate("yyyy年MM月dd日 HH:mm:ss", date));
        } else {
            myHolder.item_visitor_registration_date.setText("");
        }

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id","");
                // flag 1 makes the detail screen show its school and reporting rows.
                bundle.putInt("flag",1);
                startActivity(VisitorRegistrationDetailActivity.class, "详情", bundle);
            }
        });
    }

    private void getData(final boolean b) {
        // Example: with requestSeq at 3 a refresh makes it 4, so the pending response for 3
        // returns early and cannot append stale rows.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
         params.addBodyParameter("", "" );
          params.addBodyParameter("", "" );
        params.addBodyParameter("", "" );

        HttpUtil.post(this, UrlConfig.VERIFICATION_YZM, params, new HttpUtil.Ok() {
            @Override
            public void success(String jsonMsg) {
                if (seq != requestSeq) {
                    return;
                }
                // Clearing happens only after a current response arrives, so during a refresh the
                // old rows stay visible.
                if (!b)
                    list.clear();
                // A null or empty array leaves index and list unchanged; the data source is still
                // set so an empty refresh shows an empty list.
                JSONArray array = JSON.parseArray(jsonMsg);
                if (array != null && array.size() > 0) {
                    index += 1;
                    list.addAll(array);
                }
                VR_recycleView.setDataSource(list);
            }

            @Override
            public void complete(String jsonMesg) {

            }
        });
    }

    /**
     * Holds the name, phone, date and avatar views of item_visitor_registration, looked up once
     * per inflated row.
     */
    private class MyViewHolder extends BaseViewHolder {

        //姓名
        private TextView item_visitor_registration_name;
        //电话号码
        private TextView item_visitor_registration_phone;
        //申请时间
        private TextView item_visitor_registration_date;
        //头像
        private ImageView image_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            //姓名
            item_visitor_registration_name =(TextView) itemView.findViewById(R.id.item_visitor_registration_name);
            //电话号码
            item_visitor_registration_phone = (TextView) itemView.findViewById(R.id.item_visitor_registration_phone);
            //申请时间
            item_visitor_registration_date = (TextView) itemView.findViewById(R.id.item_visitor_registration_date);
             //头像
            image_name = (ImageView) itemView.findViewById(R.id.image_name);

        }
        /**
         * No-op; row taps are handled by the listener set in onBindData.
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
