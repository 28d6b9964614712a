/*
 * Shows one detail record fetched by its id and routes the user to related list and entry screens.
 * init reads id and userType from the launching Intent and sets which list and button views are
 * visible for that userType. It then calls getData, whose success callback stores the parsed JSON
 * in object and only then calls showView to fill the text views. The same id is sent as patId or
 * visitRefId in requests and as paint_id in every Bundle passed to the child screens. Tapping the
 * village phone field opens a dialog that can call or text that number, checking CALL_PHONE before
 * dialing.
 */
package com.dordator.android.spsp.app.activitys.Psychiatry;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.activity_paint_detail)
public class PaintDetailActivity extends BaseAppActivity {

    @ViewInject(R.id.paint_name)
    private TextView paint_name;
    @ViewInject(R.id.paint_id_card)
    private TextView paint_id_card;
    @ViewInject(R.id.paint_sex)
    private TextView paint_sex;
    @ViewInject(R.id.paint_state)
    private TextView paint_state;
    @ViewInject(R.id.paint_hj)
    private TextView paint_hj;
    @ViewInject(R.id.paint_hj_address)
    private TextView paint_hj_address;
    @ViewInject(R.id.paint_hj_pcs)
    private TextView paint_hj_pcs;
    @ViewInject(R.id.paint_jz)
    private TextView paint_jz;
    @ViewInject(R.id.paint_jz_address)
    private TextView paint_jz_address;
    @ViewInject(R.id.paint_jz_pcs)
    private TextView paint_jz_pcs;
    @ViewInject(R.id.paint_guardian_idcard)
    private TextView paint_guardian_idcard;
    @ViewInject(R.id.paint_guardian)
    private TextView paint_guardian;
    @ViewInject(R.id.paint_relationship)
    private TextView paint_relationship;
    @ViewInject(R.id.paint_jh_tel)
    private TextView paint_jh_tel;
    @ViewInject(R.id.paint_cun_sfz)
    private TextView paint_cun_sfz;
    @ViewInject(R.id.paint_cun_name)
    private TextView paint_cun_name;
    @ViewInject(R.id.paint_cun_tel)
    private TextView paint_cun_tel;
    @ViewInject(R.id.police_name)
    private TextView police_name;
    @ViewInject(R.id.police_tel)
    private TextView police_tel;
    @ViewInject(R.id.leader_name)
    private TextView leader_name;
    @ViewInject(R.id.leader_tel)
    private TextView leader_tel;
    @ViewInject(R.id.sb_list)
    private TextView sb_list;
    @ViewInject(R.id.zs_list)
    private TextView zs_list;
    @ViewInject(R.id.btn_sb)
    private Button btn_sb;
    @ViewInject(R.id.btn_hf)
    private Button btn_hf;
    @ViewInject(R.id.fk_content)
    private EditText fk_content;
    /**
     * Record id from the launching Intent's "id" extra. It stays null when no extras were passed,
     * and is then sent as-is in every request and Bundle.
     */
    private String id;
    /**
     * Used only in init to choose initial visibility. It is compared with equals on a literal, so
     * a null value falls through every branch and keeps the layout defaults.
     */
    private String userType;
    @Override
    protected void init() {

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            id = bundle.getString("id");
            userType = bundle.getString("userType");
        }
        // Only 002 hides sb_list and btn_sb. 001 just turns zs_list and btn_hf visible, leaving
        // the sb views as the layout defines them.
        if ("003".equals(userType)){
            // 003 keeps the visibility defined in the layout
        }else if("002".equals(userType)){
            sb_list.setVisibility(View.GONE);
            zs_list.setVisibility(View.VISIBLE);
            btn_sb.setVisibility(View.GONE);
            btn_hf.setVisibility(View.VISIBLE);
        }else if("001".equals(userType)){
            zs_list.setVisibility(View.VISIBLE);
            btn_hf.setVisibility(View.VISIBLE);
        }
        // The request runs after visibility is settled. The text fields are filled later, inside
        // the HTTP success callback.
        getData();
    }

    /**
     * Posts patId to PAINT_DETAIL. On success the whole response string is parsed as one JSON
     * object, kept in object, and rendered by showView. complete is empty, so only the success
     * path touches the views.
     */
    private void getData(){
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("patId", id);
        HttpUtil.post(this, UrlConfig.PAINT_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // object must be assigned before showView, which reads the field directly.
                object = JSON.parseObject(result);
                showView();
            }

            @Override
            public void complete(String complete) {

            }
        });
    }

    /**
     * Bound to the fk_commit view. Input is trimmed first, so whitespace-only text counts as
     * empty, shows a toast, and sends nothing.
     */
    @Event(R.id.fk_commit)
    private void onFkCommit(View view) {
        String strContent = fk_content.getText().toString().trim();
        if (StringUtils.isEmpty(strContent)) {
            showCustomToast("请输入反馈内容");
            return;
        }
        commitContent(strContent);
    }

    /**
     * Sends the feedback text with this record's id as visitRefId and a fixed feedBackType of "1".
     * Success only shows a toast; the input field is not cleared.
     */
    private void commitContent(String content){
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("content", content);
        para.addBodyParameter("visitRefId", id);
        para.addBodyParameter("feedBackType", "1");
        HttpUtil.post(this, UrlConfig.REBACK, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showCustomToast("反馈成功");
            }

            @Override
            public void complete(String complete) {

            }
        });
    }

    /**
     * Holds the last detail response. It is null until the first successful getData and is read
     * only by showView.
     */
    private JSONObject object;
    private void showView(){
        paint_name.setText(object.getString("patName"));
        paint_id_card.setText(object.getString("idNo"));
        paint_sex.setText(object.getString("sexName"));
        paint_state.setText(object.getString("patientStateName"));

        // permanentAreaDetail and livingAreaDetail are JSON strings nested inside the response.
        // Each is parsed a second time into an AddressModel that supplies the area name and the
        // detail line.
        AddressModel paintAddress = JSON.parseObject(object.getString("permanentAreaDetail"), AddressModel.class);
        paint_hj.setText(paintAddress.getAddressName());
        paint_hj_address.setText(paintAddress.getAddressDetail());
        paint_hj_pcs.setText(object.getString("permanentPoliceStationName"));

        AddressModel paintJzModel = JSON.parseObject(object.getString("livingAreaDetail"), AddressModel.class);
        paint_jz.setText(paintJzModel.getAddressName());
        paint_jz_address.setText(paintJzModel.getAddressDetail());
        paint_jz_pcs.setText(object.getString("livingPoliceStationName"));

        paint_guardian_idcard.setText(object.getString("guardianIDNo"));
        paint_guardian.setText(object.getString("guardian"));
        paint_relationship.setText(object.getString("relationship"));
        paint_jh_tel.setText(object.getString("guardianTel"));
        paint_cun_sfz.setText(object.getString("villageIDNo"));
        paint_cun_name.setText(object.getString("villageName"));
        paint_cun_tel.setText(object.getString("villageLink"));
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first. Without setBounds the icon would have zero size and not appear
        // beside the village phone text that onVillage makes tappable.
        Drawable drawable = getResources().getDrawable(R.drawable.phone_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        paint_cun_tel.setCompoundDrawables(null, null,drawable, null);
        police_name.setText(object.getString("policeName"));
        police_tel.setText(object.getString("policeLink"));
        leader_name.setText(object.getString("leaderName"));
        leader_tel.setText(object.getString("leaderLink"));
    }


    /**
     * zs_list, sb_list, btn_sb and btn_hf all forward this record's id under the key paint_id.
     */
    @Event(R.id.zs_list)
    private void onZsList(View view){
        Bundle bundle = new Bundle();
        bundle.putString("paint_id", id);
        startActivity(PaintHuiFangListActivity.class, "肇事及回访历史", bundle);

    }
    /**
     * Does nothing when the phone text is empty, so no dialog opens for a record without a village
     * number.
     */
    @Event(R.id.paint_cun_tel)
    private void onVillage(View view){
        if(!StringUtils.isEmpty(paint_cun_tel.getText().toString().trim())){
            View view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_call, null, false);
            // show() both builds and displays the dialog. The returned reference is final so the
            // three listeners below can dismiss it.
            final Dialog dialog = new AlertDialog.Builder(this).setView(view_dialog).show();
            TextView cancle = (TextView) view_dialog.findViewById(R.id.cancel);
            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            TextView tv_tel = (TextView) view_dialog.findViewById(R.id.call);
            tv_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dialing needs CALL_PHONE at runtime. If the system says a rationale should
                    // be shown, the user is sent to this app's settings page; otherwise a request
                    // with code 1 is made. In both of those branches the dialog stays open and no
                    // call is placed.
                    if (ContextCompat.checkSelfPermission(PaintDetailActivity.this,
                            Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
                        // 权限还没有授予
                        if (ActivityCompat.shouldShowRequestPermissionRationale(PaintDetailActivity.this,
                                Manifest.permission.CALL_PHONE)) {

                            showCustomToast("请授权！");
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                            // A package URI carrying this app's own package name makes the
                            // settings intent open this app's details page.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);

                            intent.setData(uri);

                            startActivity(intent);
                        } else {
                            //申请授权
                            ActivityCompat.requestPermissions(PaintDetailActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE}, 1);
                        }
                    }else{
                        // Reads the number from the view at tap time, so it dials whatever
                        // showView last set.
                        PhoneUtils.call(paint_cun_tel.getText().toString(),PaintDetailActivity.this);
                        dialog.dismiss();
                    }

                }
            });
            TextView tv_msg = (TextView) view_dialog.findViewById(R.id.msg);
            tv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No permission check precedes the SMS path, so the message screen is started
                    // and the dialog dismissed directly.
                    PhoneUtils.sendSMS(paint_cun_tel.getText().toString(),PaintDetailActivity.this);
                    dialog.dismiss();
                }
            });
        }
    }
    @Event(R.id.sb_list)
    private void onSbList(View view){
        Bundle bundle = new Bundle();
        bundle.putString("paint_id", id);
        startActivity(PaintShangBaoListActivity.class, "监护人上报历史", bundle);

    }

    /**
     * sb_list and btn_sb both lead to PaintShangBao screens, and userType 002 hides both of them.
     */
    @Event(R.id.btn_sb)
    private void onSb(View view){
        Bundle bundle = new Bundle();
        bundle.putString("paint_id", id);
        startActivity(PaintShangBaoActivity.class, "日常监护上报", bundle);
    }


    /**
     * Opens PaintHuiFangActivity with type "add". PaintHuiFangListActivity opens the same screen
     * with type "detail" plus a record id.
     */
    @Event(R.id.btn_hf)
    private void onHf(View view){
        Bundle bundle = new Bundle();
        bundle.putString("paint_id", id);
        bundle.putString("type","add");
        startActivity(PaintHuiFangActivity.class, "回访登记", bundle);
    }

}
