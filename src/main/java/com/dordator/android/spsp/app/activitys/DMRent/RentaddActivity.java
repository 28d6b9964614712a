package com.dordator.android.spsp.app.activitys.DMRent;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.utils.IDCardUtils;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 当面租房添加：租房人（当前用户：姓名、身份证号、手机号）与出租人当面登记一次租房。
 * 填出租人姓名、身份证号、手机号，房屋地址（地区、详细地址，与列表一样存为 AddressModel 的 JSON），
 * 租房人身份证照片（UP_LOAD_FILE）；提交 UrlConfig.DMRENT_ADD，新记录为已出租（state 1）。
 */
@ContentView(R.layout.activity_rent_add)
public class RentaddActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.rent_czr_name)
    private EditText czrName;
    @ViewInject(R.id.rent_czr_id)
    private EditText czrIdNo;
    @ViewInject(R.id.rent_czr_mobile)
    private EditText czrMobile;
    @ViewInject(R.id.rent_area)
    private EditText area;
    @ViewInject(R.id.rent_address_detail)
    private EditText addressDetail;
    @ViewInject(R.id.rent_idcard_img)
    private ImageView idCardImg;

    /*租房人身份证照片的相对路径*/
    private String idCardPath;

    @Override
    protected void init() {
    }

    @Event(R.id.rent_idcard_img)
    private void onPhoto(View v) {
        takePic();
    }

    @Override
    public void takeSuccess(String path) {
        super.takeSuccess(path);
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                idCardPath = str;
                ImageUtil.ShowIamge(idCardImg, UrlConfig.BASE_IMAGE_URL + idCardPath);
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.rent_commit)
    private void onCommit(View v) {
        String name = czrName.getText().toString().trim();
        String id = czrIdNo.getText().toString().trim();
        String mobile = czrMobile.getText().toString().trim();
        String areaName = area.getText().toString().trim();
        String detail = addressDetail.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入出租人姓名！");
        } else if (name.length() > 20) {
            showCustomToast("姓名长度不能超过20个字符！");
        } else if (!IDCardUtils.isIDCard(id)) {
            showCustomToast("请输入正确的出租人身份证号码");
        } else if (!PhoneUtils.isMobileNO(mobile)) {
            showCustomToast("请输入正确格式的出租人手机号码");
        } else if (StringUtils.isEmpty(areaName)) {
            showCustomToast("请输入房屋所在地区");
        } else if (StringUtils.isEmpty(detail)) {
            showCustomToast("请输入详细地址");
        } else if (StringUtils.isEmpty(idCardPath)) {
            showCustomToast("请上传租房人身份证照片！");
        } else {
            JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
            EGRequestParams params = new EGRequestParams();
            params.addBodyParameter("czrName", name);
            params.addBodyParameter("czrIdNo", id);
            params.addBodyParameter("czrMobile", mobile);
            JSONObject address = new JSONObject();
            address.put("addressName", areaName);
            address.put("addressDetail", detail);
            params.addBodyParameter("address", address.toJSONString());
            if (user != null) {
                params.addBodyParameter("zjrName", user.getString("realName"));
                params.addBodyParameter("zjrIdNo", user.getString("idCard"));
                params.addBodyParameter("zjrMobile", user.getString("mobile"));
            }
            params.addBodyParameter("zjrIdCardPath", idCardPath);
            HttpUtil.post(this, UrlConfig.DMRENT_ADD, params, new HttpUtil.Ok() {
                @Override
                public void success(String str) {
                    showSuccess("登记成功");
                    finish();
                }

                @Override
                public void complete(String str) {
                }
            });
        }
    }
}
