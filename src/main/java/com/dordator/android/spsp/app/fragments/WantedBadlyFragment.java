/*
 * Shows a paged list of reward notices fetched as JSON from the server in a pull-to-refresh table,
 * and opens a detail or report screen when a row is tapped. init hands the table one shared
 * JSONArray and makes this fragment its row delegate; the pull callbacks then call getWantedData,
 * whose replies replace or extend that array before it is handed back to the table. Each request
 * takes a new sequence number, and only the newest request's callbacks change the rows, the page
 * counter or the loading flag. isLoading stops a second load-more while one is outstanding, but a
 * refresh can always start.
 */
package com.dordator.android.spsp.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.base.BaseFragment;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.WantedBadly.WantedBadlyDetailActivity;
import com.dordator.android.spsp.app.activitys.WantedBadly.WantedComplaintsAddActivity;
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

/***
 * 悬赏通缉(列表)
 */
@ContentView(R.layout.item_wanted_badly)
public class WantedBadlyFragment extends BaseFragment implements UITableViewDelegate {

    @ViewInject(R.id.wbRecyclerView)
    private UITableView wbRecyclerView;
    /**
     * Row data shared with the table: the same instance is passed to setDataSource and is changed
     * in place by each reply, so it must exist before the table first asks for rows.
     */
    private JSONArray list;

    /**
     * Set true whenever a request starts and cleared only by the newest request's complete
     * callback; only onLoadMore checks it.
     */
    private boolean isLoading = false;
    /**
     * Each request takes the next number and keeps it in its callbacks. A reply whose number no
     * longer matches is ignored. For example, if load-more #2 is still running when refresh #3
     * starts, #2's rows are dropped.
     */
    private int requestSeq = 0;
    private String position;

    /**
     * Sent as the "size" parameter of every request.
     */
    private int pageSize = 10;
    /**
     * Page numbers start at 1. It is reset to 1 on a successful refresh and advanced only after a
     * non-empty page arrives, so an empty reply asks for the same page next time.
     */
    private int pageIndex = 1;

