/*
 * Registers one vehicle rental from a form: typed renter fields, a car chosen on another screen,
 * an end date from a picker, and two groups of photos. Each photo is uploaded as soon as it is
 * taken, and its server path is appended to one of two lists. The licence flag, set by the two add
 * buttons before takePic, decides which list and preview row the upload lands in. The commit step
 * checks fields in a fixed order, stopping at the first failure, then posts everything and closes
 * the screen only when the server reports success.
 */
package com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.utils.EmojiUtils;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 机动车租赁：登记一笔出租（承租人姓名、性别、电话、家庭住址、驾驶证号，出租的车辆由 SelectCarNumberActivity
 * 从本企业车辆中选出，租赁截止日期，驾驶证照片与资料照片），提交 RECORDS_ADD；字段即
 * MotorVehicleRecordsDetailActivity 所显示的（车主、品牌、型号随所选车辆而来）。
 */
@ContentView(R.layout.activity_motor_vehicle_records_add)
public class MotorVehicleRecordsAddActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.edtRenterName)
    private EditText edtRenterName;
    @ViewInject(R.id.rbMale)
    private RadioButton rbMale;
    @ViewInject(R.id.rbFemale)
    private RadioButton rbFemale;
    @ViewInject(R.id.edtRenterTel)
    private EditText edtRenterTel;
    @ViewInject(R.id.edtRenterAddress)
    private EditText edtRenterAddress;
    @ViewInject(R.id.edtDriverNum)
    private EditText edtDriverNum;
    @ViewInject(R.id.txtCarNum)
    private TextView txtCarNum;
    @ViewInject(R.id.txtTimeLimit)
    private TextView txtTimeLimit;
    @ViewInject(R.id.licenceBox)
    private LinearLayout licenceBox;
    @ViewInject(R.id.documentBox)
    private LinearLayout documentBox;

    /**
     * Read from the launching extras. It is forwarded to the car picker and sent on commit, and it
     * stays null when the activity was started without extras.
     */
    private String enterpriseRefId;
    /**
     * Set only by a car_number result in onActivityResult. While it is empty, commit stops at the
     * licence-plate check.
     */
    private String carNumId;
    /**
     * Zero means no date chosen yet. Otherwise it holds the milliseconds of local midnight on the
     * picked day.
     */
    private long timeLimit;
    /** 正在拍的是驾驶证照片（true）还是资料照片。 */
    private boolean licence;
    /**
     * Server paths returned by UP_LOAD_FILE, in the order their uploads succeeded. Commit joins
     * them with commas.
     */
    private final List<String> licenceImages = new ArrayList<>();
    private final List<String> documentImages = new ArrayList<>();

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
        }
    }

    @Event(R.id.txtCarNum)
    private void onCarNum(View view) {
        Bundle bundle = new Bundle();
        // The picker receives the same enterprise id. Its answer comes back through
        // onActivityResult, tagged with type car_number.
        bundle.putString("enterpriseRefId", enterpriseRefId);
        startActivityForResult(SelectCarNumberActivity.class, "选择车牌号", bundle);
    }

    @Event(R.id.txtTimeLimit)
    private void onTimeLimit(View view) {
        // The dialog always opens on today's date, even if a deadline was already picked.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                Calendar chosen = Calendar.getInstance();
                // clear() wipes the time of day, so the stored value is midnight in the device's
                // zone. The month argument is zero-based, so picker month 0 is January.
                chosen.clear();
                chosen.set(year, month, day);
                timeLimit = chosen.getTimeInMillis();
                txtTimeLimit.setText(TimerHelper.getFromatDate("yyyy-MM-dd", timeLimit));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Event(R.id.btnAddLicence)
    private void onAddLicence(View view) {
        // The flag must be set before takePic. takeSuccess reads it to choose between the licence
        // list and the document list.
        licence = true;
        takePic();
    }

    @Event(R.id.btnAddDocument)
    private void onAddDocument(View view) {
        licence = false;
        takePic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying type car_number change the car; every other result is ignored
        // here.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                && "car_number".equals(data.getExtras().getString("type"))) {
            carNumId = data.getExtras().getString("carNumId");
            txtCarNum.setText(data.getExtras().getString("carNum"));
        }
    }

    @Override
    public void takeSuccess(String path) {
        super.takeSuccess(path);
        // The flag is copied when the upload starts. If the user taps the other add button before
        // the response arrives, the photo still goes to the group it was taken for.
        final boolean forLicence = licence;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                (forLicence ? licenceImages : documentImages).add(s);
                ImageView img = new ImageView(MotorVehicleRecordsAddActivity.this);
                // 64 dp converted to pixels; on a screen with density 3.0 each preview is 192 px
                // square.
                int size = (int) (64 * getResources().getDisplayMetrics().density);
                (forLicence ? licenceBox : documentBox).addView(img, new LinearLayout.LayoutParams(size, size));
                // The preview is loaded from the server copy, at BASE_IMAGE_URL plus the returned
                // path.
                ImageUtil.ShowIamge(img, UrlConfig.BASE_IMAGE_URL + s);
            }

            @Override
            public void complete(String s) {
            }
        });
    }

    @Event(R.id.btnCommit)
    private void onCommit(View view) {
        String name = edtRenterName.getText().toString().trim();
        String phone = edtRenterTel.getText().toString().trim();
        String address = edtRenterAddress.getText().toString().trim();
        String driverNum = edtDriverNum.getText().toString().trim();
        // Each failed check shows a toast and returns without sending anything. The address and
        // the document photos are never required.
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入承租人姓名");
            return;
        } else if (name.length() > 20 || EmojiUtils.containsEmoji(name)) {
            showCustomToast("请输入20字以内的姓名");
            return;
        }
        if (!rbMale.isChecked() && !rbFemale.isChecked()) {
            showCustomToast("请选择性别");
            return;
        }
        if (!PhoneUtils.isMobileNO(phone)) {
            showCustomToast("请输入正确的手机号码");
            return;
        }
        if (StringUtils.isEmpty(driverNum)) {
            showCustomToast("请输入驾驶证号");
            return;
        }
        if (StringUtils.isEmpty(carNumId)) {
            showCustomToast("请选择车牌号");
            return;
        }
        // Zero is the unset marker from the field declaration.
        if (timeLimit == 0) {
            showCustomToast("请选择租赁截止日期");
            return;
        }
        if (licenceImages.isEmpty()) {
            showCustomToast("请上传驾驶证照片");
            return;
        }
        // The true argument makes fastjson keep insertion order. Only addressDetail gets a value;
        // the code and name are sent as empty strings.
        JSONObject familyAddress = new JSONObject(true);
        familyAddress.put("addressCode", "");
        familyAddress.put("addressName", "");
        familyAddress.put("addressDetail", address);
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        params.addBodyParameter("name", name);
        // 1 is male and 2 is female. The earlier check guarantees one of the two buttons is
        // checked.
        params.addBodyParameter("sex", rbMale.isChecked() ? "1" : "2");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("familyAddress", familyAddress.toJSONString());
        params.addBodyParameter("driverNum", driverNum);
        params.addBodyParameter("carNumId", carNumId);
        // The plate text is whatever the car picker returned for display.
        params.addBodyParameter("carNum", txtCarNum.getText().toString());
        // The deadline goes as epoch milliseconds in decimal.
        params.addBodyParameter("timeLimit", String.valueOf(timeLimit));
        params.addBodyParameter("jszImages", join(licenceImages));
        // With no document photos this sends an empty string.
        params.addBodyParameter("zlImages", join(documentImages));
        HttpUtil.post(this, UrlConfig.RECORDS_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // The screen closes only on success. complete does nothing, so on any other
                // outcome the inputs stay on screen.
                showSuccess("数据提交成功");
                finish();
            }

            @Override
            public void complete(String s) {
            }
        });
    }

    /**
     * Puts a comma before every path except when the builder is still empty. For example,
     * ["a","b"] becomes "a,b", and an empty list becomes "".
     */
    private static String join(List<String> paths) {
        StringBuilder sb = new StringBuilder();
        for (String p : paths) {
            sb.append(sb.length() == 0 ? "" : ",").append(p);
        }
        return sb.toString();
    }
}
