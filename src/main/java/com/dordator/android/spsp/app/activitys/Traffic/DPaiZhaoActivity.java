package com.dordator.android.spsp.app.activitys.Traffic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.dordator.android.spsp.app.activitys.Comm.WeatherSelectActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 拍照取证：事故类别（1 单车、2 双车，双车另拍双方全景）、地点、天气（WeatherSelectActivity）与现场照片
 * （相机或相册，UP_LOAD_FILE），提交 TRAFFIC_ADD（无 id 时记下一起新事故），事故状态为 1 拍照取证。
 * 照片字段与 ScenePhotosFragment 读取的一致。extras：id（已有事故），show=false 时只查看。
 */
@ContentView(R.layout.activity_dpaizhao)
public class DPaiZhaoActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.rb_single)
    private RadioButton rb_single;
    @ViewInject(R.id.rb_double)
    private RadioButton rb_double;
    @ViewInject(R.id.et_place)
    private EditText et_place;
    @ViewInject(R.id.tv_weather)
    private TextView tv_weather;
    @ViewInject(R.id.ll_panorama)
    private View ll_panorama;
    @ViewInject(R.id.tv_more)
    private TextView tv_more;
    @ViewInject(R.id.btn_commit)
    private Button btn_commit;

    private String id;
    private boolean show = true;
    private String weather;
    /** 照片字段名 → 上传后的相对路径；otherImage 为逗号分隔的多张 */
    private final Map<String, String> images = new HashMap<>();
    /** 正在拍的照片字段 */
    private String slot;

    private static final String[] FIELDS = {"sideFrontImage", "sideRearImage", "ownPanorama", "otherPanorama", "collisionSiteImage", "otherImage"};
    private static final int[] VIEWS = {R.id.iv_front, R.id.iv_rear, R.id.iv_own, R.id.iv_other, R.id.iv_collision, R.id.iv_more};

    @Override
    protected void init() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            id = b.getString("id");
            show = b.getBoolean("show", true);
        }
        for (int i = 0; i < FIELDS.length; i++) {
            final String field = FIELDS[i];
            findViewById(VIEWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (show) {
                        slot = field;
                        takePic();
                    }
                }
            });
        }
        rb_single.setChecked(true);
        if (!show) {
            rb_single.setEnabled(false);
            rb_double.setEnabled(false);
            et_place.setEnabled(false);
            tv_weather.setEnabled(false);
            btn_commit.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(id)) {
            getData();
        }
    }

    @Event(R.id.rb_single)
    private void onSingle(View view) {
        ll_panorama.setVisibility(View.GONE);
    }

    @Event(R.id.rb_double)
    private void onDouble(View view) {
        ll_panorama.setVisibility(View.VISIBLE);
    }

    @Event(R.id.tv_weather)
    private void onWeather(View view) {
        startActivityForResult(WeatherSelectActivity.class, "天气", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && "weather".equals(data.getStringExtra("type"))) {
            weather = data.getStringExtra("id");
            tv_weather.setText(data.getStringExtra("name"));
        }
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.TRAFFIC_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String body) {
                JSONObject record = JSON.parseObject(body).getJSONObject("record");
                if ("2".equals(record.getString("category"))) {
                    rb_double.setChecked(true);
                    ll_panorama.setVisibility(View.VISIBLE);
                } else {
                    rb_single.setChecked(true);
                    ll_panorama.setVisibility(View.GONE);
                }
                et_place.setText(record.getString("accidentPlace"));
                weather = record.getString("weather");
                tv_weather.setText(record.getString("weatherName"));
                for (String f : FIELDS) {
                    if (!StringUtils.isEmpty(record.getString(f))) {
                        images.put(f, record.getString(f));
                    }
                }
                showImages();
            }

            @Override
            public void complete(String res) {
            }
        });
    }

    private void showImages() {
        for (int i = 0; i < FIELDS.length; i++) {
            String path = images.get(FIELDS[i]);
            if (!StringUtils.isEmpty(path)) {
                String[] all = path.split(",");
                ImageUtil.ShowIamge((ImageView) findViewById(VIEWS[i]), UrlConfig.BASE_IMAGE_URL + all[all.length - 1]);
            }
        }
        String more = images.get("otherImage");
        tv_more.setText("其他照片（" + (StringUtils.isEmpty(more) ? 0 : more.split(",").length) + "张）");
    }

    @Override
    public void takeSuccess(String path) {
        super.takeSuccess(path);
        final String field = slot;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // 其他照片可拍多张，逐张追加
                String old = images.get(field);
                if ("otherImage".equals(field) && !StringUtils.isEmpty(old)) {
                    images.put(field, old + "," + str);
                } else {
                    images.put(field, str);
                }
                showImages();
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.btn_commit)
    private void onCommit(View view) {
        boolean two = rb_double.isChecked();
        String place = et_place.getText().toString().trim();
        if (StringUtils.isEmpty(place)) {
            showCustomToast("请输入事故地点！");
            return;
        }
        if (StringUtils.isEmpty(weather)) {
            showCustomToast("请选择天气！");
            return;
        }
        if (StringUtils.isEmpty(images.get("sideFrontImage")) || StringUtils.isEmpty(images.get("sideRearImage"))
                || StringUtils.isEmpty(images.get("collisionSiteImage"))) {
            showCustomToast("请拍摄侧前方、侧后方和碰撞部位照片！");
            return;
        }
        if (two && (StringUtils.isEmpty(images.get("ownPanorama")) || StringUtils.isEmpty(images.get("otherPanorama")))) {
            showCustomToast("请拍摄双方全景照片！");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        if (!StringUtils.isEmpty(id)) {
            params.addBodyParameter("id", id);
        } else {
            params.addBodyParameter("accidentTime", TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()));
        }
        params.addBodyParameter("category", two ? "2" : "1");
        params.addBodyParameter("accidentPlace", place);
        params.addBodyParameter("weather", weather);
        for (String f : FIELDS) {
            if ((two || (!"ownPanorama".equals(f) && !"otherPanorama".equals(f))) && images.get(f) != null) {
                params.addBodyParameter(f, images.get(f));
            }
        }
        HttpUtil.post(this, UrlConfig.TRAFFIC_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String body) {
                showCustomToast("提交成功！");
                JSONObject user = PreferencesUtil.getInstatnce(DPaiZhaoActivity.this).getUser(DPaiZhaoActivity.this);
                user.put("trf_state", 1);
                PreferencesUtil.getInstatnce(DPaiZhaoActivity.this).saveUser(DPaiZhaoActivity.this, user.toJSONString());
                // 新事故：进入它的处理步骤
                if (StringUtils.isEmpty(id)) {
                    Bundle b = new Bundle();
                    b.putString("id", JSON.parseObject(body).getString("id"));
                    startActivity(AccidentProgressActivity.class, "事故处理", b);
                }
                finish();
            }

            @Override
            public void complete(String res) {
            }
        });
    }
}
