/*
 * Shows the user's current company with its join status, plus a list of past companies. Each
 * onResume posts to COMPANY_MY_COMPANY. The response's current object fills the header panel, its
 * stateNum picks the badge and the change button's visibility, and historyList feeds the list.
 * Both the panel and the history rows open CompanyDetailActivity with the status held in atate.
 * The join and change buttons open CommSearchActivity with fromType 256, and the change button
 * refuses while atate is "3".
 */
package com.dordator.android.spsp.app.activitys.UserCenter.myCompany;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.material.widget.Button;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivity;
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;

/***
 * 我的单位
 */
@ContentView(R.layout.activity_my_company)
public class MyCompanyActivity  extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.btnInputCompany)
    private  View btnInputCompany;


    @ViewInject(R.id.fraCurentCompany)
    private  View fraCurentCompany;


    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * History array from the latest response; it is null until the first response arrives.
     */
    private JSONArray list;

    @ViewInject(R.id.state)
    private TextView state;

    private    String areaId;
    /***
     * 地址
     */
    @ViewInject(R.id.txtArea)
    private TextView txtArea;
    /***
     * 详细地址
     */
    @ViewInject(R.id.txtAddress)
     private TextView txtAddress;
    /***
     * 单位名称
     */
    @ViewInject(R.id.txtCompanyName)
    private TextView txtCompanyName;
    /***
     * 证件号
     */
    @ViewInject(R.id.txtCompanyNum)
     private TextView txtCompanyNum;
    /***
     * 法人
     */
    @ViewInject(R.id.txtOwner)
    private TextView txtOwner;

    @ViewInject(R.id.btnChangeCompany)
    private  Button btnChangeCompany;




    @Override
    protected void init() {

        recyclerView.setDelegate(this);
        // list is still null at this point; real rows are set in getData.
        recyclerView.setDataSource(list);
        recyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, true));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is fetched again on every resume, so the status and history reflect actions taken
        // on screens opened from here.
        getData();

    }

    /**
     * stateNum from the latest response; it is forwarded to the detail screens and checked by the
     * change button.
     */
    String  atate;

    @Event(R.id.fraCurentCompany)
    private  void  setFraCurentCompany(View view){

        //跳单位详情
        Bundle  bundle = new Bundle();
        // curentObj comes from the latest response, and the panel is visible only when it is
        // non-null.
        bundle.putString("id", curentObj.getString("id"));
        bundle.putString("state",atate);

        startActivity(CompanyDetailActivity.class, "详情", bundle);


    }


    JSONObject  curentObj;
    JSONObject object;

    private void getData() {

        EGRequestParams para = new EGRequestParams();

        HttpUtil.post(this, UrlConfig.COMPANY_MY_COMPANY, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                Log.i("log", str);
                object=JSONObject.parseObject(str);
                // "current" holds the company shown in the panel; "historyList" holds the past
                // companies for the list.
                curentObj =object.getJSONObject("current");
                list=object.getJSONArray("historyList");
                // A missing historyList leaves the previous data source in place.
                if(list!=null){
                    recyclerView.setDataSource(list);
                }


                // With no current company the panel is hidden and the join button shown; otherwise
                // the reverse.
                if (curentObj == null) {
                    fraCurentCompany.setVisibility(View.GONE);
                    btnInputCompany.setVisibility(View.VISIBLE);

                } else {
                    fraCurentCompany.setVisibility(View.VISIBLE);
                    btnInputCompany.setVisibility(View.GONE);

                    // The address is a nested JSON string parsed the same way as on the detail
                    // screen, but shown without ValueUtils.spl.
                    String addresss = curentObj.getString("address");
                    if (!StringUtils.isEmpty(addresss)) {
                        AddressModel am = JSON.parseObject(addresss, AddressModel.class);
                        if(am!=null) {
                            areaId = Helper.value(am.getAddressCode(), "");
                            String addr = Helper.value(am.getAddressName(), "");
                            txtArea.setText(addr);
                            String detailAddress = Helper.value(am.getAddressDetail(), "");
                            txtAddress.setText(detailAddress);
                        }
                    }

                    txtCompanyName.setText(Helper.value(curentObj.getString("name"),""));
                    txtCompanyNum.setText(Helper.value(curentObj.getString("regNum"),""));
                    txtOwner.setText(Helper.value(curentObj.getString("legalPerson"),""));

                    // stateNum is read from the top level of the response, not from the current
                    // object.
                    atate =object.getString("stateNum");

                    if(atate!=null) {

                        // "1" and "4" show the change button and "3" hides it. "2" only sets the
                        // badge and leaves the button as it was; any other value changes nothing.
                        if (atate.equals("1")) {
                            state.setBackgroundResource(R.drawable.blue_stroke_bg2);
                            state.setText("已加入");
                            btnChangeCompany.setVisibility(View.VISIBLE);
                        }else if (atate.equals("4")) {
                            state.setBackgroundColor(0xfff20606);
                            state.setText("拒绝");
                            btnChangeCompany.setVisibility(View.VISIBLE);

                        } else if (atate.equals("3")) {
                            state.setBackgroundResource(R.drawable.orange_bg);
                            state.setText("审核中");
                            // 审核中不显示更换单位
                            btnChangeCompany.setVisibility(View.GONE);
                        } else if (atate.equals("2")) {
                            state.setBackgroundColor(0xff00ff00);
                            state.setText("已离职");
                        }

                    }

                }

            }

            @Override
            public void complete(String str) {

            }
        });
    }


    @Event(R.id.btnInputCompany)
    private void onBtnInputCompanyClick(View view) {
        //给搜索页传入fromType
        Bundle bundle = new Bundle();
        // The search screen receives fromType 256; both buttons pass the same value.
        bundle.putInt("fromType", 256);
        startActivity(CommSearchActivity.class, "" , bundle);

    }


    /***
     * 更换单位
     */
    @Event(R.id.btnChangeCompany)
    private void onBtnChangeCompany(View view) {

        // Comparing from the literal tolerates a null atate, which falls through to opening the
        // search screen.
        if("3".equals(atate)){
            this.showCustomToast("单位申请中不能更换单位");
        }else {
            Bundle bundle = new Bundle();
            bundle.putInt("fromType", 256);
            startActivity(CommSearchActivity.class, "", bundle);
        }
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(this).inflate(R.layout.list_item_history_company, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;

    }

    @Override
    public void onBindData(BaseViewHolder holder, int position)
    {

        final MyViewHolder viewHolder = (MyViewHolder) holder;
        // position indexes the history list from the latest response.
        final JSONObject obj = this.list.getJSONObject(position);

        viewHolder.txtTitle.setText(Helper.value(obj.getString("name"),""));

        // The row's txtAddress view shows the category name, not an address.
        viewHolder.txtAddress.setText(Helper.value(obj.getString("categoryName"),""));



        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                LogUtil.d("id=="+obj.getString("id"));
                bundle.putString("id", obj.getString("id"));
                // History rows pass the current company's state and isHide true. The detail screen
                // therefore hides its employee grid and person row, and its join button follows
                // the current state, not that history entry.
                bundle.putString("state",atate);
                bundle.putBoolean("isHide",true);
                startActivity(CompanyDetailActivity.class, "详情", bundle);

            }
        });
    }

    /**
     * Holds the title and category TextViews; its click hooks do nothing, because taps are handled
     * by the itemView listener set in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {


        private TextView txtTitle;
        private TextView txtAddress;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtTitle=(TextView)itemView.findViewById(R.id.txtTitle);
            txtAddress=(TextView)itemView.findViewById(R.id.txtAddress);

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
