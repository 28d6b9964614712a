/*
 * Shows a paged list of news items fetched from ZIXUN_LIST for programRefId jingwubaodao, with
 * pull-to-refresh and load-more on a UITableView. init makes this activity the table's delegate,
 * which builds rows through getItemViewHolder and onBindData. It also registers a PullCallback
 * that calls getData. getData keeps list and pageIndex in step with the server's pages and uses
 * requestSeq so that only the newest request can change them. Tapping a row opens
 * ZiXunDetailActivity with the item's id, title and picture path.
 */
package com.dordator.android.spsp.app.activitys.ZiXun;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_jinrizhian)
public class JinRiZhiAnActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.ZiXunTableView)
    public UITableView ZiXunTableView;
    @ViewInject(R.id.ll_main)
    public LinearLayout ll_main;
    /**
     * Rows accumulate here across pages, and this same array is handed to the table by
     * setDataSource after each response.
     */
    private JSONArray list;
    private int pageSize = 10;
    /**
     * This is the next page to ask for on load-more. A fresh load asks for page 1 whatever this
     * holds.
     */
    public int pageIndex = 1;
    /**
     * It is true from the start of getData until the newest request completes, and it blocks
     * overlapping load-more calls.
     */
    private boolean isLoading = false;
    /**
     * Every getData call bumps this number, and callbacks carrying an older number are dropped.
     */
    private int requestSeq = 0;
    public String title;
    public String type;
    /**
     * When true, rows show the content text and the unread marker and hide the picture and comment
     * count. The title is also cut to one line, and the detail screen gets a different title.
     */
    private boolean isTehang;

    @Override
    protected void init() {

        list = new JSONArray();
        ZiXunTableView.isLoadMoreEnabled(true);
        ZiXunTableView.setDelegate(this);
        ZiXunTableView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, false));
        ZiXunTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while a request is outstanding, so the same page is not
                // asked for twice.
                if (!isLoading)
                    getData(true);
            }

            @Override
            public void onRefresh() {
                // A refresh asks for page 1; getData(false) then clears the rows and resets
                // pageIndex once the response arrives.
                title = "";
                getData(false);
            }

            // The table's own busy and end-of-data checks both return false. Busy state is kept in
            // the isLoading field instead, and this callback never switches load-more off.
            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });

        getData(false);


    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(this).inflate(R.layout.list_item_zixun, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        MyViewHolder holder = (MyViewHolder) hoderView;

        if (list.size() <= 0) {
            showCustomToast("没有数据");
        }
        // position indexes straight into list, which is the same array that was passed to
        // setDataSource.
        final JSONObject object = (JSONObject) list.get(position);
        if (isTehang) {
            holder.imageZiXun.setVisibility(View.GONE);
            holder.PingLun.setVisibility(View.GONE);
            holder.tongji.setVisibility(View.GONE);
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText("" + object.getString("content"));
            String isread = object.getString("isRead");
            // An isRead value of "1" shows the tv_weidu marker, and any other value, including a
            // missing one, hides it.
            if ("1".equals(isread))
                holder.tv_weidu.setVisibility(View.VISIBLE);
            else
                holder.tv_weidu.setVisibility(View.GONE);
        }


        // PicP is what the click handler passes as icon. The image itself loads only when showPic
        // is non-empty; otherwise the default chat picture is set.
        final String PicP = Helper.value(object.getString("showPic"), "未获取到图片路径");


        if (!StringUtils.isEmpty(object.getString("showPic")))
            ImageUtil.ShowIamge(holder.imageZiXun, UrlConfig.BASE_IMAGE_URL + PicP);
        else
            holder.imageZiXun.setImageResource(R.drawable.ic_chat_def_pic);


        holder.xinwen.setText(Helper.value(object.getString("title"), "未知"));

        if (isTehang) {
            holder.xinwen.setMaxLines(1);
            holder.xinwen.setEllipsize(TextUtils.TruncateAt.END);
        }
        long time;
        // fastjson's getLongValue returns 0 for a missing field, so the yyyy-MM-dd date is written
        // only when createTime is positive.
        time = object.getLongValue("createTime");
        if (time > 0)
            holder.Time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", time));

        holder.tongji.setText(Helper.value(object.getString("commentNum"), "未知"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The detail screen receives the id, the raw title, the picture path and the style
                // flag. Its title is 平安播报详情 unless isTehang selects 特行布控详情.
                bundle.putString("id", Helper.value(object.getString("id"), "未获取到id"));
                bundle.putString("title", object.getString("title"));
                bundle.putString("icon", PicP);
                bundle.putBoolean("isTehang", isTehang);
                String title = "平安播报详情";
                if (isTehang) {
                    title = "特行布控详情";
                }
                startActivity(ZiXunDetailActivity.class, title, bundle);
            }
        });

    }


    public void getData(final boolean isLoadMore) {
        isLoading = true;
        // seq captures this request's number. Any later getData call changes requestSeq, and this
        // request's callbacks then return early.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("title", " ");
        // Example: after a first load that returned rows, pageIndex is 2, so load-more asks for
        // page 2 while refresh still asks for page 1.
        params.addBodyParameter("page", "" + (isLoadMore ? pageIndex : 1));
        params.addBodyParameter("size", "" + pageSize);
        params.addBodyParameter("programRefId", "jingwubaodao");

        String url = UrlConfig.ZIXUN_LIST;

        HttpUtil.postNoProcess(this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                if (seq != requestSeq)
                    return;
                // A fresh load replaces the rows only when its response arrives, so the old rows
                // stay visible in the meantime.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }

                JSONArray array = JSON.parseArray(response);

                // pageIndex advances only on a non-empty page. An empty page leaves it unchanged,
                // so the next load-more asks for the same page again.
                if (array != null && array.size() > 0) {
                    pageIndex++;
                    list.addAll(array);
                }

                ZiXunTableView.setDataSource(list);

            }

            @Override
            public void complete(String response) {
                // A stale completion must not clear isLoading, because the newer request is still
                // running.
                if (seq != requestSeq)
                    return;
                isLoading = false;
                ZiXunTableView.setComplete();
            }
        });


    }

    /**
     * Holds the row views of list_item_zixun. Its click callbacks do nothing, because row clicks
     * are attached in onBindData on each bind.
     */
    private class MyViewHolder extends BaseViewHolder {
        private ImageView imageZiXun;
        private ImageView PingLun;
        private TextView xinwen;
        private TextView Time;
        private TextView tongji;
        private TextView tv_weidu;
        private TextView tv_content;

        public MyViewHolder(View itemView) {

            super(itemView);
            imageZiXun = (ImageView) itemView.findViewById(R.id.imageZiXun);
            PingLun = (ImageView) itemView.findViewById(R.id.PingLun);
            xinwen = (TextView) itemView.findViewById(R.id.xinwen);
            Time = (TextView) itemView.findViewById(R.id.Time);
            tongji = (TextView) itemView.findViewById(R.id.tongji);
            tv_weidu = (TextView) itemView.findViewById(R.id.tv_weidu);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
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
