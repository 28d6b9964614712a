/*
 * Lists the comments on one news item, paged from ZIXUN_REVIEW_LIST, and lets the user toggle a
 * like on a comment. The item id arrives in the intent extras under "id" and is sent with every
 * page request. getData and its PullCallback follow a page and sequence scheme: pageIndex tracks
 * the next page, isRef blocks overlapping load-more, and reqSeq discards replies to superseded
 * requests. Tapping a like icon posts to ZIXUN_PINGLUN_ZAN, edits that comment's JSON object in
 * place and then redraws.
 */
package com.dordator.android.spsp.app.activitys.ZiXun;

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
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_ping_lun)
public class PingLunActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.PingLunrecyclerView)
    private UITableView PingLunrecyclerView;
    /**
     * Comment rows accumulate here across pages. The same array is passed to setDataSource after
     * page loads and after a like.
     */
    private JSONArray list;
    private int num;
    private int pageSize = 10;
    /**
     * This is the next page to request on load-more.
     */
    private int pageIndex = 1;
    /**
     * It stays null when the activity is started without extras.
     */
    private String mID;
    /**
     * It is true while a comment-list request is outstanding.
     */
    private boolean isRef = false;
    /**
     * Number of the latest comment request; replies to older requests are ignored.
     */
    private int reqSeq = 0;

    @Override
    protected void init() {

        Bundle bundle = this.getIntent().getExtras();

        /**
         * 获取详情页的id
         */
        if (bundle != null)
            mID = bundle.getString("id");
        list = new JSONArray();
        // The table gets the empty array at once, and later responses fill this same array.
        PingLunrecyclerView.setDataSource(list);
        PingLunrecyclerView.isLoadMoreEnabled(true);
        PingLunrecyclerView.setDelegate(this);

        PingLunrecyclerView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while a request is outstanding, so a page is not requested
                // twice.
                if (!isRef) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Asks for page 1; getData(false) replaces the rows and resets pageIndex once the
                // response arrives.
                getData(false);
            }

            // Both checks return false. Busy state lives in isRef, and this callback never
            // switches load-more off.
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
        // initLoad runs on every resume, not only once after init.
        PingLunrecyclerView.initLoad();
    }

    private void getData(final boolean isLoadMore) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("page", "" + (isLoadMore ? pageIndex : 1));
        params.addBodyParameter("size", "" + pageSize);
        params.addBodyParameter("informationRefId", mID);
        // isRef is set before the request and is cleared only by the newest request's complete
        // callback.
        isRef = true;
        final int seq = ++reqSeq;
        HttpUtil.postNoProcess(this, UrlConfig.ZIXUN_REVIEW_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                if (seq != reqSeq) {
                    return;
                }
                // Example: after two pages pageIndex is 3. A refresh asks for page 1, and on reply
                // clears the rows, sets pageIndex to 1, and moves it to 2 if rows came back.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray alist = JSON.parseArray(response);
                // A null or empty parse adds nothing and leaves pageIndex unchanged, so the next
                // load-more repeats that page.
                if (alist != null && alist.size() > 0) {
                    pageIndex++;
                    list.addAll(alist);
                }
                PingLunrecyclerView.setDataSource(list);

            }

            @Override
            public void complete(String response) {
                if (seq != reqSeq) {
                    return;
                }
                isRef = false;
                PingLunrecyclerView.setComplete();
            }
        });


    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_pinglun, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(position);

        // Without a photo path the avatar is cleared to no drawable, so a recycled row does not
        // keep another comment's picture.
        String imgurl = Helper.value(object.getString("photo"));
        if (!StringUtils.isEmpty(imgurl)) {
            ImageUtil.ShowHeader(holder.head2, UrlConfig.BASE_IMAGE_URL + imgurl);
        } else {
            holder.head2.setImageDrawable(null);
        }
        String nickName = object.getString("nickName");
        // Without a nick name, an 11-character mobile is masked to its first 3 and last 4
        // characters; for example, 12345678901 becomes 123****8901. Any other length, or no
        // mobile, shows an empty name.
        if (StringUtils.isEmpty(nickName)) {
            String mobile = object.getString("mobile");
            String result = "";
            if (!StringUtils.isEmpty(mobile)) {
                if (mobile.length() == 11) {
                    result = mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length());
                }
            }

            holder.user_Name.setText(result);
        } else {
            holder.user_Name.setText(nickName);
        }

        String content = Helper.value(object.getString("content"), "未知");

        holder.review_show.setText(content);

        // getBooleanValue gives false when isCommend is absent, so such comments show the ico16
        // icon.
        boolean isCommend = object.getBooleanValue("isCommend");
        if (isCommend)
            holder.zan.setImageResource(R.drawable.zan);
        else
            holder.zan.setImageResource(R.drawable.ico16);
        holder.zan_sum.setText(Helper.value(object.getString("goodNum"), ""));

        holder.zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row's own JSON object is passed, so the reply's changes land directly in
                // list.
                addAndcancel(object);

            }
        });

    }

    /**
     * Sends the comment id to the like endpoint. On success it shows the server message, stores
     * the returned num as goodNum and flips isCommend locally instead of reloading the page.
     */
    private void addAndcancel(final JSONObject object) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("commentRefId", object.getString("id"));
        HttpUtil.post(this, UrlConfig.ZIXUN_PINGLUN_ZAN, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {

                JSONObject jb = JSON.parseObject(response);
                showCustomToast(jb.getString("message"));
                int nums = jb.getIntValue("num");
                object.put("goodNum", nums);
                object.put("message", jb.getString("message"));
                boolean isCommend = object.getBooleanValue("isCommend");
                // isCommend is inverted from its local value, because the reply supplies only
                // message and num.
                object.put("isCommend", !isCommend);
                // Rows are kept, so the edited row redraws when setDataSource runs.
                PingLunrecyclerView.setDataSource(list);

            }

            @Override
            public void complete(String response) {
                // setComplete runs after a like as well as after page loads.
                PingLunrecyclerView.setComplete();
            }
        });
    }

    /**
     * Holds the list_item_pinglun row views. Clicks are attached in onBindData on each bind, so
     * these callbacks do nothing.
     */
    private class MyViewHolder extends BaseViewHolder {

        private ImageView zan;
        private ImageView head2;
        private TextView user_Name;
        private TextView user_city;
        private TextView zan_sum;
        private TextView review_show;

        public MyViewHolder(View itemView) {
            super(itemView);
            zan = (ImageView) itemView.findViewById(R.id.zan);
            head2 = (ImageView) itemView.findViewById(R.id.head2);
            user_Name = (TextView) itemView.findViewById(R.id.user_Name1);
            user_city = (TextView) itemView.findViewById(R.id.user_city);
            zan_sum = (TextView) itemView.findViewById(R.id.zan_sum);
            review_show = (TextView) itemView.findViewById(R.id.review_show);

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
