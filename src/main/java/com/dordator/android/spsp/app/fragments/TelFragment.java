/*
 * Shows a paged list of phone-call records from the server, requested with category "1". A row's
 * button opens a dialog that leads to SignTelActivity, and a long press on a row offers to delete
 * it. init binds the UITableView to the single `array` and sets a pull callback; getData posts the
 * page request, and its callbacks either replace or extend `array` and then clear the loading
 * state. requestSeq tags each request so that only the newest response changes the list or the
 * flags. A successful delete empties the list and fetches page 1 again.
 */
package com.dordator.android.spsp.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Interface.TelSend;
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
public class TelFragment extends BaseAppFragment implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;
    /**
     * The one backing list shared with the table. getData clears it and appends to it in place,
     * and onBindData reads rows from it by adapter position.
     */
    private JSONArray array;
    private int page;
    /**
     * Next page number to ask for on load-more. Refresh responses and successful deletes set it
     * back to 1.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int size;

    /**
     * Set when any request starts and cleared only by the latest request's complete. Only
     * onLoadMore checks it; a refresh ignores it.
     */
    private boolean isLoading = false;
    /**
     * Each getData call increments this and captures the new value. Example: a load-more gets seq
     * 3 and then a refresh gets seq 4. When the seq 3 response arrives, 3 != 4, so it is dropped
     * and cannot append an old page onto the refreshed list.
     */
    private int requestSeq = 0;

    String typename;

    public static TelFragment newInstance() {
        TelFragment fragment = new TelFragment();
        return fragment;
    }


    @Override
    protected void init(View view) {
        // The array is created before setDataSource so the table and the fragment hold the same
        // object from the start.
        array = new JSONArray();
        uiTableView.setDataSource(array);
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.getRecyclerView().addItemDecoration(new DividerGridItemDecoration(getContext(), false));
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Skips load-more while a request is pending, so the same pageIndex is not
                // requested twice and appended twice.
                if (!isLoading) {
                    getData(true);
                }

            }

            @Override
            public void onRefresh() {
                // A refresh asks for page 1. The old rows and pageIndex stay until the response
                // replaces them in success().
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
        uiTableView.setDelegate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, not only on the first show.
        uiTableView.initLoad();
    }

    TelSend telsend;

    public void send(TelSend telsend) {
        this.telsend = telsend;
    }


    /**
     * loadMore true asks for pageIndex and appends the result. False asks for page 1, and the
     * response replaces the list.
     */
    private void getData(final boolean loadMore) {
        isLoading = true;
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("page", "" + (loadMore ? pageIndex : 1));
        para.addBodyParameter("size", "" + pageSize);
        para.addBodyParameter("category", "1");
        // Casts the host activity, so the fragment must sit in a BaseAppActivity. The loading flag
        // and the table's indicator are reset in complete, not in success.
        HttpUtil.postNoProcess((BaseAppActivity) getActivity(), UrlConfig.TEL_AND_MSG_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                if (seq != requestSeq) {
                    return;
                }
                // The list is cleared only when the response arrives, so the old rows stay visible
                // during a refresh.
                if (!loadMore) {
                    array.clear();
                    pageIndex = 1;
                }
                // The response body must be a JSON array of row objects.
                JSONArray jsonArray = JSONObject.parseArray(str);
                // An empty page does not advance pageIndex, so the next load-more asks for the
                // same page again. After two full pages of 10 rows, pageIndex is 3.
                if (jsonArray.size() > 0) {
                    pageIndex++;
                    array.addAll(jsonArray);
                }
                // Passes the same array again so the table picks up its changed contents.
                uiTableView.setDataSource(array);
            }

            @Override
            public void complete(String str) {
                if (seq != requestSeq) {
                    return;
                }
                // A stale completion returns above, so isLoading stays true until the newest
                // request completes.
                isLoading = false;
                uiTableView.setComplete();
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_tel, null, false);
        return new MyViewHolder(v);
    }

    /**
     * Fills a row from array[position]: the number, the call time, and the state of the feedback
     * button.
     */
    @Override
    public void onBindData(BaseViewHolder viewHolder, final int position) {
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        final JSONObject object = (JSONObject) array.get(position);
        holder.tel.setText(object.getString("tel"));
        long time = object.getLongValue("callTime");
        // getLongValue yields 0 for a missing callTime, and then the time text is left unchanged.
        if (time > 0) {
            holder.time.setText(TimerHelper.getFromatDate("MM月dd日 HH:mm:ss", time));
        }
        int isFeedBack = object.getIntValue("isFeedBack");
        // isFeedBack 1 shows telTypeName on a disabled stroked button. Any other value shows an
        // enabled orange button whose click opens the reply dialog.
        if (isFeedBack == 1) {
            holder.re_ans.setText(object.getString("telTypeName"));
            holder.re_ans.setBackgroundResource(R.drawable.blue_stroke_bg2);
            holder.re_ans.setEnabled(false);
        } else {
            holder.re_ans.setText("反馈");
            holder.re_ans.setBackgroundResource(R.drawable.orange_bg);
            holder.re_ans.setEnabled(true);
            holder.re_ans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View vwe = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reply, null, false);
                    // show() returns the dialog, so both buttons can cancel it. Reply also opens
                    // SignTelActivity with the row's id and with tel passed as "content".
                    final Dialog dialog = new AlertDialog.Builder(getContext()).setView(vwe).show();
                    TextView reply = (TextView) vwe.findViewById(R.id.reply);
                    TextView cancel = (TextView) vwe.findViewById(R.id.cancel);
                    reply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            Bundle bun = new Bundle();
                            bun.putString("id", object.getString("id"));
                            bun.putString("content", object.getString("tel"));
                            startActivity(SignTelActivity.class, "标记来电", bun);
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
        // A long press shows an EasyDialog above the row's layouttel. Tapping its tv view
        // dismisses it and deletes the row by id.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final EasyDialog dlog = new EasyDialog(getActivity());
                dlog.setLayoutResourceId(R.layout.layout_tip_text).//布局文件
                        setBackgroundColor(0xff555555).setLocationByAttachedView(holder.layouttel).
                        setGravity(EasyDialog.GRAVITY_TOP).
                        setAnimationAlphaShow(600, 0.0f, 1.0f).
                        setAnimationAlphaDismiss(600, 1.0f, 0.0f).
                        setTouchOutsideDismiss(true).setMatchParent(false).
                        setMarginLeftAndRight(24, 24).
                        setOutsideColor(0x00000000).
                        show();
                dlog.getContentView().findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlog.dismiss();

                        deletetel(object.getString("id"), position);
                    }
                });
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Posts the id through HttpUtil.post with the fragment. On success it shows a toast and
     * reloads the list from page 1.
     */
    private void deletetel(String id, final int position) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.TELECOMFRAU_DELETE, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showCustomToast("删除成功");
                pageIndex = 1;
                // Clearing here empties the list at once. getData(false) clears it again when its
                // response arrives.
                array.clear();
                getData(false);
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    /**
     * Caches the row's views. Click handling is attached in onBindData, and its own onClick and
     * onLongClick do nothing.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView tel, time, re_ans;
        private RelativeLayout layouttel;

        public MyViewHolder(View itemView) {
            super(itemView);
            tel = (TextView) itemView.findViewById(R.id.tel);
            time = (TextView) itemView.findViewById(R.id.time);
            re_ans = (TextView) itemView.findViewById(R.id.re_ans);
            layouttel = (RelativeLayout) itemView.findViewById(R.id.layouttel);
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
