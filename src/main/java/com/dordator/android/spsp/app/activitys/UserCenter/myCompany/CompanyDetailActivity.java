/*
 * Shows one company's registration details and employee avatars, and lets the user apply to join
 * it. init reads id, state and isHide from the launch extras, requests the details when extras
 * exist, and sets the join button's visibility from state. The detail response fills the text
 * fields and parses a nested address string. Its employeeList feeds a five-column grid whose cells
 * open EmployeeActivity. The person row opens PersonMail with the same company id, and the join
 * button posts that id and closes the screen on success.
 */
package com.dordator.android.spsp.app.activitys.UserCenter.myCompany;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.material.widget.Button;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.UserCenter.EmployeeActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.PersonMail;
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;

@ContentView(R.layout.activity_company_detail)
public class CompanyDetailActivity extends BaseAppActivity implements UITableViewDelegate {


    @ViewInject(R.id.et_company)
    private TextView et_company;

    @ViewInject(R.id.et_regisger_num)
    private  TextView et_regisger_num;

    @ViewInject(R.id.txtCompanyType)
    private  TextView txtCompanyType;


    @ViewInject(R.id.txtArea)
    private  TextView txtArea;


    @ViewInject(R.id.txtDetailAddress)
    private TextView txtDetailAddress;


    @ViewInject(R.id.txtLinkMan)
    private  TextView txtLinkMan;

