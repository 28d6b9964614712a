/*
 * Records one consigned item: the depositor's name, ID number and phone, the item name and
 * description, a suspicious flag with remarks, and one photo. These are posted with a category and
 * the enterprise id to CONSIGNMENT_ADD. The photo is uploaded as soon as it is taken, and the
 * server path returned is kept in imagePath and sent later with the form, so submitting requires
 * an upload to have succeeded first. The Yes and No handlers keep the suspicious flag and the
 * visibility of the remarks panel in step.
 */
package com.dordator.android.spsp.app.activitys.tehang.consignment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.utils.EmojiUtils;
import com.dordator.android.spsp.app.utils.IDCardUtils;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 寄卖/押运（TH013、TH024）登记一件物品：委托人姓名、身份证号、电话，物品名称与描述，是否可疑及可疑说明，一张照片；
 * 提交 CONSIGNMENT_ADD。category 与 ConsignmentListActivity 查询时发的相同（type "jimai" 为 1，"jidi" 为 2，其余 0），
 * 列表因此能查到这里登记的记录。
 */
@ContentView(R.layout.activity_consignment_add)
public class ConsignmentAddActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.edtName)
    private EditText edtName;
    @ViewInject(R.id.edtIdCard)
    private EditText edtIdCard;
    @ViewInject(R.id.edtPhone)
    private EditText edtPhone;
    @ViewInject(R.id.edtGoodsName)
    private EditText edtGoodsName;
    @ViewInject(R.id.edtDescription)
    private EditText edtDescription;
    @ViewInject(R.id.layoutRemarks)
    private LinearLayout layoutRemarks;
    @ViewInject(R.id.edtRemarks)
    private EditText edtRemarks;
    @ViewInject(R.id.imgPhoto)
    private ImageView imgPhoto;

    private String enterpriseRefId;
    /**
     * Keeps the default "0" when there are no extras or when type is neither "jimai" nor "jidi".
     */
    private String category = "0";
    /**
     * Starts false and changes only when the user taps Yes or No.
     */
    private boolean suspicious = false;
    /**
     * Holds the server path from the last successful upload. A new photo replaces it, so only one
     * path is ever submitted.
     */
    private String imagePath;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            String type = bundle.getString("type");
            if ("jimai".equals(type)) {
                category = "1";
            } else if ("jidi".equals(type)) {
                category = "2";
            }
        }
    }

    @Event(R.id.rbSuspiciousYes)
    private void onYes(View view) {
        suspicious = true;
        layoutRemarks.setVisibility(View.VISIBLE);
    }

    @Event(R.id.rbSuspiciousNo)
    private void onNo(View view) {
        suspicious = false;
        layoutRemarks.setVisibility(View.GONE);
    }

    @Event(R.id.imgPhoto)
    private void onPhoto(View view) {
        takePic();
    }

    /**
     * After the base-class handling, the file is uploaded uncompressed to UP_LOAD_FILE. The
     * response string is stored as the image path and displayed by prefixing BASE_IMAGE_URL; for
     * example, a response of "a/b.jpg" loads BASE_IMAGE_URL + "a/b.jpg".
     */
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
        String name = edtName.getText().toString().trim();
        String idCard = edtIdCard.getText().toString().trim();
        String phone = edtPhone.getText().toString().trim();
        String goodsName = edtGoodsName.getText().toString().trim();
        String description = edtDescription.getText().toString().trim();
        // remarks is read even when the item is not suspicious. It is only checked and sent when
        // suspicious is true.
        String remarks = edtRemarks.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入姓名");
            return;
        } else if (name.length() > 20 || EmojiUtils.containsEmoji(name)) {
            showCustomToast("请输入20字以内的姓名");
            return;
        }
        if (!IDCardUtils.isIDCard(idCard)) {
            showCustomToast("请输入正确格式的身份证号");
            return;
        }
        if (!PhoneUtils.isMobileNO(phone)) {
            showCustomToast("请输入正确的手机号码");
            return;
        }
        // The goods name must be 1 to 50 characters. The description may be empty but cannot
        // exceed 200 characters.
        if (StringUtils.isEmpty(goodsName)) {
            showCustomToast("请输入物品名称");
            return;
        } else if (goodsName.length() > 50) {
            showCustomToast("请输入50字以内的物品名称");
            return;
        }
        if (description.length() > 200) {
            showCustomToast("请输入200字以内的物品描述");
            return;
        }
        // Remarks are required only after Yes was tapped. Text left in the hidden field after
        // switching to No is ignored.
        if (suspicious && StringUtils.isEmpty(remarks)) {
            showCustomToast("请输入可疑描述");
            return;
        }
        // Blocks submission until an upload has returned a path. A photo whose upload has not yet
        // succeeded still fails this check.
        if (StringUtils.isEmpty(imagePath)) {
            showCustomToast("请至少上传1张照片");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        params.addBodyParameter("category", category);
        params.addBodyParameter("name", name);
        params.addBodyParameter("idCard", idCard);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("goodsName", goodsName);
        params.addBodyParameter("description", description);
        // The flag is encoded as "1" for suspicious and "2" otherwise; the detail screen tests for
        // "1". Remarks are sent empty when the item is not suspicious.
        params.addBodyParameter("isSuspicious", suspicious ? "1" : "2");
        params.addBodyParameter("suspiciousRemarks", suspicious ? remarks : "");
        params.addBodyParameter("images", imagePath);
        HttpUtil.post(this, UrlConfig.CONSIGNMENT_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                showSuccess("数据提交成功");
                finish();
            }

            @Override
            public void complete(String s) {
            }
        });
    }
}
