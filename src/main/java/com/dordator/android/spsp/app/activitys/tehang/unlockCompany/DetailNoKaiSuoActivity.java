/*
 * Completes an existing unlock record named by the id in the launch extras. It first fetches that
 * record and shows the owner's name, phone, ID and address. The worker then picks who did the
 * unlock, states whether the owner's ID was checked, and adds one photo. Commit posts these with
 * the same id to UNLOCK_UPDATE and closes the screen on success.
 */
package com.dordator.android.spsp.app.activitys.tehang.unlockCompany;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.app.utils.IDCardUtils;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 待开锁的一单（state 1，居民在 PKaiSuoAddActivity 提交的）：显示屋主与地址（UNLOCK_DETAIL），开锁后登记
 * 开锁人（KaiSuoPersonActivity）、是否核验屋主身份证（未核验时填见证人身份证号）与一张照片，提交 UNLOCK_UPDATE，
 * 此单成为已开锁（state 2），由 KaiSuoDetailActivity 显示。
 */
@ContentView(R.layout.activity_kai_suo_open)
public class DetailNoKaiSuoActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.details_wuzhu_name)
    private TextView details_wuzhu_name;
    @ViewInject(R.id.details_wuzhu_phone)
    private TextView details_wuzhu_phone;
    @ViewInject(R.id.details_wuzhu_ID)
    private TextView details_wuzhu_ID;
    @ViewInject(R.id.address)
    private TextView address;
    @ViewInject(R.id.txtUnlockPerson)
    private TextView txtUnlockPerson;
    @ViewInject(R.id.layoutThirdParty)
    private LinearLayout layoutThirdParty;
    @ViewInject(R.id.edtThirdPartyId)
    private EditText edtThirdPartyId;
    @ViewInject(R.id.imgPhoto)
    private ImageView imgPhoto;

    /**
     * Record id from the extras. It keys both the detail fetch and the update.
     */
    private String id;
    /**
     * Filled from a KaiSuoPersonActivity result; all three stay null until one arrives.
     */
    private String unlockName, unlockTel, unlockId;
    /**
     * 1 means the owner's ID was checked and 2 means a witness vouches; the default is 1.
     */
    private String istakeIdcard = "1";
    private String imagePath;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        // The fetch runs on every init, and the fields fill in asynchronously. Commit does not
        // depend on the fetched values, only on id.
        getData();
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.UNLOCK_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject object = JSON.parseObject(result);
                // Each owner field goes through Helper.value with an empty default before display.
                details_wuzhu_name.setText(Helper.value(object.getString("houseOwnerName"), ""));
                details_wuzhu_phone.setText(Helper.value(object.getString("houseOwnerTel"), ""));
                details_wuzhu_ID.setText(Helper.value(object.getString("houseOwnerId"), ""));
                // The address field is itself a JSON string, parsed into AddressModel. When the
                // parse gives null, the address text is left as it was.
                AddressModel am = JSON.parseObject(object.getString("address"), AddressModel.class);
                if (am != null) {
                    // The area name passes through ValueUtils.spl before the detail text is
                    // appended to it.
                    address.setText(ValueUtils.spl(Helper.value(am.getAddressName(), "")) + Helper.value(am.getAddressDetail(), ""));
                }
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    @Event(R.id.txtUnlockPerson)
    private void onPerson(View view) {
        // The picker is started without extras; its answer arrives in onActivityResult.
        startActivityForResult(KaiSuoPersonActivity.class, "开锁人", null);
    }

    @Event(R.id.rbIdCardYes)
    private void onIdCardYes(View view) {
        istakeIdcard = "1";
        // Hides the witness ID row; its text stays but will not be sent.
        layoutThirdParty.setVisibility(View.GONE);
    }

    @Event(R.id.rbIdCardNo)
    private void onIdCardNo(View view) {
        istakeIdcard = "2";
        layoutThirdParty.setVisibility(View.VISIBLE);
    }

    @Event(R.id.imgPhoto)
    private void onPhoto(View view) {
        takePic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with type KaiSuoPerson_type are taken; others are ignored here.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                && "KaiSuoPerson_type".equals(data.getExtras().getString("type"))) {
            unlockName = data.getExtras().getString("name");
            unlockTel = data.getExtras().getString("phone");
            unlockId = data.getExtras().getString("ID");
            txtUnlockPerson.setText(unlockName);
        }
    }

    @Override
    public void takeSuccess(String path) {
        super.takeSuccess(path);
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // The newest successful upload replaces any earlier photo.
                imagePath = s;
                ImageUtil.ShowIamge(imgPhoto, UrlConfig.BASE_IMAGE_URL + s);
            }

            @Override
            public void complete(String s) {
            }
        });
    }

    @Event(R.id.btnCommit)
    private void onCommit(View view) {
        // Read even when the row is hidden, but used only when istakeIdcard is 2.
        String thirdPartyId = edtThirdPartyId.getText().toString().trim();
        // Only the name is checked; the phone and ID from the picker are sent as they are.
        if (StringUtils.isEmpty(unlockName)) {
            showCustomToast("请选择开锁人");
            return;
        }
        // The witness ID must pass the format check only when the owner's ID was not checked.
        if ("2".equals(istakeIdcard) && !IDCardUtils.isIDCard(thirdPartyId)) {
            showCustomToast("请输入正确的见证人身份证号");
            return;
        }
        if (StringUtils.isEmpty(imagePath)) {
            showCustomToast("请至少上传1张照片");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        // The same id used for the fetch identifies which record to update.
        params.addBodyParameter("id", id);
        params.addBodyParameter("unlockName", unlockName);
        params.addBodyParameter("unlockTel", unlockTel);
        params.addBodyParameter("unlockId", unlockId);
        params.addBodyParameter("istakeIdcard", istakeIdcard);
        // Sends an empty string when the owner's ID was checked.
        params.addBodyParameter("thirdPartyId", "2".equals(istakeIdcard) ? thirdPartyId : "");
        params.addBodyParameter("images", imagePath);
        HttpUtil.post(this, UrlConfig.UNLOCK_UPDATE, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // Closes only after a successful update.
                showSuccess("数据提交成功");
                finish();
            }

            @Override
            public void complete(String s) {
            }
        });
    }
}
