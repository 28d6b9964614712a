/*
 * Lists the user's accidents from UrlConfig.TRAFFIC_LIST in a pull-to-refresh table, one page of
 * ten at a time. getData either restarts from page 1 or appends the next page, and a sequence
 * number drops any response that a newer request has replaced. Tapping a row saves its state into
 * the stored user and opens AccidentProgressActivity for that accident. A long press shows a popup
 * whose tap deletes the accident through UrlConfig.TRAFFIC_DELETE and then reloads from page 1.
 */
package com.dordator.android.spsp.app.activitys.Traffic;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dordator.android.spsp.app.widget.EasyDialog;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.comm_refresh_list)
public class AccidentListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;
    /**
     * Blocks a new load-more while a request is in flight; only onLoadMore checks it, so a refresh
     * is never blocked.
     */
    private boolean isLoading=false;
    /**
     * Incremented by every getData call; a callback whose captured seq no longer matches belongs
     * to an older request and is ignored.
     */
    private int requestSeq=0;
    /**
     * Next page to ask for on load-more. It is reset to 1 by a refresh, then moved up once for
     * each non-empty page received.
     */
    private int page;
    private int size;
    private JSONArray array;
    @Override
    protected void init() {
        page=1;
        size=10;
        array=new JSONArray();
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if(!isLoading){
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // page 1 is fetched, and success then clears the old rows and resets page.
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
    protected void onResume() {
        super.onResume();
        // The table is asked for its initial load on every resume, not only at creation.
        uiTableView.initLoad();

    }

    /**
     * 获取当前列表
     */
    private void getData(final boolean isRefresh){
        isLoading=true;
        // Example: a refresh takes seq 3, then a load-more takes seq 4 before the refresh returns;
        // the refresh's success and complete see 3 != 4 and change nothing.
        final int seq=++requestSeq;
        EGRequestParams para=new EGRequestParams();
        // A refresh always asks for page 1. A load-more asks for the stored page, e.g. 2 after one
        // full first page.
        para.addBodyParameter("page",""+(isRefresh?page:1));
        para.addBodyParameter("size",""+size);

        HttpUtil.post(this, UrlConfig.TRAFFIC_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                if(seq!=requestSeq){
                    return;
                }
                // A refresh (false) clears old rows and resets page before adding page 1. A
                // load-more (true) appends.
                if (!isRefresh) {
                    array.clear();
                    page=1;
                }
                JSONArray list= JSON.parseArray(s);
                // An empty page leaves page unchanged, so the next load-more asks for the same
                // page again.
                if(list.size()>0) {
                    array.addAll(list);
                    page++;
                }
                // The whole accumulated array is handed over each time, not just the new page.
                uiTableView.setDataSource(array);

                uiTableView.setComplete();
            }

            @Override
            public void complete(String s) {
                if(seq!=requestSeq){
                    return;
                }
                // The flag is cleared only for the latest request; an older request never
                // re-enables load-more while a newer one is in flight.
                isLoading=false;
                uiTableView.setComplete();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(this).inflate(R.layout.list_item_traffic_history,null,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        final MyViewHolder h= (MyViewHolder) baseViewHolder;
        final JSONObject item= (JSONObject) array.get(i);
        // A missing or zero accidentTime leaves the date text untouched.
        long time  =item.getLongValue("accidentTime");
        if(time>0)
            h.tv_date.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",time));
        String type=item.getString("accidentTypeName");
        if(StringUtils.isEmpty(type)){
            h.tv_type.setText("");
        }else
            h.tv_type.setText(item.getString("accidentTypeName"));
        h.tv_place.setText(item.getString("accidentPlace"));

        final int  state=item.getIntValue("state");/**'事故状态(1：拍照取证，2：责任认定，3：保险报案，4：线下处理，5：已理赔)'*/
        // State values outside 1 to 5 leave the status text as it was.
        switch (state){
            case 1:h.tv_statu.setText("拍照取证");break;
            case 2:h.tv_statu.setText("责任认定");break;
            case 3:h.tv_statu.setText("保险报案");break;
            case 4:h.tv_statu.setText("线下处理");break;
            case 5:h.tv_statu.setText("已理赔");break;
        }
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { /**查看事故*/
                Bundle b=new Bundle();
                b.putString("id",item.getString("id"));
                /**'事故状态(1：拍照取证，2：责任认定，3：保险报案，4：线下处理，5：已理赔)'*/
                JSONObject user= PreferencesUtil.getInstatnce(AccidentListActivity.this).getUser(AccidentListActivity.this);
                // The state goes into the saved user JSON under trf_state because
                // AccidentProgressActivity reads it from there in onResume, not from the extras.
                user.put("trf_state",state);
                PreferencesUtil.getInstatnce(AccidentListActivity.this).saveUser(AccidentListActivity.this,user.toJSONString());
                startActivity(AccidentProgressActivity.class, "事故处理",b);
            }
        });
        h.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Popup from layout_tip_text, docked above the row's layoutaccident view and
                // dismissed by a touch outside it.
                final EasyDialog dlog=new EasyDialog(AccidentListActivity.this);
                dlog.setLayoutResourceId(R.layout.layout_tip_text)//layout resource id
                        .setBackgroundColor(0xff555555)//background color of pop window
                        .setLocationByAttachedView(h.layoutaccident)//view the pop window is docked to
                        .setGravity(EasyDialog.GRAVITY_TOP)
                        .setAnimationAlphaShow(600,0.0f,1.0f)//Set pop-up window display animation, transparency gradient effect
                        .setAnimationAlphaDismiss(600,1.0f,0.0f)//Set pop-up window hidden animation, transparency gradient effect
                        .setTouchOutsideDismiss(true)//dismiss when touched outside
                        .setMatchParent(false)//Set whether the width is parent
                        .setMarginLeftAndRight(24,24)//Set left and right margins
                        .setOutsideColor(Color.TRANSPARENT)//color covering the area outside the pop window
                        .show();

              dlog.getContentView().findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      dlog.dismiss();
                      // The popup is dismissed before the delete request is sent.
                      delete(item.getString("id"));
                  }
              });

                // Returning true consumes the long press.
                return true;
            }
        });
    }
    /**
     * Deletes one accident by id. On success the list is emptied and page 1 is fetched again, with
     * a toast.
     */
    private void delete(String id){
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("id",id);

        HttpUtil.post(this, UrlConfig.TRAFFIC_DELETE, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                showCustomToast("删除成功！");
                // Clearing here empties the array before the reload returns; the refresh clears it
                // again on success.
                array.clear();
                page=1;

                getData(false);
            }

            @Override
            public void complete(String s) {

            }
        });
    }
    /**
     * Holds the four text views and the layout that the long-press popup docks to.
     */
    private class MyViewHolder extends BaseViewHolder {


        private TextView tv_date, tv_type, tv_place, tv_statu;
        private LinearLayout layoutaccident;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_place = (TextView) itemView.findViewById(R.id.tv_place);
            tv_statu = (TextView) itemView.findViewById(R.id.tv_statu);
            layoutaccident= (LinearLayout) itemView.findViewById(R.id.layoutaccident);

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
