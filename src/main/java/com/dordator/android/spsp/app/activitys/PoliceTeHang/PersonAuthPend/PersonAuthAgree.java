/*
 * Form screen that approves a person's authentication: it fills the address fields from extras,
 * lets the user pick an area and then a police station through two picker screens, checks the
 * inputs and posts them with authState "3". The area must be chosen before the police station,
 * since the station picker is sent the current areaId. After a successful post it returns
 * RESULT_OK with "personauthagree" set to "agree" and finishes.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.PersonAuthPend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.PoliceSelectActivity;
import com.dordator.android.spsp.app.activitys.Psychiatry.AreaSelectActivity2;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.activity_personauth_pass)
public class PersonAuthAgree extends BaseAppActivity {
    @ViewInject(R.id.sfz_address)
    private TextView sfz_address;

    @ViewInject(R.id.detailaddress)
    private EditText detailaddress;

    @ViewInject(R.id.police_name)
    private TextView police_name;

    @ViewInject(R.id.opinion)
    private EditText opinion;

    /**
     * Raw comma-separated area text from the area picker; only its comma-free form is shown.
     */
    private String sArea;
    private String id;
    /**
     * Set only by the police picker and cleared whenever the area changes.
     */
    private String policeId;
    /**
     * Starts from the extras and is replaced by the area picker; sent as "pcatvadd" and passed to
     * the police picker.
     */
    private String areaId;
    private String name;
    private String detail;

    @Override
    protected void init() {

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Any exception while reading the extras or filling the fields is swallowed, leaving
            // the form partly filled.
            try {
                id = bundle.getString("id");
                areaId = bundle.getString("areaid");
                name = bundle.getString("name");
                detail = bundle.getString("detail");

                sfz_address.setText(splitAddress(Helper.value(name, "")));

                detailaddress.setText(Helper.value(detail, ""));

            } catch (Exception ex) {

            }
        }

    }

    @Event(R.id.sfz_address)
    private void setSfz_address(View view) {
        // Both pickers' replies arrive in onActivityResult and are told apart by their "type"
        // extra.
        startActivityForResult(AreaSelectActivity2.class, "地区选择", null);
    }

    @Event(R.id.police_name)
    private void police_name(View view) {
        // The station picker is opened only when an area is shown, since it is given areaId.
        if (StringUtils.isEmpty(sfz_address.getText().toString().trim())) {
            showCustomToast("请先选择地区！");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("area", areaId);
            startActivityForResult(PoliceSelectActivity.class, "派出所", bundle);
        }
    }

    @Event(R.id.personauth_passcommit)
    private void personauth_passcommit(View view) {
        String adddress = sfz_address.getText().toString().trim();
        if (StringUtils.isEmpty(adddress)) {
            showCustomToast("请选择身份证地址！");
            return;
        }

        String detailaddr = detailaddress.getText().toString().trim();
        if (StringUtils.isEmpty(detailaddr)) {
            showCustomToast("请输入详细地址！");
            return;
        }

        String policename = police_name.getText().toString().trim();
        if (StringUtils.isEmpty(policename)) {
            showCustomToast("请选择派出所！");
            return;
        }

        String opin = opinion.getText().toString().trim();
        // The opinion may be empty; only one longer than 100 characters is refused.
        if (!StringUtils.isEmpty(opin) && opin.length() > 100) {
            showCustomToast("审核意见最多输入100字符!");
            return;
        }


        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("pcatvadd", areaId);
        params.addBodyParameter("addressDetail", detailaddr);
        params.addBodyParameter("permanentPoliceStation", policeId);
        params.addBodyParameter("authRemark", opin);
        // The status code "3" is always sent from this screen.
        params.addBodyParameter("authState", "3");
        params.addBodyParameter("id", id);

        HttpUtil.post(this, UrlConfig.PERSONAUTH_AUTH, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // The caller gets RESULT_OK with "personauthagree" = "agree" and this screen
                // closes.
                Bundle bundles = new Bundle();
                bundles.putString("personauthagree", "agree");
                Intent mIntent1 = new Intent();
                mIntent1.putExtras(bundles);
                PersonAuthAgree.this.setResult(Activity.RESULT_OK, mIntent1);
                PersonAuthAgree.this.finish();
            }

            @Override
            public void complete(String response) {

            }
        });

    }

    /**
     * Joins the comma-separated parts with nothing between them, e.g. "A,B,C" gives "ABC"; null or
     * empty input gives "".
     */
    private String splitAddress(String address) {
        String returnaddress = "";
        if (!StringUtils.isEmpty(address)) {
            String[] ads = address.split(",");
            for (int i = 0; i < ads.length; i++) {
                returnaddress += ads[i];
            }
        }
        return returnaddress;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; other codes are ignored.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // An area reply updates the shown address and areaId; a police reply fills
                        // the station name and policeId.
                        if ("area_select".equals(bundle.getString("type"))) {
                            sArea = bundle.getString("area");
                            sfz_address.setText(splitAddress(sArea));
                            // Changing the area clears a police station chosen earlier.
                            areaId = bundle.getString("area_id");
                            police_name.setText("");
                            policeId = null;
                        } else if ("police_select".equals(bundle.getString("type"))) {
                            police_name.setText(bundle.getString("name"));
                            policeId = bundle.getString("id");
                        }

                    }
                }
                break;

        }
    }
}
