/*
 * Shows report entries as a paged list with pull-to-refresh and load-more; tapping a row opens
 * MyComplaintsDetailActivity with that row's id. init routes the pull callbacks to
 * getComplaintData, and onResume starts loading through the table's initLoad. getComplaintData
 * posts page and size, then either replaces or extends the shared list, which onBindData reads by
 * position. isLoading and requestSeq together keep load-more requests from overlapping and drop
 * replies from superseded requests.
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
import com.dordator.android.spsp.app.activitys.WantedBadly.MyComplaintsDetailActivity;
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

@ContentView(R.layout.item_wanted_badly)
public class MyComplaintFragment extends BaseFragment implements UITableViewDelegate {

    @ViewInject(R.id.wbRecyclerView)
    private UITableView wbRecyclerView;
    /**
     * Backing list for the table. onBindData indexes it by adapter position, and each reply clears
     * or extends it before rebinding.
     */
    private JSONArray list;
    /**
     * pageIndex is the next page to request. It resets to 1 on a successful refresh and advances
     * only after a non-empty page.
     */
    private int pageSize = 10;
    private int pageIndex = 1;
    private String position;
    /**
     * Set for the duration of a request. Only load-more is gated by it, and only the newest
     * request clears it.
     */
    private boolean isLoading = false;
    /**
     * Incremented for each request. A callback whose captured seq no longer matches this value
     * belongs to a superseded request and is ignored.
     */
    private int requestSeq = 0;

    @Override
    protected void init(View view) {
        list = new JSONArray();
        wbRecyclerView.isLoadMoreEnabled(true);
        wbRecyclerView.setDelegate(this);
        wbRecyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1, false));
        wbRecyclerView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    getComplaintData(true);
                }
            }

            @Override
            public void onRefresh() {
                getComplaintData(false);
            }

            // Always false, so the table never treats itself as busy or exhausted; the isLoading
            // field filters repeated load-more triggers instead.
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
    public void onResume() {
        super.onResume();
        // Called on every resume, so the table's initial load is requested again each time the
        // fragment comes back.
        wbRecyclerView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_wanted_badly, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(position);

        final String photo = Helper.value(object.getString("wantedPhoto"), "");
        // The image is loaded only for a non-empty photo path, which is appended to
        // BASE_IMAGE_URL.
        if (!StringUtils.isEmpty(photo)) {

            ImageUtil.ShowIamge(holder.tongji_picture, UrlConfig.BASE_IMAGE_URL + photo);
        }

        final String id = Helper.value(object.getString("id"), "");
        int state =object. getIntValue("state");
        // Each bind makes the state badge visible and hides layout55 again, because holders are
        // reused across rows.
        holder.badly_state.setVisibility(View.VISIBLE);
        holder.layout55.setVisibility(View.GONE);
        // state 1, 2 and 3 map to unaccepted, accepted and rejected labels, with yellow, blue and
        // gray backgrounds.
        if (state == 1) {
            holder.badly_state.setText("未受理");
            holder.badly_state.setBackgroundResource(R.drawable.yellow_edittext);
        } else if (state == 2) {
            holder.badly_state.setText("已受理");
            holder.badly_state.setBackgroundResource(R.drawable.blue_edittext);
        } else if (state == 3) {
            holder.badly_state.setText("已拒绝");
            holder.badly_state.setBackgroundResource(R.drawable.gray_edittext);
        }
        holder.wanted_name.setText(Helper.value(object.getString("wantedName"), ""));
        holder.wanted_circular.setText(Helper.value(object.getString("wantedNum"), ""));
        long time = object.getLongValue("createTime");
        // A createTime of 0 skips the date; otherwise it is shown as full date and time to the
        // second.
        if (time>0){
            holder.complaints_time.setText( TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
        }
        holder.wanted.setText(Helper.value(object.getString("rewardMoney")+"元", ""));


        // The id used here was captured at bind time, so each row opens the detail screen for its
        // own entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                startActivity(MyComplaintsDetailActivity.class, "我的举报", bundle);

            }
        });
    }

    /**
     * Loads page pageIndex (page 1 on a refresh) with pageSize rows. With appned false the list is
     * emptied first, so a refresh replaces rather than appends.
     */
    private void getComplaintData(final boolean appned) {
        isLoading = true;
        final int seq = ++requestSeq;
        com.dordator.android.http.EGRequestParams params = new EGRequestParams();
        // A refresh always asks for page 1, whatever pageIndex holds; pageIndex itself is reset
        // only when the reply arrives.
        params.addBodyParameter("page", (appned ? pageIndex : 1) + "");
        params.addBodyParameter("size", pageSize + "");
        HttpUtil.post((BaseAppActivity) getActivity(), UrlConfig.WANTED_COMPLAINT_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // A reply to a superseded request is dropped, so it cannot change the list the
                // newer request will set.
                if (seq != requestSeq) {
                    return;
                }
                // The list is cleared when the reply arrives rather than when the request is sent,
                // so old rows stay shown until new data is ready.
                if (!appned) {
                    list.clear();
                    pageIndex = 1;
                }

                JSONArray arrays = JSON.parseArray(result);
                // A null or empty result adds nothing and leaves pageIndex alone, so the same page
                // is asked for again. Example: a refresh returning 10 rows resets pageIndex to 1
                // and then raises it to 2, so the next load-more asks for page 2.
                if (arrays != null && arrays.size() > 0) {
                    pageIndex++;
                    list.addAll(arrays);
                }
                wbRecyclerView.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                // Same staleness check: only the newest request clears isLoading and ends the
                // table's pull state.
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                wbRecyclerView.setComplete();
            }
        });
    }

    /**
     * Looks up the row's views once per inflated item. Clicks come from the listener set in
     * onBindData, so the holder's own handlers are empty.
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

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
