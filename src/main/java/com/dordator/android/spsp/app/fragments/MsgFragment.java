/*
 * Shows a paged list of records fetched with category 2, with pull-to-refresh and load-more, and
 * lets each row be marked or deleted. init binds the shared JSONArray to the table and routes the
 * pull callbacks to getData. onResume starts loading through the table's initLoad. getData fills
 * or replaces that array, and onBindData reads rows from the same array by position, so every
 * change to it is followed by setDataSource. Marking opens SignTelActivity with the row's id and
 * content. A long press offers deletion, and a successful delete reloads from page 1.
 */
package com.dordator.android.spsp.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.TelecomFraud.SignTelActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.widget.EasyDialog;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerGridItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.fragment_tel_and_ms)
public class MsgFragment extends BaseAppFragment implements UITableViewDelegate {



    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set while a getData call is pending. onLoadMore checks it so scrolling cannot start a second
     * load while one is outstanding, and only the newest request clears it.
     */
    private boolean isLoading = false;
    /**
     * Incremented for each request. Each reply compares the seq it captured against this value and
     * is dropped if a newer request has started, so a late page cannot land on top of a refresh.
     */
    private int requestSeq = 0;
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;
    /**
     * Single list behind the table. Replies add to it, refresh and delete clear or shrink it, and
     * onBindData indexes it by adapter position.
     */
    private JSONArray array;
    /**
     * getData sends page and size. onRefresh resets size to 0, a successful refresh resets page to
     * 1, and page goes up by one after each non-empty reply.
     */
    private int page;
    private int size;

    public static MsgFragment newInstance(){
        MsgFragment fragment = new MsgFragment();

        return fragment;
    }

    @Override
    protected void init(View view) {
        array = new JSONArray();
        uiTableView.setDataSource(array);
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.getRecyclerView().addItemDecoration(new DividerGridItemDecoration(getContext(), false));
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Only load-more is gated by isLoading. A refresh issued during a pending load
                // starts a newer request, and requestSeq then discards the older reply.
                if(!isLoading){
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                size=0;
                getData(false);
            }

            // The table is told it is never loading and never exhausted, so load-more stays
            // available. Repeated triggers are filtered by the isLoading field in onLoadMore
            // instead.
            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
        uiTableView.setDelegate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the table's initial load is requested again whenever the
        // fragment returns to the foreground.
        uiTableView.initLoad();
    }


