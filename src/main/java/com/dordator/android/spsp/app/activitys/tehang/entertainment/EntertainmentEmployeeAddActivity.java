/*
 * Form for adding an entertainment venue employee under the enterprise passed in the extras. The
 * entry date starts as today in yyyy-MM-dd and can be replaced from a date picker. Submitting
 * checks the fields one at a time, stopping at the first failure with a toast, then posts them to
 * the add endpoint and closes on success. A photo of an ID card can fill the name and ID fields:
 * takePic leads to takeSuccess, then upFile uploads the image, and getORC sends the returned URL
 * for recognition and copies the matching items into the fields.
 */
package com.dordator.android.spsp.app.activitys.tehang.entertainment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 新增娱乐场所工作人员
 */
@ContentView(R.layout.activity_entertainment_employee_add)
public class EntertainmentEmployeeAddActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.employee_name)
    private EditText employee_name;
    @ViewInject(R.id.txt_time4)
    private TextView txt_time4;
    @ViewInject(R.id.employee_ID)
    private EditText employee_ID;
    @ViewInject(R.id.Tel)
    private EditText Tel;
    @ViewInject(R.id.employadd_detailaddress)
    private EditText employadd_detailaddress;
    @ViewInject(R.id.pai_sfz)
    private TextView pai_sfz;

    private String time;

    //企业Refid
    private String enterpriseRefId;

    @Override
    protected void init() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId= bundle.getString("enterpriseRefId");
        }

        //设置初始默认入职时间
        Date date = new Date();
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(date);
        txt_time4.setText(time);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String  str = simpleDateFormat.format(new Date());
        txt_time4.setText(str);

    }


    private Dialog dialog1 = null;
    /**
     * Created once with the activity, so the picker always opens on that date, not on a date
     * picked earlier.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * 点击弹出日期控件
     *
     * @param view
     */
    @Event(R.id.date)
    private void date(View view) {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month is zero-based, so 1 is added; values are not zero-padded, e.g. month 2,
                // day 5 gives "-3-5" where the default text would read "-03-05".
                String s = year + "-" + (month + 1) + "-" + dayOfMonth;
                txt_time4.setText(s);
                txt_time4.setTextColor(Color.parseColor("#333333"));
            }
        };
        dialog1 = new DatePickerDialog(this, listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 新增
     *
     * @param view
     */
    @Event(R.id.commitMessage)
    private void commitMessage(View view) {
        EGRequestParams params = new EGRequestParams();

        // The name must be non-empty, at most 20 characters and free of emoji.
        String employeeName = employee_name.getText().toString().trim();
        if (StringUtils.isEmpty(employeeName)) {
            showCustomToast("请输入员工姓名");
            return;
        } else if (employeeName.length() > 20) {
            showCustomToast("请输入20个字符以内的姓名");
            return;
        } else if (EmojiUtils.containsEmoji(employeeName)) {
            showCustomToast("员工姓名不能输入表情，请重新输入");
            return;
        }
        params.addBodyParameter("name", employeeName);



        String eID = employee_ID.getText().toString().trim();
        // An exception thrown by any of these checks is caught, and execution continues to add
        // idNo.
        try {
            if (StringUtils.isEmpty(eID)) {
                showCustomToast("请输入身份证号");
                return;
            } else if (!IDCardUtils.isIDCard(eID)){
                showCustomToast("请输入正确格式的身份证号");
                return;
            }else if (EmojiUtils.containsEmoji(eID)) {
                showCustomToast("身份证号不能输入表情，请重新输入");
                return;
            }
        } catch (Exception e) {

        }

        params.addBodyParameter("idNo", eID);

        final String tel = Tel.getText().toString().trim();
        if (StringUtils.isEmpty(tel)) {
            showCustomToast("联系电话不可为空！");
            return;
        } else if (!PhoneUtils.isMobileNO(tel) && !PhoneUtils.isPhone(ValueUtils.getValues(tel))) {
            showCustomToast("联系电话格式不正确！");
            return;
        } else {
            params.addBodyParameter("tel", tel);
        }

        String detailaddress = employadd_detailaddress.getText().toString().trim();
        if (StringUtils.isEmpty(detailaddress)) {
            showCustomToast("员工地址不可为空！");
            return;
        } else if (detailaddress.length() > 100) {
            showCustomToast("员工地址不可超过100字符！");
            return;
        }
        params.addBodyParameter("staffAddress", detailaddress);

        // Holds either today's default or the picker's unpadded date string.
        String times = txt_time4.getText().toString().trim();
        if(StringUtils.isEmpty(times)){
            showCustomToast("请选择入职时间");
            return;
        }
        params.addBodyParameter("entryTime", times);

        // Stays null when the activity was started without extras.
        params.addBodyParameter("enterpriseRefId",enterpriseRefId);

        HttpUtil.post(this, UrlConfig.EMPLOYEE_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The form closes only on success; on failure it stays open with the entered
                // values.
                showSuccess("数据提交成功");
                finish();

            }

            @Override
            public void complete(String str) {

            }
        });

    }


    /**
     * 识别照片
     *
     * @param url
     */
    private void getORC(final String url) {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("imgURL", url);
        para.addBodyParameter("appId", "YOUR_APP_ID");
        HttpUtil.post(this, UrlConfig.ORC, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {

                JSONObject jsonObject = JSON.parseObject(str);
                // A reply without "message" is ignored silently; status 2 is treated as a
                // successful recognition.
                JSONObject mesage = jsonObject.getJSONObject("message");
                if (mesage != null) {
                    int status = mesage.getIntValue("status");
                    if (status == 2) {
                        JSONArray cardsinfo = jsonObject.getJSONArray("cardsinfo");
                        if (cardsinfo != null) {
                            // Only the first recognized card is read, and its items are matched by
                            // their "desc" labels.
                            JSONObject jb2 = (JSONObject) cardsinfo.get(0);
                            JSONArray items = jb2.getJSONArray("items");
                            if (items != null) {
                                for (int i = 0; i < items.size(); i++) {
                                    JSONObject jb = (JSONObject) items.get(i);
                                    // Each item is compared with both labels, so the name and the
                                    // ID number can come from any positions in the list.
                                    if ("姓名".equals(jb.getString("desc"))) {
                                        employee_name.setText(jb.getString("content"));
                                    }
                                    if ("公民身份号码".equals(jb.getString("desc"))) {
                                        employee_ID.setText(jb.getString("content"));
                                    }
                                }
                            }
                        }
                    } else {
                        showCustomToast("识别失败，请重新上传！");
                    }
                }
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    /**
     * 点击相机拍摄
     *
     * @param view
     */
    @Event(R.id.pai_sfz)
    private void onSfz(View view) {
        takePic();
    }

    /**
     * 拍照回调
     *
     * @param path
     */
    @Override
    public void takeSuccess(String path) {
        // Calls the base class first, then uploads the saved photo from its path.
        super.takeSuccess(path);
        //获取拍摄的照片返回路径
        File file = new File(path);
        //上传照片
        upFile(file);

    }

    /**
     * 上传照片
     *
     * @param file
     */
    private void upFile(File file) {
        // The bytes are divided by 1024 as integers before the float division, e.g. 2,150,000
        // bytes gives 2099 KB, about 2.05 MB, which is rejected, while exactly 2048 KB gives 2.0,
        // which passes.
        long length = file.length() / 1024;
        double mb = length / 1024.0;

        if (mb > 2) {
            showCustomToast("请上传2M以内的图片！");
            return;
        }

        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", file);//要上传的文件
        para.addBodyParameter("isCompress", "false");//是否压缩
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The upload reply string is passed on as the image URL for recognition.
                getORC(str);

            }

            @Override
            public void complete(String str) {

            }
        });
    }
}
