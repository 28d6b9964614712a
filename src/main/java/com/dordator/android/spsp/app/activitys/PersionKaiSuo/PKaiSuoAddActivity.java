/*
 * Collects a house owner's name, phone, ID number and address, plus a chosen unlocking enterprise,
 * checks each value, and posts them to UrlConfig.PERSION_KAIAUO_ADD. Three taps open pickers that
 * return results. ks_area and kaisuo_wuzhu_address both open AreaSelectActivity2, told apart by
 * the "flag" extra that comes back in the result, and qiye opens PKaiSuoCompanyActivity for the
 * area held in areaIDs. onActivityResult writes the picked values into fields that commitData
 * reads later, so ks_area must be chosen before qiye, and changing that area clears the enterprise
 * text.
 */
package com.dordator.android.spsp.app.activitys.PersionKaiSuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.activity_kai_suo_add2)
public class PKaiSuoAddActivity extends BaseTackPhotoActivity{

    @ViewInject(R.id.kaisuo_wuzhu_name)
    private TextView kaisuo_wuzhu_name;

    @ViewInject(R.id.kaisuo_wuzhu_phone)
    private TextView kaisuo_wuzhu_phone;

    @ViewInject(R.id.kaisuo_wuzhu_ID)
    private TextView kaisuo_wuzhu_ID;

    @ViewInject(R.id.kaisuo_wuzhu_address)
    private TextView kaisuo_wuzhu_address;

    @ViewInject(R.id.kaisuo_wuzhu_detail_address)
    private TextView kaisuo_wuzhu_detail_address;

    @ViewInject(R.id.ks_area)
    private TextView ks_area;

    @ViewInject(R.id.qiye)
    private TextView qiye;

    /**
     * Area id from the most recent area pick, whichever field it was for; it is copied into
     * areaIDs or areIds depending on the returned flag.
     */
    private String areaId;
    /**
     * Enterprise area, set only by a flag-1 pick and passed as "code" to the enterprise list.
     */
    private String areaIDs;
    /**
     * Id of the picked enterprise, sent as enterpriseAuthRefId; only a "company_type" result sets
     * it.
     */
    private String CompanyValue;
    /**
     * Display text of the last picked area, shown in whichever field the flag selects.
     */
    private String sArea;
    private String sArea1;
    /**
     * Area id of the owner's address, set only by a flag-2 pick and sent as addressCode.
     */
    private String areIds;
    private String code;

    @Override
    protected void init() {

    }

    @Event(R.id.kaisuo_wuzhu_address)
    private void address(View view) {
        Bundle bundle = new Bundle();
        // Flag 2 marks the result as the owner's address, so onActivityResult fills
        // kaisuo_wuzhu_address and areIds instead of the enterprise area.
        bundle.putInt("flag",2);
        startActivityForResult(AreaSelectActivity2.class,"地区选择",bundle);
    }

    @Event(R.id.qiye)
    private void company(View view) {
        String addrs = ks_area.getText().toString().trim();

        // The enterprise list is fetched per area, so with no area text the picker is not opened
        // and a toast asks for the area first.
        if (StringUtils.isEmpty(addrs)){
            showCustomToast("请先选择企业地区");
        }else {
            Bundle bundle = new Bundle();
            // areaIDs is the area chosen for the enterprise; PKaiSuoCompanyActivity sends
            // it as "code" when it fetches the list.
            bundle.putString("code",areaIDs);
            startActivityForResult(PKaiSuoCompanyActivity.class,"开锁公司",bundle);
        }
    }


    @Event(R.id.ks_area)
    private void selectArea(View view) {
        Bundle bundle = new Bundle();
        // Flag 1 marks the result as the enterprise area; picking a different area than before
        // clears qiye.
        bundle.putInt("flag",1);
        startActivityForResult(AreaSelectActivity2.class,"地区选择",bundle);
    }

