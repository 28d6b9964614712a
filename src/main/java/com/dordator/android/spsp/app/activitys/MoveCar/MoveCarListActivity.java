/*
 * Lists move-car records page by page in a pull-to-refresh table, and lets each row resend its
 * message or open MoveCarDetailActivity with the row's id. The activity is its own table delegate.
 * getData posts page and size, appends the returned rows to the shared list and advances
 * pageIndex, while requestSeq lets only the newest request's callbacks take effect. Refresh,
 * load-more and resend all go through getData and share the same list and paging fields.
 */
package com.dordator.android.spsp.app.activitys.MoveCar;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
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
import com.dordator.android.weight.listViews.decoration.DividerGridItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import java.net.URLDecoder;

/**
 * 自助移车记录
 */
@ContentView(R.layout.comm_refresh_list)
public class MoveCarListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView tableView;

    /**
     * The single array handed to the table in init; refreshes clear and refill it in place, so the
     * table keeps the same object.
     */
    private JSONArray list;

    /**
     * pageIndex is reset by a successful refresh and by sendMessageAgain, pageSize in onRefresh;
     * getData sends page 1 for a refresh, otherwise the values they hold.
     */
    private int pageIndex = 1;

    /**
     * Zero until onRefresh sets it to 10; getData sends whatever it holds as the size parameter.
     */
    private int pageSize;

    /**
     * Reported to the pull view as its loading flag. onBindData and the completion of
     * sendMessageAgain clear it.
     */
    private boolean isLoding = false;

    /**
     * Set at the start of every getData and cleared only by the newest request's complete
     * callback; while set, load-more is skipped, so it never overlaps another list request.
     */
    private boolean isRef = false;
    /**
     * Incremented by every getData; each request keeps its own number, and its callbacks return
     * early once a newer request has started. E.g. a refresh takes 1 and a resend's reload takes
     * 2: the reply to 1 is dropped, and isRef stays true until request 2 completes.
     */
    private int requestSeq = 0;

    @Override
    protected void init() {

        list = new JSONArray();
        tableView.setDataSource(list);
        tableView.isLoadMoreEnabled(true);
        tableView.setDelegate(this);
        tableView.getRecyclerView().addItemDecoration(new DividerGridItemDecoration(this, false));
        tableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isRef) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                pageSize = 10;
                // A refresh always asks for page 1; pageIndex is reset only when that page comes
                // back.
                getData(false);
            }

            @Override
            public boolean isLoading() {
                return isLoding;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Always false, so the table is never told the last page has been reached; an
                // empty page just leaves the list and pageIndex unchanged.
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including when coming back from the detail
        // screen.
        tableView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_move_car, null, false);
        final MoveCarListActivity.MyViewHolder holder = new MoveCarListActivity.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        JSONObject object = (JSONObject) list.get(position);
        MoveCarListActivity.MyViewHolder vh = (MoveCarListActivity.MyViewHolder) baseViewHolder;
        // Binding a row does not mean a request is running.
        isLoding = false;

        long lDate = object.getLongValue("createTime");
        if (lDate > 0) {
            vh.date.setText(TimerHelper.getFromatDate("yyyy年MM月dd日 HH:mm", lDate));
        }
        int state = object.getIntValue("state");

        int messnum = object.getIntValue("messNum");
        int smsCount = object.getIntValue("smsCount");
        String html = "<font color='#C8C7C7'>还剩余</font><font color='#2b96e8'>" + (messnum - smsCount) + "</font><font color='#C8C7C7'>次</font>";
        vh.times.setText(Html.fromHtml(html));
        // Reset on each bind because state 5 hides it and the holder may be reused for an
        // unfinished row.
        vh.times.setVisibility(View.VISIBLE);
        // Both branches set the background and enabled state because holders are reused; without
        // that, a row would keep the grey, disabled button of an earlier binding. Unlike the
        // detail screen, resending is turned off only when smsCount equals messNum exactly.
        switch (state) {
            case 1:
                vh.tongzhi.setText("处理中");
                vh.tongzhi.setTextColor(Color.parseColor("#2b96e8"));
                if (smsCount == messnum) {
                    vh.sendMessage.setBackgroundResource(R.drawable.grey_bg);
                    vh.sendMessage.setEnabled(false);
                } else {
                    vh.sendMessage.setBackgroundResource(R.drawable.orange_bg);
                    vh.sendMessage.setEnabled(true);
                }
                break;
            case 2:
                vh.tongzhi.setText("已通知");
                vh.tongzhi.setTextColor(Color.parseColor("#2b96e8"));
                if (smsCount == messnum) {
                    vh.sendMessage.setBackgroundResource(R.drawable.grey_bg);
                    vh.sendMessage.setEnabled(false);
                } else {
                    vh.sendMessage.setBackgroundResource(R.drawable.orange_bg);
                    vh.sendMessage.setEnabled(true);
                }
                break;
            case 3:
                vh.tongzhi.setText("通知失败");
                vh.tongzhi.setTextColor(Color.parseColor("#DD0000"));
                if (smsCount == messnum) {
                    vh.sendMessage.setBackgroundResource(R.drawable.grey_bg);
                    vh.sendMessage.setEnabled(false);
                } else {
                    vh.sendMessage.setBackgroundResource(R.drawable.orange_bg);
                    vh.sendMessage.setEnabled(true);
                }
                break;
            case 4:
                vh.tongzhi.setText("赶来中");
                vh.tongzhi.setTextColor(Color.parseColor("#2b96e8"));
                if (smsCount == messnum) {
                    vh.sendMessage.setBackgroundResource(R.drawable.grey_bg);
                    vh.sendMessage.setEnabled(false);
                } else {
                    vh.sendMessage.setBackgroundResource(R.drawable.orange_bg);
                    vh.sendMessage.setEnabled(true);
                }
                break;
            case 5:
                vh.tongzhi.setText("已完成");
                vh.tongzhi.setTextColor(Color.parseColor("#666666"));
                vh.times.setVisibility(View.GONE);
                vh.sendMessage.setBackgroundResource(R.drawable.grey_bg);
                vh.sendMessage.setEnabled(false);
                break;
        }
        vh.location.setText(URLDecoder.decode(object.getString("address")));
        // Captured per row so both listeners act on this row's record, not on the one the holder
        // showed before.
        final String id = object.getString("id");

        vh.sendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessageAgain(id);
            }
        });
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The key matches the extra that MoveCarDetailActivity reads in init.
                bundle.putString("id", id);
                startActivity(MoveCarDetailActivity.class, "详细信息", bundle);
            }
        });
    }

    /**
     * On success the list is emptied and page 1 is fetched again, so the row's new count comes
     * from the server; complete clears the loading flag and ends the table's pull state.
     */
    private void sendMessageAgain(String id) {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.SEND_MESSAGE_AGAIN, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showCustomToast("信息发送成功！");
                pageIndex = 1;
                list.clear();
                getData(false);
            }

            @Override
            public void complete(String result) {
                isLoding = false;
                tableView.setComplete();
            }
        });
    }

    private void getData(final boolean loadMore) {
        isRef = true;
        // Taken before posting so both callbacks can tell whether a later getData has superseded
        // this request.
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        // Load-more sends the next page still to fetch; a refresh always sends 1, whatever
        // pageIndex holds.
        para.addBodyParameter("page", (loadMore ? pageIndex : 1) + "");
        para.addBodyParameter("size", pageSize + "");
        HttpUtil.post(this, UrlConfig.MOVE_CAR_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // Old rows are dropped only when the refresh reply arrives, so they stay on screen
                // while the request is out.
                if (!loadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray tArray = JSON.parseArray(result);
                // pageIndex moves on only when rows come back, e.g. page 1 with 10 rows makes it
                // 2, and an empty page 2 leaves it at 2 for the next load-more.
                if (tArray.size() > 0) {
                    list.addAll(tArray);
                    pageIndex++;
                    tableView.setDataSource(list);
                }
            }

            @Override
            public void complete(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // Only the newest request clears isRef, which lets load-more run again.
                isRef = false;
                tableView.setComplete();
            }
        });
    }

    /**
     * sendMessage is a TextView whose background drawable and enabled state are set per row in
     * onBindData, and its click listener is set there too.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView date, tongzhi, location, sendMessage, times;

        public MyViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            tongzhi = (TextView) itemView.findViewById(R.id.tongzhi);
            location = (TextView) itemView.findViewById(R.id.location);
            sendMessage = (TextView) itemView.findViewById(R.id.sendMessage);
            times = (TextView) itemView.findViewById(R.id.times);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    //返回键打开自助移车页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super.onKeyDown is skipped; finish removes this list, so leaving the
        // add screen does not return here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(MoveCarAddActivity.class, "自助移车");
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
