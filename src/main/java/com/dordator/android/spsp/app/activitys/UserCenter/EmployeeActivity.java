/*
 * Shows one person's details fetched from the server and lets the viewer change that person's
 * role. init reads id, type and isowner from the launching Intent's extras, shows the org-only
 * section and the role button to match, then calls getData. getData posts the id to one of two
 * endpoints chosen by type and fills the views from the JSON reply. Only after a reply that
 * carries a "user" object does the phone field become clickable, opening a call dialog that checks
 * the CALL_PHONE permission. The role button opens a bottom sheet whose two choices post role code
 * 3 or 2 through changeType, which closes the screen on success.
 */
package com.dordator.android.spsp.app.activitys.UserCenter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.material.app.BottomSheetDialog;
import com.dordator.android.material.drawable.ThemeDrawable;
import com.dordator.android.material.util.ViewUtil;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 员工详细信息
 */
@ContentView(R.layout.activity_employee)
public class EmployeeActivity extends BaseAppActivity {
    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.nickName)
    private TextView nickName;
    @ViewInject(R.id.realName)
    private TextView realName;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.shenfen_ID)
    private TextView shenfen_ID;
    @ViewInject(R.id.change)
    private Button change;//修改账号权限
    @ViewInject(R.id.ll_orgperson)
    private LinearLayout ll_orgperson;
    /**
     * Sent as "id" by both getData and changeType; stays null when the Intent carries no extras.
     */
    private String id;//人员的ID
    /**
     * Assigned by getData on each call from type.
     */
    private String url;//不同的人员不同的网址
    /**
     * Only the exact value "org" selects the org endpoint and org JSON keys; any other value, null
     * included, takes the company path.
     */
    private String type;//是单位还是组织下的人员
    //组织下的人员
    @ViewInject(R.id.ruzhi_time)
    private TextView ruzhi_time;
    @ViewInject(R.id.lizhi_time)
    private TextView lizhi_time;
    @ViewInject(R.id.orgname)
    private TextView orgname;
    @ViewInject(R.id.orgwho)
    private TextView orgwho;
    /**
     * Defaults to 1 when the extra is absent, which hides the role-change button.
     */
    private int isowner;
    /**
     * Kept in a field so the option listeners created in sexType can dismiss the sheet after
     * posting.
     */
    private BottomSheetDialog mBottomSheetDialog;
    JSONObject objects;
    @Override
    protected void init() {
        Bundle bundle=getIntent().getExtras();
        if(null!=bundle) {
            id = bundle.getString("id");
            type = bundle.getString("type");
            // A missing "isowner" extra reads as 1, so callers must pass another value to expose
            // the role button.
            isowner=bundle.getInt("isowner",1);
            // For any type but "org" the org section keeps whatever visibility the layout gives
            // it.
            if ("org".equals(type)) {
                ll_orgperson.setVisibility(View.VISIBLE);
            }
            if(isowner==1){
                change.setVisibility(View.GONE);
            }else{
                change.setVisibility(View.VISIBLE);
            }

        }
        // Runs whether or not extras were present, so the request then goes out with a null id.
        getData();//获取数据

        }
    private void getData(){
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id",id);
        // Org persons and company persons are served by different endpoints that share the same
        // request body.
        if("org".equals(type)){
            url=UrlConfig.ORG_PERSONDETAIL;
        }else{
            url=UrlConfig.COMPANY_PERSON_DETAIL;
        }
        HttpUtil.post(this, url, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // The reply keeps identity fields under "user", while org photo and mobile, the
                // join and leave times, the org name and the role code sit at the top level.
                JSONObject object= JSON.parseObject(response);
                JSONObject object1=object.getJSONObject("user");
                // With no "user" object nothing is filled and the phone field gets no click
                // listener.
                if(null!=object1){
                    if ("org".equals(type)){

                        // Org photos come from top-level "userPhoto", company photos from
                        // user.photo; a non-empty relative path is appended to BASE_IMAGE_URL, and
                        // an empty one leaves the current image.
                        String photo=Helper.value(object.getString("userPhoto"),"");
                        if(!StringUtils.isEmpty(photo)) {
                            ImageUtil.ShowHeader(head, UrlConfig.BASE_IMAGE_URL + photo);
                        }
                    }else{
                        String photo=Helper.value(object1.getString("photo"),"");
                        if(!StringUtils.isEmpty(photo)) {
                            ImageUtil.ShowHeader(head, UrlConfig.BASE_IMAGE_URL + photo);
                        }
                    }
                    nickName.setText(Helper.value(object1.getString("nickName"),""));
                    realName.setText(Helper.value(object1.getString("realName"),""));
                    shenfen_ID.setText(Helper.value(object1.getString("idCard"),""));
                    if ("org".equals(type)){
                        phone.setText(Helper.value(object.getString("userMobile"),""));

                    }else{
                        phone.setText(Helper.value(object1.getString("phone"),""));

                    }
                    //时间戳转化
                    long time=object.getLongValue("joinTime");
                    if(time!=0){
                        ruzhi_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd",time));
                        }
                    long times=object.getLongValue("leaveTime");
                    if(times!=0){
                        lizhi_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd",times));
                    }
                    orgname.setText(Helper.value(object.getString("baglOrgName")));
                    // Codes map 1 to legal representative, 2 to ordinary staff and 3 to
                    // administrator; any other value leaves orgwho unchanged. changeType sends the
                    // same 2 and 3 codes.
                    String owner= object.getString("isowner");
                    if(!StringUtils.isEmpty(owner)) {
                        if("1".equals(owner)){
                            orgwho.setText("法人");
                        }else if("2".equals(owner)){
                            orgwho.setText("普通员工");
                        }else if("3".equals(owner)){
                            orgwho.setText("管理员");
                        }
                   }
                    //拨打电话
                    phone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View dialogView = LayoutInflater.from(EmployeeActivity.this).inflate(R.layout.dialog_call,null, false);
                            // Held as a final local so the cancel and call listeners below can
                            // dismiss it.
                            final Dialog dialog=new AlertDialog.Builder(EmployeeActivity.this).setView(dialogView).show();
                            TextView cancle= (TextView) dialogView.findViewById(R.id.cancel);
                            cancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            TextView tv_tel=(TextView)dialogView.findViewById(R.id.call);
                            tv_tel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Without permission, if a rationale is due the user is sent
                                    // to this app's settings screen, otherwise the system prompt
                                    // is shown; the dialog stays open in both branches. With
                                    // permission, the number currently shown in the phone field is
                                    // dialled.
                                    if (ContextCompat.checkSelfPermission(EmployeeActivity.this,
                                            Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(EmployeeActivity.this,
                                                Manifest.permission.CALL_PHONE)) {
                                            showCustomToast("请授权！");
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        } else {
                                            ActivityCompat.requestPermissions(EmployeeActivity.this,new String[]{android.Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                        }
                                    }else {
                                        PhoneUtils.call(phone.getText().toString(),EmployeeActivity.this);
                                        dialog.dismiss();
                                    }
                                }
                            });
                            // The message line is hidden because this dialog only offers cancel
                            // and call.
                            TextView msg=(TextView)dialogView.findViewById(R.id.msg);
                            msg.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void complete(String response) {

            }
        });
    }
    /**
     * Request code passed with the CALL_PHONE permission request.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE=1;//请求码
    @Event(R.id.change)
    private void onChange(View view){
     sexType();
    }
    /**
     * 设置人员类别
     */
    private void sexType() {
        // 显示对话框
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.Material_App_BottomSheetDialog);

        View v = LayoutInflater.from(this).inflate(R.layout.list_item_popupwindow2, null);
        ViewUtil.setBackground(v, new ThemeDrawable(R.array.bg_window));
        TextView guanli = (TextView) v.findViewById(R.id.guanli);
        TextView putong = (TextView) v.findViewById(R.id.putong);
        guanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeType(3);
                mBottomSheetDialog.dismiss();
            }
        });
        putong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeType(2);
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog
                .contentView(v)
                .show();
    }
    //修改人员类别
    private void changeType(int ismanager){
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id",id);
        para.addBodyParameter("ismanager",""+ismanager);
        HttpUtil.post(this, UrlConfig.MODIFY_EMPLOYEER_TYPE, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                showSuccess("修改用户角色成功");
                finish();
            }

            @Override
            public void complete(String response) {

            }
        });

        }

    }
