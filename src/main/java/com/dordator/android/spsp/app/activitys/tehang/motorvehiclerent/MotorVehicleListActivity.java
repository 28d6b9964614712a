/*
 * Shows one enterprise's motor vehicles as a paged, pull-to-refresh list, with pages fetched by
 * POST using page, size and the enterprise id. init reads the enterprise id and type from the
 * launching extras, shows a one-time guide dialog and wires the table callbacks, and onResume
 * starts the first load. Tapping a row opens its detail screen, and long-pressing it shows a popup
 * whose text deletes the record and reloads from page 1. A request counter throws away responses
 * from superseded requests, and a loading flag stops load-more calls from overlapping.
 */
package com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.widget.EasyDialog;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/***
 * 机动车出入租
 */
@ContentView(R.layout.activity_motor_vehicle_list)
public class MotorVehicleListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.motorTableview)
    private UITableView motorTableview;
    /**
     * The one array bound to the table: onBindData reads it by position, and every load clears it
     * or appends to it in place before it is handed back through setDataSource.
     */
    private JSONArray list;
    /**
     * Next page to request, starting at 1. It only advances when a page comes back non-empty, so
     * after an empty page the next load-more asks for the same page again.
     */
    private int pageIndex=1;
    private int pageSize=10;
    /**
     * Set when getData starts and cleared in the newest request's complete callback. It gates only
     * onLoadMore; refresh and the reload after a delete ignore it.
     */
    private boolean isLoding=false;
    /**
     * Bumped by every getData call, and each callback compares it with the value it captured.
     * Example: load-more holds seq 3 and a refresh then takes seq 4, so the seq 3 response is
     * dropped and only the seq 4 response touches the list and the flag.
     */
    private int requestSeq=0;
    private String enterpriseRefId;//企业ID
    private String enterprisetypeName;//企业类型
    private  SharedPreferences sp;

    @Override
    protected void init() {
        // Without extras, both enterprise fields stay null and are passed on as null in every
        // request and bundle.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");//企业ID
            enterprisetypeName=bundle.getString("enterprisetypeName");//企业类型

        }
        addGuideImage();
        list = new JSONArray();
        motorTableview.isLoadMoreEnabled(true);

        motorTableview.setDelegate(this);
        motorTableview.setDataSource(list);
        motorTableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if(isLoding==false)
                    getData(true);
            }

            @Override
            public void onRefresh() {
                // Clearing and resetting to page 1 before fetching empties the table right away;
                // getData(false) clears it again when its response arrives.
                list.clear();
                motorTableview.setDataSource(list);
                pageIndex=1;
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
        // Runs on every resume, including the return from the detail and add screens.
        motorTableview.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_police_computer, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindData(BaseViewHolder holder, final int position) {
        final MyViewHolder viewHolder=(MyViewHolder)holder;
        // Captured as final so the click handlers below act on this row's record even after the
        // holder is reused.
        final JSONObject object= (JSONObject)list.get(position);

        viewHolder.txt_danwei.setText(Helper.value(object.getString("name"),"未知"));
        viewHolder.police_computer_name.setText(Helper.value(object.getString("phone"),"未知"));
        viewHolder.txt_IDs.setText(Helper.value(object.getString("carNum"),"未知"));
        // The row layout is shared with another list, so its phone icon and colour field are
        // hidden here.
        viewHolder.imag_phone.setVisibility(View.GONE);
        viewHolder.txt_time5.setText(Helper.value(object.getString("brandName"),"未知"));
        viewHolder.txt_colour.setVisibility(View.GONE);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // The detail screen gets the record id plus the same enterprise id and type this
                // screen received.
                bundle.putString("id",object.getString("id"));
                bundle.putString("enterprisetypeName",enterprisetypeName);//企业类型
                bundle.putString("enterpriseRefId", enterpriseRefId);//企业ID
                startActivity(MotorVehicleDetailActivity.class,"详情",bundle);
            }
        });
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The popup is anchored above layout54 and fades in and out over 600 ms, and a
                // touch outside it dismisses it without deleting.
                final EasyDialog dlog = new EasyDialog(MotorVehicleListActivity.this);
                dlog.setLayoutResourceId(R.layout.layout_tip_text)
                        .setBackgroundColor(0xff555555)
                        .setLocationByAttachedView(viewHolder.layout54)
                        .setGravity(EasyDialog.GRAVITY_TOP)
                        .setAnimationAlphaShow(600, 0.0f, 1.0f)
                        .setAnimationAlphaDismiss(600, 1.0f, 0.0f)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setMarginLeftAndRight(24, 24)
                        .setOutsideColor(Color.TRANSPARENT)
                        .show();

                // Only a tap on the popup's tv view deletes. The popup is dismissed first, then
                // the delete request is sent for this row's id.
                dlog.getContentView().
                        findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlog.dismiss();
                        deleteCar(object.getString("id"));
                    }
                });
                // Returning true reports the long press as consumed.
                return true;
            }
        });

    }
    /**
     * isAdd picks append (load-more) or replace (refresh and reload after delete). The page number
     * sent is whatever pageIndex holds at call time.
     */
    private  void getData(final boolean isAdd){
        isLoding=true;
        // The sequence number this request's callbacks compare against the counter.
        final int seq=++requestSeq;
        EGRequestParams params=new EGRequestParams();
        params.addBodyParameter("page",""+pageIndex);
        params.addBodyParameter("size", ""+pageSize);
        params.addBodyParameter("enterpriseRefId",enterpriseRefId);
        HttpUtil.postNoProcess(MotorVehicleListActivity.this, UrlConfig.MOTOR_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String json) {
                if(seq!=requestSeq){
                    return;
                }
                // A refresh and the reload after a delete replace the list, while load-more
                // appends to it.
                if(!isAdd)
                    list.clear();
                // The response body is expected to be a JSON array of vehicle objects.
                JSONArray jArray=JSON.parseArray(json);
                // Example: pageIndex 1 returns 10 items, so the list grows to 10 and pageIndex
                // becomes 2; if page 2 then returns nothing, pageIndex stays 2.
                if(jArray.size()>0){
                    pageIndex++;
                    list.addAll(jArray);
                }
                motorTableview.setDataSource(list);
            }

            @Override
            public void complete(String data) {
                if(seq!=requestSeq){
                    return;
                }
                // Ends the table's refresh or load-more state and lets onLoadMore fetch again.
                motorTableview.setComplete();
                isLoding=false;
            }
        });
    }
    //删除车辆信息
    private void deleteCar(String id){
        EGRequestParams params=new EGRequestParams();
        params.addBodyParameter("id",id);
        HttpUtil.post(MotorVehicleListActivity.this, UrlConfig.MOTOR_DELETE, params, new HttpUtil.Ok() {
            @Override
            public void success(String data) {
                showCustomToast("数据删除成功");
                pageIndex=1;
                getData(false);
            }

            @Override
            public void complete(String data) {

            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);


        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches on the item's group id, not its item id, so the add group's entry opens the add
        // screen.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                Bundle bundle = new Bundle();
                bundle.putString("enterpriseRefId",enterpriseRefId);//企业ID
                bundle.putString("enterprisetypeName",enterprisetypeName);//企业类型
                // The add screen gets the same enterprise id and type, so a new vehicle is created
                // for this enterprise.
                startActivity(MotorVehicleAddActivity.class, "编辑", bundle);
                break;
        }
        // Every selection, handled or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
    /**
     * 引导图
     */
    public void addGuideImage(){
        // The guide is full-screen and cannot be cancelled by back. The ismotorvelichle flag is
        // only written when the guide image is tapped, so until then the guide shows on every
        // launch.
        sp = getSharedPreferences("guide_read", 0);
        if(sp!=null && !sp.getBoolean("ismotorvelichle", false)){
            final Dialog dialog = new Dialog(this,R.style.Dialog_Fullscreen);
            dialog.setContentView(R.layout.guide_dialog);
            dialog.show();
            dialog.setCancelable(false);
            ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("ismotorvelichle",true);
                    editor.commit();
                    dialog.cancel();
                }
            });
        }

    }
    /**
     * Caches the row views looked up by id once per inflated row, for onBindData to fill.
     */
    private class MyViewHolder extends  BaseViewHolder{

        private TextView txt_danwei;
        private TextView police_computer_name;
        private TextView txt_IDs;
        private TextView txt_time5;
        private TextView txt_colour;
        private ImageView imag_phone;
        private LinearLayout layout54;
        public MyViewHolder(View itemView) {
            super(itemView);
            txt_danwei=(TextView)itemView.findViewById(R.id.txt_danwei);
            police_computer_name=(TextView)itemView.findViewById(R.id.police_computer_name);
            txt_IDs=(TextView)itemView.findViewById(R.id.txt_IDs);
            txt_time5=(TextView)itemView.findViewById(R.id.txt_time5);
            txt_colour=(TextView)itemView.findViewById(R.id.txt_colours);
            imag_phone=(ImageView)itemView.findViewById(R.id.imag_phone);
            layout54=(LinearLayout)itemView.findViewById(R.id.layout54);
        }

        /**
         * Left empty because row taps and long presses are set on itemView in onBindData.
         */
        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
