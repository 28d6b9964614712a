package com.dordator.android.spsp.app.activitys.KezhangApply;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 个人印章刻字详情（"id"，已审核的申请）：申请人、身份证号、手机号、刻字内容、申请时间、
 * 状态（1 待审核、2 同意、3 不同意、4 已完成，与列表一致）、审核意见、刻章企业、身份证照片。
 */
@ContentView(R.layout.activity_kezhang_detail)
public class KezhangApply_DetailActivity extends BaseAppActivity {
    @ViewInject(R.id.kz_name)
    private TextView kzName;
    @ViewInject(R.id.kz_id)
    private TextView kzId;
    @ViewInject(R.id.kz_tel)
    private TextView kzTel;
    @ViewInject(R.id.kz_content)
    private TextView kzContent;
    @ViewInject(R.id.kz_time)
    private TextView kzTime;
    @ViewInject(R.id.state)
    private TextView state;
    @ViewInject(R.id.kz_opinion)
    private TextView kzOpinion;
    @ViewInject(R.id.company_name)
    private TextView companyName;
    @ViewInject(R.id.kz_img)
    private ImageView kzImg;

    private String id;
    private String imagePath;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.COMPANYAPPLY_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject object = JSON.parseObject(result);
                kzName.setText(Helper.value(object.getString("handingName"), ""));
                kzId.setText(Helper.value(object.getString("handingId"), ""));
                kzTel.setText(Helper.value(object.getString("handingTel"), ""));
                kzContent.setText(Helper.value(object.getString("sealContent"), ""));
                long time = object.getLongValue("createTime");
                if (time > 0) {
                    kzTime.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
                }
                String s = object.getString("state");
                if ("1".equals(s)) {
                    state.setText("待审核");
                } else if ("2".equals(s)) {
                    state.setText("同意");
                } else if ("3".equals(s)) {
                    state.setText("不同意");
                } else if ("4".equals(s)) {
                    state.setText("已完成");
                }
                kzOpinion.setText(Helper.value(object.getString("auditIntro"), "暂无"));
                companyName.setText(Helper.value(object.getString("enterpriseName"), ""));
                JSONArray images = object.getJSONArray("imageList");
                if (images != null && images.size() > 0) {
                    imagePath = images.getJSONObject(0).getString("path");
                    ImageUtil.ShowIamge(kzImg, UrlConfig.BASE_IMAGE_URL + imagePath);
                }
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    @Event(R.id.kz_img)
    private void onImage(View v) {
        if (imagePath != null) {
            Bundle bundle = new Bundle();
            bundle.putString("image_type", "image_photo");
            bundle.putString("path", imagePath);
            startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
        }
    }
}
