/*
 * Registers a finished unlock job in a single form. It collects the owner's details, an area from
 * AreaSelectActivity2 plus a typed detail, the unlock worker from KaiSuoPersonActivity, a yes/no
 * on checking the owner's ID, and one photo. Both pickers return through one onActivityResult,
 * which tells them apart by the type extra. The photo is uploaded when taken, and its path is
 * kept. Commit checks fields in a fixed order, builds the address JSON, posts to UNLOCK_ADD, and
 * closes on success.
 */
package com.dordator.android.spsp.app.activitys.tehang.unlockCompany;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.activitys.Comm.AreaSelectActivity2;
import com.dordator.android.spsp.app.utils.EmojiUtils;
import com.dordator.android.spsp.app.utils.IDCardUtils;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 开锁公司（TH012）登记一次已完成的开锁：屋主姓名、电话、身份证号，地址（AreaSelectActivity2 与详细地址），
 * 开锁人（KaiSuoPersonActivity），是否核验屋主身份证（未核验时填见证人身份证号），一张照片；
 * 提交 UNLOCK_ADD，字段与 KaiSuoDetailActivity 显示的一致。
 */
@ContentView(R.layout.activity_kai_suo_add)
public class KaiSuoAddActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.edtOwnerName)
    private EditText edtOwnerName;
    @ViewInject(R.id.edtOwnerTel)
    private EditText edtOwnerTel;
    @ViewInject(R.id.edtOwnerId)
    private EditText edtOwnerId;
    @ViewInject(R.id.txtAddress)
    private TextView txtAddress;
    @ViewInject(R.id.edtAddressDetail)
    private EditText edtAddressDetail;
    @ViewInject(R.id.txtUnlockPerson)
    private TextView txtUnlockPerson;
    @ViewInject(R.id.layoutThirdParty)
    private LinearLayout layoutThirdParty;
    @ViewInject(R.id.edtThirdPartyId)
    private EditText edtThirdPartyId;
    @ViewInject(R.id.imgPhoto)
    private ImageView imgPhoto;

    /**
     * From the launching extras; sent unchanged on commit.
     */
    private String enterpriseRefId;
    /**
     * Set from an area_select1 result. Only areaName is checked on commit; areaCode is sent as it
     * came.
     */
    private String areaName, areaCode;
    /** 开锁人：KaiSuoPersonActivity 返回的 name、phone、ID。 */
    private String unlockName, unlockTel, unlockId;
    /** 1 已核验屋主身份证；2 未核验，由见证人作证。 */
    private String istakeIdcard = "1";
    private String imagePath;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
        }
    }

    @Event(R.id.txtAddress)
    private void onAddress(View view) {
        Bundle bundle = new Bundle();
        // Passes flag 2 to the area picker; the result is expected back with type area_select1.
        bundle.putInt("flag", 2);
        startActivityForResult(AreaSelectActivity2.class, "地区选择", bundle);
    }

    @Event(R.id.txtUnlockPerson)
    private void onPerson(View view) {
        startActivityForResult(KaiSuoPersonActivity.class, "开锁人", null);
    }

    @Event(R.id.rbIdCardYes)
    private void onIdCardYes(View view) {
        istakeIdcard = "1";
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
        // Any cancelled or empty result is ignored before the type is read.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bundle b = data.getExtras();
        // Both pickers return here, so the type extra selects which fields to fill.
        if ("area_select1".equals(b.getString("type"))) {
            areaName = b.getString("area");
            areaCode = b.getString("area_id");
            // The displayed text goes through ValueUtils.getValue, the same call used later for
            // addressName.
            txtAddress.setText(ValueUtils.getValue(areaName));
        } else if ("KaiSuoPerson_type".equals(b.getString("type"))) {
            unlockName = b.getString("name");
            unlockTel = b.getString("phone");
            unlockId = b.getString("ID");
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
        String name = edtOwnerName.getText().toString().trim();
        String tel = edtOwnerTel.getText().toString().trim();
        String idNo = edtOwnerId.getText().toString().trim();
        String detail = edtAddressDetail.getText().toString().trim();
        String thirdPartyId = edtThirdPartyId.getText().toString().trim();
        // Each failed check shows a toast and returns without sending anything.
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入屋主姓名！");
            return;
        } else if (name.length() > 20 || EmojiUtils.containsEmoji(name)) {
            showCustomToast("姓名长度不能超过20个字符！");
            return;
        }
        // The owner's phone and ID must pass format checks, so neither may be empty.
        if (!PhoneUtils.isMobileNO(tel)) {
            showCustomToast("请输入正确格式的屋主手机号码");
            return;
        }
        if (!IDCardUtils.isIDCard(idNo)) {
            showCustomToast("输入身份证号格式不正确，请重新输入");
            return;
        }
        if (StringUtils.isEmpty(areaName)) {
            showCustomToast("请选择地址");
            return;
        }
        if (StringUtils.isEmpty(detail)) {
            showCustomToast("请输入详细地址");
            return;
        } else if (detail.length() > 80) {
            showCustomToast("请输入80字符以内的详细地址");
            return;
        }
        if (StringUtils.isEmpty(unlockName)) {
            showCustomToast("请选择开锁人");
            return;
        }
        // The witness ID is checked only when the owner's ID was not verified.
        if ("2".equals(istakeIdcard) && !IDCardUtils.isIDCard(thirdPartyId)) {
            showCustomToast("请输入正确的见证人身份证号");
            return;
        }
        if (StringUtils.isEmpty(imagePath)) {
            showCustomToast("请至少上传1张照片");
            return;
        }
        // A plain JSONObject, so key order is not fixed. DetailNoKaiSuoActivity parses this same
        // address string back into AddressModel.
        JSONObject address = new JSONObject();
        address.put("addressName", ValueUtils.getValue(areaName));
        address.put("addressCode", areaCode);
        address.put("addressDetail", detail);
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        params.addBodyParameter("houseOwnerName", name);
        params.addBodyParameter("houseOwnerTel", tel);
        params.addBodyParameter("houseOwnerId", idNo);
        // The address is sent as one JSON string field, not as separate parameters.
        params.addBodyParameter("address", address.toJSONString());
        params.addBodyParameter("unlockName", unlockName);
        params.addBodyParameter("unlockTel", unlockTel);
        params.addBodyParameter("unlockId", unlockId);
        params.addBodyParameter("istakeIdcard", istakeIdcard);
        // Sends an empty string when the owner's ID was checked, even if the hidden witness field
        // still holds text.
        params.addBodyParameter("thirdPartyId", "2".equals(istakeIdcard) ? thirdPartyId : "");
        params.addBodyParameter("images", imagePath);
        HttpUtil.post(this, UrlConfig.UNLOCK_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // Closes only on success; on failure the form stays filled.
                showSuccess("数据提交成功");
                finish();
            }

            @Override
            public void complete(String s) {
            }
        });
    }
}