    /**
     * 数据提交
     * @param view
     */
    @Event(R.id.kaisuo_commit_data)
    private void commitData(View view) {
        // The checks run as one chain. The first failing value shows a toast and nothing is
        // posted, and params gains a field only after that field's check passes. Example: a
        // 21-character name stops at the length check, so params holds only enterpriseAuthRefId
        // and is then dropped.
        EGRequestParams params = new EGRequestParams();
            String company = qiye.getText().toString().trim();
            // The check reads qiye's displayed text, but the request sends CompanyValue, the id
            // that came back with that name.
            if (StringUtils.isEmpty(company)){
                showCustomToast("请选择开锁企业");
            }else {
                params.addBodyParameter("enterpriseAuthRefId",CompanyValue);

                String name = kaisuo_wuzhu_name.getText().toString().trim();
                if (StringUtils.isEmpty(name)){
                    showCustomToast("请输入屋主姓名！");
                }else if (name.length() > 20) {
                    showCustomToast("姓名长度不能超过20个字符！");
                }else if (EmojiUtils.containsEmoji(name)){
                    showCustomToast("姓名不能输入表情，请重新输入");
                }else {
                    params.addBodyParameter("houseOwnerName",name);

                    String phone = kaisuo_wuzhu_phone.getText().toString().trim();
                    if (StringUtils.isEmpty(phone)){
                        showCustomToast("请输入屋主手机号码");
                    }else if (!PhoneUtils.isMobileNO(phone)){
                        showCustomToast("请输入正确格式的屋主手机号码");
                    }else {
                        params.addBodyParameter("houseOwnerTel",phone);

                        // Each failed ID check returns from the method, so no request is sent. The
                        // ID must be non-empty, pass IDCardUtils.isIDCard and contain no emoji.
                        String ID = kaisuo_wuzhu_ID.getText().toString().trim();
                        try {
                            if (StringUtils.isEmpty(ID)) {
                                showCustomToast("请输入买方身份证号码");
                                return;
                            }

                            if (!IDCardUtils.isIDCard(ID)) {
                                showCustomToast("输入身份证号格式不正确，请重新输入");
                                return;
                            }
                            if (EmojiUtils.containsEmoji(ID)){
                                showCustomToast("身份证号不能输入表情，请重新输入");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        params.addBodyParameter("houseOwnerId",ID);

                        String address = kaisuo_wuzhu_address.getText().toString().trim();
                        String detail_address = kaisuo_wuzhu_detail_address.getText().toString().trim();

                        if (StringUtils.isEmpty(address)){
                            showCustomToast("请选择地址");
                        }else if (StringUtils.isEmpty(address)){
                            showCustomToast("请选择地址");
                        }else if (StringUtils.isEmpty(detail_address)){
                            showCustomToast("请输入详细地址");
                        }else if (detail_address.length() > 80){
                            showCustomToast("请输入80字符以内的详细地址");
                        }else {
                            // The address is sent as one "address" field holding a JSON string
                            // with the keys addressName, addressCode and addressDetail.
                            // PKaiSuoDetailActivity reads the same keys back through AddressModel.
                            JSONObject addres_json = new JSONObject();
                            addres_json.put("addressName",address);
                            addres_json.put("addressCode",areIds);
                            addres_json.put("addressDetail",detail_address);
                            params.addBodyParameter("address",addres_json.toJSONString());
                            HttpUtil.post(PKaiSuoAddActivity.this,UrlConfig.PERSION_KAIAUO_ADD,params,new HttpUtil.Ok() {
                                @Override
                                public void success(String str) {
                                    // Only success acts: it shows a toast and closes the form.
                                    // complete is empty, so the form stays open unless success is
                                    // called.
                                    showSuccess("数据提交成功");
                                    finish();
                                }

                                @Override
                                public void complete(String str) {

                                }
                            });
                        }
                    }

                }
            }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from both pickers arrive here with request code 1. The "type" extra separates an
        // area result ("area_select1") from an enterprise result ("company_type").
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if ("area_select1".equals(bundle.getString("type"))){
                    int flag = bundle.getInt("flag");
                    sArea = bundle.getString("area");
                    areaId = bundle.getString("area_id");
                    if (flag == 1){
                        // Comparing with the stored enterprise area keeps the picked enterprise
                        // when the same area is chosen again. Example: areaIDs "A" and a new pick
                        // "B" clears qiye and stores "B", so commitData rejects the form until an
                        // enterprise from "B" is picked.
                        if (!areaId.equals(areaIDs)){
                            qiye.setText("");
                            areaIDs = areaId;
                        }
                        ks_area.setText(ValueUtils.getValue(sArea));
                    }else if (flag == 2){
                        areIds = areaId;
                        kaisuo_wuzhu_address.setText(ValueUtils.getValue(sArea));
                    }
                }else if ("company_type".equals(bundle.get("type"))){
                    qiye.setText(bundle.getString("company_name"));
                    // Company_Value carries the id of the tapped row in PKaiSuoCompanyActivity.
                    CompanyValue = bundle.getString("Company_Value");
                }
            }
        }
    }
}