    @Override
    protected void init(View contentView) {
        // position stays null when the fragment was created without arguments.
        Bundle bundle = getArguments();//取到Fragment要显示的界面标识
        if (bundle != null) {
            position = bundle.getString("position");
        }
        list = new JSONArray();
        //初始化
        wbRecyclerView.isLoadMoreEnabled(true);
        // The table keeps this array reference, so later in-place changes are what it shows.
        wbRecyclerView.setDataSource(list);
        wbRecyclerView.setDelegate(this);
        wbRecyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1, false));
        wbRecyclerView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Without this guard, two load-mores could both send the same pageIndex before
                // either reply advances it.
                if (!isLoading) {
                    getWantedData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Refresh asks for page 1. Old rows and pageIndex are reset only when the reply
                // succeeds, so they stay until then.
                getWantedData(false);
            }

            @Override
            public boolean isLoading() {
                // Always reports not loading to the table; the fragment tracks this with its own
                // isLoading field instead.
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // The table is never told the list has ended. After an empty page it keeps
                // offering load-more, and each try asks again for the unchanged pageIndex.
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the detail or report screens that rows
        // open.
        wbRecyclerView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent with attachToRoot false, so it takes the parent's layout
        // params while the table adds the view itself.
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_wanted_badly, parent, false);
        //返回ViewHolder
        return new MyViewHolder(layout);
    }

    @Override
    public void onBindData(BaseViewHolder viewHolder, int RealPosition) {
        MyViewHolder holder = (MyViewHolder) viewHolder;

        final JSONObject object = (JSONObject) list.get(RealPosition);
        String photo = Helper.value(object.getString("photo"), "");
        // A record with an empty or missing photo path loads no image; a non-empty path is
        // appended to the image base URL.
        if (!StringUtils.isEmpty(photo)) {
            ImageUtil.ShowIamge(holder.tongji_picture, UrlConfig.BASE_IMAGE_URL + photo);
        }
        //悬赏令ID
        final String id = Helper.value(object.getString("id"), "");
        //处置状态
        holder.badly_state.setVisibility(View.GONE);
        //是否已认领 true为已认领
        boolean isClaim = object.getBoolean("isWanted");
        // Visibility is set in both branches because holders are reused, and a claimed row must
        // not keep the button shown for an earlier unclaimed row.
        if (isClaim) {
            //如果已认领，则不再显示
            holder.complaint.setVisibility(View.GONE);
        } else {
            holder.complaint.setVisibility(View.VISIBLE);
            // The listener captures this row's object and id, so a reused holder gets a fresh
            // listener on each bind.
            holder.complaint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);

                    bundle.putString("name", object.getString("name"));
                    // getIntValue gives 0 when "level" is missing, so the screen then receives
                    // "0"; a level of 2 is passed as "2".
                    bundle.putString("state", object.getIntValue("level") + "");
                    //举报
                    startActivity(WantedComplaintsAddActivity.class, "我的举报", bundle);
                }
            });
        }

        // The whole row opens the detail screen and passes only the record id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                startActivity(WantedBadlyDetailActivity.class, "悬赏通缉", bundle);
            }
        });

        holder.wanted_name.setText(Helper.value(object.getString("name"), ""));
        holder.wanted_circular.setText(Helper.value(object.getString("wantedNum"), ""));
        long time = object.getLongValue("createTime");
        // A missing or zero createTime leaves the time text as it was.
        if (time > 0) {
            holder.complaints_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
        }

        holder.wanted.setText(Helper.value(object.getString("money") + "元", ""));
    }

    /**
     * Looks up each child view once per inflated row layout so that binding does not search the
     * view tree again.
     */
    private class MyViewHolder extends BaseViewHolder {

        private TextView wanted_name;

        private TextView badly_state;

        private TextView wanted_circular;

        private TextView complaints_time;

        private TextView wanted;

        private TextView complaint;

        private RelativeLayout layout55;

        private ImageView tongji_picture;


        public MyViewHolder(View itemView) {
            super(itemView);
            wanted_name = (TextView) itemView.findViewById(R.id.wanted_name);
            badly_state = (TextView) itemView.findViewById(R.id.badly_state);
            wanted_circular = (TextView) itemView.findViewById(R.id.wanted_circular);
            complaints_time = (TextView) itemView.findViewById(R.id.complaints_time);
            wanted = (TextView) itemView.findViewById(R.id.wanted);
            complaint = (TextView) itemView.findViewById(R.id.complaint);
            layout55 = (RelativeLayout) itemView.findViewById(R.id.layout55);
            tongji_picture = (ImageView) itemView.findViewById(R.id.tongji_picture);
        }

        /**
         * Row clicks are handled by the listeners set in onBindData, so these callbacks do
         * nothing.
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    }


    /**
     * 分页获取悬赏通缉列表，加载更多时追加，否则先清空
     */
    private void getWantedData(final boolean isLoadMore) {

        // Set before posting so that onLoadMore will not start a second request while this one is
        // in flight.
        isLoading = true;
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        // A refresh always asks for page 1, and load-more asks for pageIndex. After a refresh
        // returns 10 rows, pageIndex is 2; load-more sends page 2, and a non-empty reply moves it
        // to 3.
        params.addBodyParameter("page", (isLoadMore ? pageIndex : 1) + "");
        params.addBodyParameter("size", pageSize + "");

        // The host activity must be a BaseAppActivity, or this cast throws.
        HttpUtil.post((BaseAppActivity) getActivity(), UrlConfig.WANTED_BADLY_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String json) {
                if (seq != requestSeq) {
                    return;
                }
                // Old rows are cleared only when a refresh reply arrives, so the list stays on
                // screen while the refresh is pending.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray array = JSON.parseArray(json);
                // A null or empty array adds no rows and does not advance the page.
                if (array != null && array.size() > 0) {
                    pageIndex++;
                    list.addAll(array);
                }
                // Handing the same array back again makes the table pick up the changed rows.
                wbRecyclerView.setDataSource(list);
            }

            @Override
            public void complete(String msg) {
                // A superseded request leaves the loading flag and the pull indicator to the newer
                // request.
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                wbRecyclerView.setComplete();
            }
        });
    }

}
