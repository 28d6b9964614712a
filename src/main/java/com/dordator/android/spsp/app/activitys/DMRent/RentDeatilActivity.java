package com.dordator.android.spsp.app.activitys.DMRent;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 当面租房详情（"id"）：出租人、租房人、房屋地址、出租日期、状态（1 已出租、2 已退租，与列表一致）、
 * 租房人身份证照片；已出租时可退租（DMRENT_BACK）。
 */
@ContentView(R.layout.activity_rent_detail)
public class RentDeatilActivity extends BaseAppActivity {
    @ViewInject(R.id.rent_czr_name)
    private TextView czrName;
    @ViewInject(R.id.rent_czr_id)
    private TextView czrIdNo;
    @ViewInject(R.id.rent_czr_mobile)
    private TextView czrMobile;
    @ViewInject(R.id.rent_zjr_name)
    private TextView zjrName;
    @ViewInject(R.id.rent_zjr_id)
    private TextView zjrIdNo;
    @ViewInject(R.id.rent_zjr_mobile)
    private TextView zjrMobile;
    @ViewInject(R.id.rent_address)
    private TextView address;
    @ViewInject(R.id.rent_date)
    private TextView date;
    @ViewInject(R.id.state)
    private TextView state;
    @ViewInject(R.id.rent_idcard_img)
    private ImageView idCardImg;
    @ViewInject(R.id.rent_back)
    private Button back;

    private String id;
    private String phone;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        back.setVisibility(View.GONE);
        getData();
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.DMRENT_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject object = JSON.parseObject(result);
                czrName.setText(Helper.value(object.getString("czrName"), "未知"));
                czrIdNo.setText(Helper.value(object.getString("czrIdNo"), "未知"));
                phone = object.getString("czrMobile");
                czrMobile.setText(Helper.value(phone, "未知"));
                zjrName.setText(Helper.value(object.getString("zjrName"), ""));
                zjrIdNo.setText(Helper.value(object.getString("zjrIdNo"), ""));
                zjrMobile.setText(Helper.value(object.getString("zjrMobile"), ""));
                String addr = object.getString("address");
                if (!StringUtils.isEmpty(addr)) {
                    AddressModel model = JSON.parseObject(addr, AddressModel.class);
                    if (model != null) {
                        address.setText(ValueUtils.spl(model.getAddressName()) + Helper.value(model.getAddressDetail(), ""));
                    }
                }
                long time = object.getLongValue("czTime");
                if (time > 0) {
                    date.setText(TimerHelper.getFromatDate("yyyy-MM-dd", time));
                }
                String s = object.getString("state");
                if ("1".equals(s)) {
                    state.setText("已出租");
                    back.setVisibility(View.VISIBLE);
                } else if ("2".equals(s)) {
                    state.setText("已退租");
                    back.setVisibility(View.GONE);
                }
                String path = object.getString("zjrIdCardPath");
                if (!StringUtils.isEmpty(path)) {
                    ImageUtil.ShowIamge(idCardImg, UrlConfig.BASE_IMAGE_URL + path);
                }
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    @Event(R.id.rent_czr_mobile)
    private void onCall(View v) {
        if (!StringUtils.isEmpty(phone)) {
            PhoneUtils.calldial(phone, this);
        }
    }

    @Event(R.id.rent_back)
    private void onBack(View v) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.DMRENT_BACK, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showSuccess("退租成功");
                getData();
            }

            @Override
            public void complete(String result) {
            }
        });
    }
}
