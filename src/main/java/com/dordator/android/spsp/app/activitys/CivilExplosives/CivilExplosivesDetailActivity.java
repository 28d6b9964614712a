/*
 * Shows one civil-explosives application read-only. init takes id from the intent extras and posts
 * it to CIVIL_DETAIL. The success callback fills the labels and collects the attachment paths into
 * images, which onFiles later hands to the image browser.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosives;

import android.os.Bundle;
import android.view.View;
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
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 民用爆炸物品购买、运输许可申请详情（企业端 CivilExplosivesListActivity、公安端 GaCivilExplosivesListActivity 的一行）：
 * CIVIL_DETAIL 的申报号、办理环节、申请时间和 CivilExplosivesAddActivity 填写的字段，附件照片可浏览。
 */
@ContentView(R.layout.activity_civil_explosives_detail)
public class CivilExplosivesDetailActivity extends BaseAppActivity {

    @ViewInject(R.id.civil_detail_code)
    private TextView txtCode;
    @ViewInject(R.id.civil_detail_step)
    private TextView txtStep;
    @ViewInject(R.id.civil_detail_time)
    private TextView txtTime;
    @ViewInject(R.id.civil_detail_com_name)
    private TextView txtComName;
    @ViewInject(R.id.civil_detail_user)
    private TextView txtUser;
    @ViewInject(R.id.civil_detail_goods)
    private TextView txtGoods;
    @ViewInject(R.id.civil_detail_route)
    private TextView txtRoute;
    @ViewInject(R.id.civil_detail_police)
    private TextView txtPolice;
    @ViewInject(R.id.civil_detail_files)
    private TextView txtFiles;

    /*status 0 到 6 的办理环节，与列表一致*/
    static final String[] STEPS = {"未提交", "派出所审查", "治安大队审核", "分县局领导审批", "服务大厅(治安大队)打证", "办结", "办理失败"};

    private String id;
    /**
     * This list is filled only by the detail response. It stays empty until the response arrives,
     * so tapping the attachments before then does nothing.
     */
    private ArrayList<String> images = new ArrayList<>();

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.CIVIL_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject o = JSON.parseObject(result);
                txtCode.setText(Helper.value(o.getString("mbCode"), ""));
                // fastjson's getIntValue yields 0 for a missing status, which maps to the first
                // step. A value outside 0 to 6 shows an empty step instead of indexing past the
                // array.
                int status = o.getIntValue("status");
                txtStep.setText(status >= 0 && status < STEPS.length ? STEPS[status] : "");
                // A missing optime also reads as 0, and any value of 0 or less leaves the time
                // blank rather than formatting it.
                long time = o.getLongValue("optime");
                txtTime.setText(time > 0 ? TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time) : "");
                txtComName.setText(Helper.value(o.getString("comName"), ""));
                // The person, goods and office lines each join several fields with spaces, so an
                // absent field leaves only its separator.
                txtUser.setText(Helper.value(o.getString("userName"), "") + " " + Helper.value(o.getString("idCard"), "")
                        + " " + Helper.value(o.getString("tel"), ""));
                txtGoods.setText(Helper.value(o.getString("goodsName"), "") + " " + Helper.value(o.getString("amount"), "")
                        + " " + Helper.value(o.getString("purpose"), ""));
                // The route shows start and end joined by an arrow, and each side may be empty.
                txtRoute.setText(Helper.value(o.getString("startAddr"), "") + " → " + Helper.value(o.getString("endAddr"), ""));
                txtPolice.setText(Helper.value(o.getString("gajName"), "") + " " + Helper.value(o.getString("pcsName"), ""));
                // The list is cleared first so that a repeated success does not double it.
                images.clear();
                JSONArray list = o.getJSONArray("imageList");
                for (int i = 0; list != null && i < list.size(); i++) {
                    images.add(list.getJSONObject(i).getString("path"));
                }
                txtFiles.setText("附件照片" + images.size() + "张");
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    @Event(R.id.civil_detail_files)
    private void onFiles(View v) {
        if (images.isEmpty()) {
            return;
        }
        Bundle b = new Bundle();
        b.putString("image_type", "image_album");
        // A fresh serializable copy of the paths is passed, and the browser opens at the first
        // image.
        b.putSerializable("images", (Serializable) new ArrayList<>(images));
        b.putInt("position", 0);
        startActivity(ImageBrowserActivity.class, "图片浏览", b);
    }
}
