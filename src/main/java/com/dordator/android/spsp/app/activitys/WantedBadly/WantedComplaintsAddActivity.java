package com.dordator.android.spsp.app.activitys.WantedBadly;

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
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 举报通缉人员：WantedBadlyFragment 给出通缉令 id、被通缉人 name 与通缉级别 state。
 * 填写举报人姓名、联系电话（默认取登录用户）、发现地点、线索说明与图片（UP_LOAD_FILE），
 * 提交 UrlConfig.WANTED_COMPLAINT_ADD（id、name、linkPhone、address、intro、images），
 * 即 MyComplaintsDetailActivity 所显示的举报人一栏；新举报为未受理。
 */
@ContentView(R.layout.activity_wanted_complaints_add)
public class WantedComplaintsAddActivity extends BaseTackPhotoActivity {

    @ViewInject(R.id.txtWantedName)
    private TextView txtWantedName;
    @ViewInject(R.id.txtWantedLevel)
    private TextView txtWantedLevel;
    @ViewInject(R.id.edtName)
    private EditText edtName;
    @ViewInject(R.id.edtLinkPhone)
    private EditText edtLinkPhone;
    @ViewInject(R.id.edtAddress)
    private EditText edtAddress;
    @ViewInject(R.id.edtIntro)
    private EditText edtIntro;
    @ViewInject(R.id.picBox)
    private LinearLayout picBox;

    private String wantedId;
    /*已上传图片的路径，逗号分隔*/
    private String images = "";

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            wantedId = bundle.getString("id");
            txtWantedName.setText(Helper.value(bundle.getString("name"), ""));
            txtWantedLevel.setText("通缉级别：" + Helper.value(bundle.getString("state"), ""));
        }
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        if (user != null) {
            edtName.setText(Helper.value(user.getString("realName"), ""));
            edtLinkPhone.setText(Helper.value(user.getString("mobile"), ""));
        }
    }

    @Event(R.id.btnAddPic)
    private void onAddPic(View view) {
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
                images += (images.length() == 0 ? "" : ",") + str;
                ImageView img = new ImageView(WantedComplaintsAddActivity.this);
                int size = (int) (64 * getResources().getDisplayMetrics().density);
                picBox.addView(img, new LinearLayout.LayoutParams(size, size));
                ImageUtil.ShowIamge(img, UrlConfig.BASE_IMAGE_URL + str);
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.btnCommit)
    private void onCommit(View view) {
        String name = edtName.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入您的姓名！");
            return;
        }
        String phone = edtLinkPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showCustomToast("请输入联系电话！");
            return;
        }
        String intro = edtIntro.getText().toString().trim();
        if (StringUtils.isEmpty(intro)) {
            showCustomToast("请输入线索说明！");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", wantedId);
        params.addBodyParameter("name", name);
        params.addBodyParameter("linkPhone", phone);
        params.addBodyParameter("address", edtAddress.getText().toString().trim());
        params.addBodyParameter("intro", intro);
        params.addBodyParameter("images", images);
        HttpUtil.post(this, UrlConfig.WANTED_COMPLAINT_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showSuccess("举报成功，感谢您的配合！");
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }
}
