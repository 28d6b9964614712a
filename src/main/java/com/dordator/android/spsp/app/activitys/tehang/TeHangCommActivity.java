/*
 * Lists the enterprises of one special-industry category and sends a tapped enterprise to that
 * category's screen. init reads the category code and pass-through values from the intent, binds
 * the shared list array to the recycler view, registers this class as its delegate and starts one
 * network load. The post callback appends the parsed JSON array into that same list and rebinds
 * it, after which the view calls getItemViewHolder and onBindData for each row. Taps are routed by
 * the screen-wide enterpriseType, so every row on one screen opens the same target and differs
 * only in the forwarded id and name.
 */
package com.dordator.android.spsp.app.activitys.tehang;

import android.os.Bundle;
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
import com.dordator.android.spsp.app.activitys.SecurityManage.SecurityManageMainCompanyActivity;
import com.dordator.android.spsp.app.activitys.tehang.Batterycar.BatterycarMainActivity;
import com.dordator.android.spsp.app.activitys.tehang.Paimai.PaimaiListActivity;
import com.dordator.android.spsp.app.activitys.tehang.conduit.ConduitCompanyLeaseListActivity;
import com.dordator.android.spsp.app.activitys.tehang.consignment.ConsignmentListActivity;
import com.dordator.android.spsp.app.activitys.tehang.enterpriseemployment.EnterpriseMainActivity;
import com.dordator.android.spsp.app.activitys.tehang.entertainment.EntertainmentMainActivity;
import com.dordator.android.spsp.app.activitys.tehang.gasstation.GasstationListActivity;
import com.dordator.android.spsp.app.activitys.tehang.jewelry.JewelryCollectionActivity;
import com.dordator.android.spsp.app.activitys.tehang.junk.JunkListActivity;
import com.dordator.android.spsp.app.activitys.tehang.kezhang.KeZhangQueryActivity;
import com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent.MotorVehicleActivity;
import com.dordator.android.spsp.app.activitys.tehang.passengerAutonym.PassengerAutonymMainActivity;
import com.dordator.android.spsp.app.activitys.tehang.tenant.TentantActivity;
import com.dordator.android.spsp.app.activitys.tehang.unlockCompany.KaiSuoActivity;
import com.dordator.android.spsp.app.activitys.tehang.usedcar.UsedCarListActivity;
import com.dordator.android.spsp.app.activitys.tehang.usedcomputer.UsedcomputerListActivity;
import com.dordator.android.spsp.app.activitys.tehang.usedphones.UsedPhonesQueryActivity;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;

/**
 * 特种行业 企业列表公用界面
 */