    @ViewInject(R.id.txtLinkTel)
     private TextView txtLinkTel;


    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.txtEmpty)
    private View txtEmpty;

    /**
     * Company record id from the extras; it is the key for the detail request, is forwarded to
     * PersonMail, and is sent as authId when joining.
     */
    private String id;
    /**
     * Status string supplied by the caller; only "1" and "3" hide the join button.
     */
    private String state;
    /**
     * When true, the employee grid and the person row are hidden once the details arrive.
     */
    private  Boolean isHide;

    @ViewInject(R.id.person)
    private  RelativeLayout person;

    /**
     * Replaced by the response's employeeList, which can be null; onBindData reads from it by
     * position.
     */
    private JSONArray objEmployeeList;


    @ViewInject(R.id.btnInputCompany)
    private Button  btnInputCompany;


    /**
     * Address code taken from the parsed address JSON.
     */
    private    String areaId;

    @Override
    protected void init() {

        // Starts as an empty array so the field is non-null before any response arrives.
        objEmployeeList=new JSONArray();


        Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null){

            id=bundle.getString("id");
            state=bundle.getString("state");
            isHide=bundle.getBoolean("isHide");

            // The details are requested only when extras exist; without them no request is made
            // and every field stays blank.
            getData();

        }
        // A null or empty state counts as showing the button: state "1" hides it, while "2" or no
        // state leaves it visible.
        if(!StringUtils.isEmpty(state)) {
            if (state.equals("1") || state.equals("3")) {
                btnInputCompany.setVisibility(View.GONE);
            } else {
                btnInputCompany.setVisibility(View.VISIBLE);

            }
        }else {
                btnInputCompany.setVisibility(View.VISIBLE);

        }
    }


    private void getData() {

        // Without an id a toast is shown and no request is sent.
        if (id == null) {
            this.showCustomToast("数据为空!");
        } else {
            EGRequestParams para = new EGRequestParams();
            para.addBodyParameter("id", id);
            HttpUtil.post(this, UrlConfig.COMPANY_AUTH_DETAIL, para, new HttpUtil.Ok() {
                @Override
                public void success(String str) {
                    Log.i("log", str);
                    PreferencesUtil.getInstatnce(CompanyDetailActivity.this).getUser(CompanyDetailActivity.this);
                    JSONObject objects= JSONObject.parseObject(str);
                    // "data" and "employeeList" are both read from the top level of the response,
                    // so the employee list sits beside data rather than inside it.
                    JSONObject objData=objects.getJSONObject("data");
                    objEmployeeList=objects.getJSONArray("employeeList");

                    if(objData!=null){
                        et_company.setText(Helper.value(objData.getString("name"),""));
                        et_regisger_num.setText(Helper.value(objData.getString("regNum"),""));
                        txtCompanyType.setText(Helper.value(objData.getString("categoryName"),""));

                        // The address is itself a JSON string inside data. It is parsed into
                        // AddressModel, each part defaults to "" through Helper.value, and the
                        // name and detail pass through ValueUtils.spl before display.
                        String addresss = objData.getString("address");
                        if (!StringUtils.isEmpty(addresss)) {
                            AddressModel am = JSON.parseObject(addresss, AddressModel.class);
                          if(am!=null) {
                              areaId = Helper.value(am.getAddressCode(), "");
                              String addr = Helper.value(am.getAddressName(), "");
                              txtArea.setText(ValueUtils.spl(addr));
                              String detailAddress = Helper.value(am.getAddressDetail(), "");
                              txtDetailAddress.setText(ValueUtils.spl(detailAddress));
                          }
                        }

                        txtLinkMan.setText(Helper.value(objData.getString("legalPerson"),""));
                        String tel= objData.getString("legalPersonPhone");
                        txtLinkTel.setText(Helper.value(tel,""));

                    }

                    // The grid is shown only for a non-empty list; a null or empty list shows the
                    // txtEmpty placeholder instead.
                    if(objEmployeeList!=null&&objEmployeeList.size()>0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        txtEmpty.setVisibility(View.GONE);
                        recyclerView.setDelegate(CompanyDetailActivity.this);
                        recyclerView.setDataSource(objEmployeeList);

                        // Five avatar cells per row.
                        recyclerView.getRecyclerView().setLayoutManager(new GridLayoutManager(CompanyDetailActivity.this, 5));
                    }else {

                        recyclerView.setVisibility(View.GONE);
                        txtEmpty.setVisibility(View.VISIBLE);

                    }

                    // Checked after the list branch, so it overrides the visibility chosen there;
                    // txtEmpty keeps whatever that branch set.
                    if(isHide){
                        recyclerView.setVisibility(View.GONE);
                        person.setVisibility(View.GONE);

                    }

                }

                @Override
                public void complete(String str) {

                }
            });
        }

    }


    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Each grid cell is inflated from grid_item_header.
        View view = LayoutInflater.from(this).inflate(R.layout.grid_item_header, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {


        final MyViewHolder viewHolder = (MyViewHolder) holder;
        // position indexes objEmployeeList, the same array passed to setDataSource.
        final JSONObject object= (JSONObject) objEmployeeList.get(position);

        // The stored photo path is appended to BASE_IMAGE_URL to form the image address.
        ImageUtil.ShowHeader(viewHolder.imgImage, UrlConfig.BASE_IMAGE_URL+object.getString("photo"));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The employee screen receives the employee's enterpriseAuthId, not the company
                // id.
                bundle.putString("id", object.getString("enterpriseAuthId"));
                startActivity(EmployeeActivity.class, "员工详情", bundle);

            }
        });
    }



    @Event(R.id.person)
    private void setPerson(View view){
        Bundle bundle = new Bundle();
        // Passes the same company id that loaded this screen.
        bundle.putString("id", id);
        startActivity(PersonMail.class,"从业人员通讯录",bundle);

    }




    @Event(R.id.btnInputCompany)
    private void onJoinCompanyClick(View view) {

        EGRequestParams para = new EGRequestParams();
        // The company id goes out under the key authId. The response body is not read: any success
        // shows the message and closes this screen.
        para.addBodyParameter("authId", id);
        HttpUtil.post(this, UrlConfig.COMPANY_CHANGE, para, new HttpUtil.Ok() {


            @Override
            public void success(String str) {

                showSuccess("已成功加入单位,等待审核!");
                finish();
            }

            @Override
            public void complete(String str) {

            }
        });

    }




    /**
     * Holds the avatar ImageView; its click hooks do nothing, because taps are handled by the
     * itemView listener set in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {


        private ImageView imgImage;
        public MyViewHolder(View itemView) {
            super(itemView);
            imgImage=(ImageView)itemView.findViewById(R.id.imgImage);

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