    /**
     * With append true the request asks for the current page, otherwise for page 1, and a
     * successful reply then replaces the list. Example: a refresh returning 10 rows clears the
     * array, sets page to 1, adds the rows and leaves page at 2, so the next load-more asks for
     * page 2.
     */
    private void getData(final boolean append){
        isLoading = true;
        // Captured per call so both callbacks can tell whether they belong to the newest request.
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("page", (append ? page : 1) + "");
        para.addBodyParameter("size", size + "");
        para.addBodyParameter("category", "2");
        HttpUtil.postNoProcess((BaseAppActivity) getActivity(), UrlConfig.TEL_AND_MSG_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
            // A reply for a superseded request is ignored entirely, and the list is left for the
            // newer request to set.
            if(seq != requestSeq){
                return;
            }
            // Clearing waits for the reply, so the old rows stay visible until fresh data has
            // arrived.
            if(!append){
                array.clear();
                page=1;
            }
            JSONArray newItems =JSON. parseArray(result);
            // An empty page leaves page unchanged, so the next load-more asks for the same page
            // again.
            if(newItems.size() >= 1){
                array.addAll(newItems);
                page++;
            }
            uiTableView.setDataSource(array);
            }

            @Override
            public void complete(String result) {
            // Same staleness check: only the newest request clears isLoading and ends the table's
            // pull state, so a superseded request cannot stop the indicator early.
            if(seq != requestSeq){
                return;
            }
            isLoading = false;
            uiTableView.setComplete();
            }
        });
    }



    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_msg, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        final MyViewHolder holder = (MyViewHolder) baseViewHolder;

        // Each row is the JSONObject at the adapter position in the shared array.
        final JSONObject object = (JSONObject) array.get(position);
        holder.tel.setText(object.getString("tel"));
        long time = object.getLongValue("callTime");

        // A callTime of 0 skips formatting; otherwise it is shown as month, day, hour and minute.
        if(time > 0){
            String date = TimerHelper.getFromatDate("MM月dd日 HH:mm",time);
            holder.time.setText(date);
        }
        int isFeedBack = object.getIntValue("isFeedBack");
        // isFeedBack 1 marks a row that is already classified: the button shows telTypeName and is
        // disabled. Any other value shows an enabled button that opens the reply dialog.
        if(isFeedBack == 1){
            holder.re_ans.setText(object.getString("telTypeName"));
            holder.re_ans.setBackgroundResource(R.drawable.blue_stroke_bg2);
            holder.re_ans.setEnabled(false);
        }else {
            holder.re_ans.setText("反馈");
            holder.re_ans.setBackgroundResource(R.drawable.orange_bg);
            holder.re_ans.setEnabled(true);
            holder.re_ans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog view is inflated on each click, and both of its buttons close the
                    // dialog through the captured reference.
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reply, null, false);
                    final Dialog dialog = new AlertDialog.Builder(getContext())
                            .setView(view)
                            .show();
                    TextView reply = (TextView) view.findViewById(R.id.reply);
                    TextView cancel = (TextView) view.findViewById(R.id.cancel);
                    reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                           // The dialog is closed before navigating, and then the row's id and
                           // content are passed to SignTelActivity.
                           dialog.cancel();
                            Bundle bundle = new Bundle();
                            bundle.putString("id",object.getString("id"));
                            bundle.putString("content",object.getString("content"));
                            startActivity(SignTelActivity.class, "标记短信", bundle);
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();

                        }
                    });
                }
            });
        }
        holder.content.setText(object.getString("content"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id",object.getString("id"));
                // This extra key is the only difference from the bundle built by the reply button.
                bundle.putString("itemclick","itemclick");
                bundle.putString("content",object.getString("content"));
                startActivity(SignTelActivity.class,"标记短信",bundle);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The tip is anchored above the row's layoutmes view, closes on an outside touch
                // and fades in and out over 600 ms.
                final EasyDialog dlog = new EasyDialog(getActivity());
                dlog.setLayoutResourceId(R.layout.layout_tip_text)
                        .setBackgroundColor(0xff555555)
                        .setLocationByAttachedView(holder.layoutmes)
                        .setGravity(EasyDialog.GRAVITY_TOP)
                        .setAnimationAlphaShow(600, 0.0f, 1.0f)
                        .setAnimationAlphaDismiss(600, 1.0f, 0.0f)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setMarginLeftAndRight(24, 24)
                        .setOutsideColor(Color.TRANSPARENT)
                        .show();
                View view_tip0 = dlog.getContentView().findViewById(R.id.tv);
                view_tip0.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dlog.dismiss();

                        // The position captured at bind time is passed along with the id so the
                        // row can be removed locally on success.
                        deletemsg(object.getString("id"),position);
                    }
                });

                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }

        });
    }

    /**
     * Deletes one record by id on the server. On success it removes the row at position locally,
     * rebinds the table and then refreshes from page 1, whose reply replaces the whole list.
     */
    private void deletemsg(String id,final int position) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id",id);
        HttpUtil.post(this, UrlConfig.TELECOMFRAU_DELETE, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showCustomToast("删除成功");
                array.remove(position);
                uiTableView.setDataSource(array);
                getData(false);


            }

            @Override
            public void complete(String result) {

            }
        });
    }


    /**
     * Looks up the row's views once per inflated item. Clicks are attached on each bind in
     * onBindData, so the holder's own onClick and onLongClick do nothing.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView tel;
        private TextView time;
        private TextView re_ans;
        private TextView content;

        private RelativeLayout layoutmes;
        public MyViewHolder(View itemView) {
            super(itemView);
            tel = (TextView) itemView.findViewById(R.id.tel);
            time = (TextView) itemView.findViewById(R.id.time);
            re_ans = (TextView) itemView.findViewById(R.id.re_ans);
            content = (TextView) itemView.findViewById(R.id.content);
            layoutmes = (RelativeLayout)itemView.findViewById(R.id.layoutmes);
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