@ContentView(R.layout.activity_tehang_list)
public class TeHangCommActivity extends BaseAppActivity implements UITableViewDelegate  {
    /**
     * Read from the int extra "type" and forwarded under the same key.
     */
    private int pertype;
    /**
     * Taken from the "type1" extra and only passed on, again under "type1", to the next screen.
     */
    private String type;
    private String conditionType;
    /**
     * The category code, sent as the request's body parameter and matched in the click router.
     * When it is null, row taps do nothing.
     */
    private String enterpriseType;
    private String name;
    @ViewInject(R.id.tehangrecyclerView)
    private RecyclerView tehangrecyclerView;
    private int pageIndex=1;
    private int pageSize=10;
    private JSONArray list;
    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            pertype = bundle.getInt("type");
            type = bundle.getString("type1");
            conditionType = bundle.getString("conditionType");
            enterpriseType = bundle.getString("enterpriseType");
            name = bundle.getString("name");
        }
        // The list must exist before it is handed to the view, because the callback fills this
        // same object instead of replacing it.
        list = new JSONArray();
        tehangrecyclerView.setDataSource(list);
        tehangrecyclerView.setDelegate(this);
        // getData runs once per init, so the append in the callback does not add duplicate rows.
        getData();
    }
    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseType", enterpriseType);
        // The response text is parsed as a bare JSON array of enterprise objects. onBindData
        // expects each object to carry "name" and "id".
        HttpUtil.post(TeHangCommActivity.this, UrlConfig.TEHANG, params, new HttpUtil.Ok() {
            @Override
            public void success(String repsonse) {
                JSONArray enterpriseListarray = JSON.parseArray(repsonse);
                // A null or empty array adds nothing and leaves the list empty. The data source is
                // rebound either way.
                if (enterpriseListarray != null && enterpriseListarray.size() > 0){
                    list.addAll(enterpriseListarray);
                }
                tehangrecyclerView.setDataSource(list);
            }
            // Nothing is done on completion; no loading state is kept.
            @Override
            public void complete(String repsonse) {
            }
        });
     }
    /**
     * Only calls super, so returning to this screen does not reload the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the row is not attached here.
        View view = LayoutInflater.from(TeHangCommActivity.this).inflate(R.layout.list_tehang_item, null, false);
        return new MyHolder(view);
    }
    @Override
    public void onBindData(BaseViewHolder recyclerViewHolder, int position) {
        final MyHolder myolder = (MyHolder) recyclerViewHolder;
        // position indexes the same list that getData fills, so the rows keep the order of the
        // server's array.
        final JSONObject jsonObject = list.getJSONObject(position);
        final String enterprisetypeName = jsonObject.getString("name");
        final String enterpriseid =  jsonObject.getString("id");
        myolder.typetilte.setText(Helper.value(enterprisetypeName,""));
        // The listener captures this row's id and name. It is set again on every bind, so a
        // recycled view always opens the enterprise it currently shows.
        myolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new Bundle from the screen's fields plus this row's id, sent
                // as enterpriseRefId, and its name, sent as enterprisetypeName. The name is also
                // passed as the second argument of startActivity.
                if (enterpriseType != null){
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",pertype);
                    bundle.putString("type1",type);
                    bundle.putString("conditionType",conditionType);
                    bundle.putString("enterpriseType",enterpriseType);
                    bundle.putString("enterpriseRefId",enterpriseid);
                    bundle.putString("enterprisetypeName",enterprisetypeName);
                    // Codes are compared exactly and are case-sensitive. TH006, YJSP, BUILDING,
                    // STAFFAGENCY and TEMPLE all open EnterpriseMainActivity, and TH013 and TH024
                    // both open ConsignmentListActivity. Any code not listed here leaves the tap
                    // with no effect.
                    if (enterpriseType.equals("TH001")){ //旧机回收
                        startActivity(UsedPhonesQueryActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH002")){// 加油站
                        startActivity(GasstationListActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH003")){// 旅业出租屋
                        startActivity(TentantActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH004")){// 典当行
                        startActivity(JewelryCollectionActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH005")){// 二手回收
                        startActivity(JunkListActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH006") ){ // 寄递物品
                        startActivity(EnterpriseMainActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("YJSP") ){ // 烟酒商品
                        startActivity(EnterpriseMainActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("BUILDING") ){ // 楼宇出租屋
                        startActivity(EnterpriseMainActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("STAFFAGENCY") ){ // 人力资源
                        startActivity(EnterpriseMainActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TEMPLE") ){ // 宗教寺庙
                        startActivity(EnterpriseMainActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH007") ){ // 管道燃气
                        startActivity(ConduitCompanyLeaseListActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH008") ){ // 刻章
                        startActivity(KeZhangQueryActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH009") ){ // 无对应界面
                    }else if (enterpriseType.equals("TH010") ){ // 二手车销售
                        startActivity(UsedCarListActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH011") ){ // 娱乐场所
                        startActivity(EntertainmentMainActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH012") ){ // 开锁公司
                        startActivity(KaiSuoActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH013") ){ // 押运公司
                        startActivity(ConsignmentListActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH014") ){ // 旧电脑
                        startActivity(UsedcomputerListActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH015") ){ //机动车租赁
                        startActivity(MotorVehicleActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH016") ){ // 电瓶车
                        startActivity(BatterycarMainActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH020") ){ // 民爆
                        // Here pertype becomes ShebaoListActivity's type, so only a launching
                        // "type" of 0 or 2 lets its rows open anything.
                        startActivity(ShebaoListActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH021") ){ // 拍卖，与 TH022 共用同一界面
                        startActivity(PaimaiListActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH022") ){ // 拍卖，与 TH021 共用同一界面
                        startActivity(PaimaiListActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH023") ){ // 旅客实名制
                        startActivity(PassengerAutonymMainActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH024") ){ // 互联网加押运
                        startActivity(ConsignmentListActivity.class,enterprisetypeName,bundle);
                    }else if (enterpriseType.equals("TH025") ){ // 保安
                        startActivity(SecurityManageMainCompanyActivity.class,enterprisetypeName,bundle);
                    }
                }
            }
        });
    }
    /**
     * Holds one row and looks up the title TextView once at construction, so onBindData only has
     * to set its text.
     */
    class MyHolder extends BaseViewHolder {
        private TextView typetilte;
        public MyHolder(View view) {
            super(view);
            typetilte = (TextView) view.findViewById(R.id.typetilte);
        }
        /**
         * Left empty because the row click is attached to itemView in onBindData, where the row's
         * id and name are available.
         */
        @Override
        public void onClick(View v) {
        }
        @Override
        public boolean onLongClick(View v) {
            // Returns false, so a long press is reported as not handled.
            return false;
        }
    }
}
