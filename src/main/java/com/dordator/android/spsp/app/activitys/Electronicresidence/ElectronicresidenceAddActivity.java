package com.dordator.android.spsp.app.activitys.Electronicresidence;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.app.utils.IDCardUtils;
import com.dordator.android.spsp.app.utils.NameUtils;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 电子居住证申请（applyType 1）：姓名、性别、身份证号、联系电话、民族（ElctronicresidenceNationtype）、
 * 文化程度（ElctronicresidenceCulture）、婚姻状况（ELC_HUNYIN）、申请类别 jzzType（ElctronicresidenceApplytype：
 * 1 务工、2 就学、3 居住，与 ElctronicresidenceDetailActivity 一致）、户籍地址（ElctronicresidenceJiguan 选地区，另填详址）、
 * 现住址（同一地区选择，存为 AddressModel 的 JSON）、身份证正反面照片（idCardImgList，idCardImg 为正面），
 * 按申请类别的证明：就业填单位名称（dwmc）、入职日期（rssj）、劳动合同照片（ldhtlist）；就学填学校名称（xxmc）、
 * 入学日期（rxsj）、学生证照片（xszlist）；就居为租居（jjlx 1），填租住日期（zlsj）、租房合同照片（zfhtlist）。
 * 保存为待提交（state 1），提交为派出所审核（state 2），都走 ELC_SAVE；列表中待提交的申请带 "id" 打开，先读出再改。
 */
@ContentView(R.layout.activity_electronicresidence_add)
public class ElectronicresidenceAddActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.add_dianzi_name)
    private EditText name;
    @ViewInject(R.id.add_dianzi_sex)
    private TextView sex;
    @ViewInject(R.id.add_dianzi_sfz)
    private EditText idCard;
    @ViewInject(R.id.add_dianzi_phone)
    private EditText phone;
    @ViewInject(R.id.nation)
    private TextView nation;
    @ViewInject(R.id.culture)
    private TextView culture;
    @ViewInject(R.id.add_dianzi_hystate)
    private TextView mary;
    @ViewInject(R.id.sq_type)
    private TextView sqType;
    @ViewInject(R.id.detail_dianzi_residence)
    private TextView residence;
    @ViewInject(R.id.detail_dianzi_residence_address)
    private EditText residenceDetail;
    @ViewInject(R.id.address)
    private TextView nowArea;
    @ViewInject(R.id.detail_address)
    private EditText nowDetail;
    @ViewInject(R.id.img3)
    private ImageView img3;
    @ViewInject(R.id.img4)
    private ImageView img4;
    @ViewInject(R.id.proof_name)
    private EditText proofName;
    @ViewInject(R.id.proof_date)
    private EditText proofDate;
    @ViewInject(R.id.proof_img)
    private ImageView proofImg;

    private String id;
    private String sexValue, nationValue, cultureValue, jzzType, residenceCode, nowCode;
    /*地区选择的是户籍地址（1）还是现住址（2）*/
    private int areaFor;
    /*正在拍的是正面（0）、反面（1）还是证明材料（2）；各张照片的相对路径*/
    private int photoIndex;
    private final String[] photos = new String[3];

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        if (StringUtils.isEmpty(id)) {
            JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
            if (user != null) {
                name.setText(user.getString("realName"));
                idCard.setText(user.getString("idCard"));
                phone.setText(user.getString("mobile"));
            }
        } else {
            getData();
        }
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.ELC_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject o = JSON.parseObject(result);
                name.setText(o.getString("name"));
                sexValue = o.getString("sex");
                sex.setText("2".equals(sexValue) ? "女" : "1".equals(sexValue) ? "男" : "");
                idCard.setText(o.getString("idCard"));
                phone.setText(o.getString("linkPhone"));
                nationValue = o.getString("nation");
                nation.setText(o.getString("nationStr"));
                cultureValue = o.getString("culture");
                culture.setText(o.getString("cultureStr"));
                mary.setText(o.getString("mary"));
                jzzType = o.getString("jzzType");
                sqType.setText(o.getString("jzzTypeStr"));
                residenceCode = o.getString("residenceAddressCode");
                residence.setText(o.getString("residenceAddressName"));
                residenceDetail.setText(o.getString("residenceAddressDetail"));
                String now = o.getString("nowAddress");
                if (!StringUtils.isEmpty(now)) {
                    AddressModel am = JSON.parseObject(now, AddressModel.class);
                    nowCode = am.getAddressCode();
                    nowArea.setText(am.getAddressName());
                    nowDetail.setText(am.getAddressDetail());
                }
                JSONArray imgs = o.getJSONArray("idCardImgList");
                for (int i = 0; imgs != null && i < imgs.size() && i < 2; i++) {
                    photos[i] = imgs.getJSONObject(i).getString("path");
                    ImageUtil.ShowIamge(i == 0 ? img3 : img4, UrlConfig.BASE_IMAGE_URL + photos[i]);
                }
                String[] keys = proofKeys();
                if (keys != null) {
                    proofName.setText(o.getString(keys[0]));
                    long date = o.getLongValue(keys[1]);
                    if (date > 0) {
                        proofDate.setText(TimerHelper.getFromatDate("yyyy-MM-dd", date));
                    }
                    JSONArray proof = o.getJSONArray(keys[2]);
                    if (proof != null && proof.size() > 0) {
                        photos[2] = proof.getJSONObject(0).getString("path");
                        ImageUtil.ShowIamge(proofImg, UrlConfig.BASE_IMAGE_URL + photos[2]);
                    }
                }
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    @Event(R.id.add_dianzi_sex)
    private void onSex(View v) {
        final String[] items = {"男", "女"};
        new AlertDialog.Builder(this).setTitle("性别").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sexValue = String.valueOf(which + 1);
                sex.setText(items[which]);
            }
        }).show();
    }

    @Event(R.id.add_dianzi_hystate)
    private void onMary(View v) {
        HttpUtil.post(this, UrlConfig.ELC_HUNYIN, new EGRequestParams(), new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONArray arr = JSON.parseArray(result);
                final String[] items = new String[arr.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = arr.getJSONObject(i).getString("label");
                }
                new AlertDialog.Builder(ElectronicresidenceAddActivity.this).setTitle("婚姻状况")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mary.setText(items[which]);
                            }
                        }).show();
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    @Event(R.id.nation)
    private void onNation(View v) {
        startActivityForResult(ElctronicresidenceNationtype.class, "民族", null);
    }

    @Event(R.id.culture)
    private void onCulture(View v) {
        startActivityForResult(ElctronicresidenceCulture.class, "文化程度", null);
    }

    @Event(R.id.sq_type)
    private void onApplyType(View v) {
        startActivityForResult(ElctronicresidenceApplytype.class, "申请类别", null);
    }

    @Event(R.id.detail_dianzi_residence)
    private void onResidence(View v) {
        areaFor = 1;
        startActivityForResult(ElctronicresidenceJiguan.class, "户籍地址", null);
    }

    @Event(R.id.address)
    private void onNowArea(View v) {
        areaFor = 2;
        startActivityForResult(ElctronicresidenceJiguan.class, "现住址", null);
    }

    @Event(R.id.img3)
    private void onFront(View v) {
        photoIndex = 0;
        takePic();
    }

    @Event(R.id.img4)
    private void onBack(View v) {
        photoIndex = 1;
        takePic();
    }

    @Event(R.id.proof_img)
    private void onProof(View v) {
        photoIndex = 2;
        takePic();
    }

    /** 申请类别对应的证明字段：名称、日期、照片列表；就居（租居）没有名称。 */
    private String[] proofKeys() {
        if ("1".equals(jzzType)) {
            return new String[]{"dwmc", "rssj", "ldhtlist"};
        } else if ("2".equals(jzzType)) {
            return new String[]{"xxmc", "rxsj", "xszlist"};
        } else if ("3".equals(jzzType)) {
            return new String[]{null, "zlsj", "zfhtlist"};
        }
        return null;
    }

    @Override
    public void takeSuccess(String path) {
        super.takeSuccess(path);
        final int index = photoIndex;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                photos[index] = str;
                ImageUtil.ShowIamge(index == 0 ? img3 : index == 1 ? img4 : proofImg, UrlConfig.BASE_IMAGE_URL + str);
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bundle b = data.getExtras();
        String type = b.getString("type");
        if ("nation_type".equals(type)) {
            nationValue = String.valueOf(b.getInt("value"));
            nation.setText(b.getString("name"));
        } else if ("culture_type".equals(type)) {
            cultureValue = b.getString("value");
            culture.setText(b.getString("name"));
        } else if ("apply_type".equals(type)) {
            jzzType = String.valueOf(b.getInt("value"));
            sqType.setText(b.getString("name"));
        } else if ("jiguan_type".equals(type)) {
            if (areaFor == 1) {
                residenceCode = b.getString("value");
                residence.setText(b.getString("name"));
            } else {
                nowCode = b.getString("value");
                nowArea.setText(b.getString("name"));
            }
        }
    }

    @Event(R.id.btn_save)
    private void onSave(View v) {
        commit("1");
    }

    @Event(R.id.btn_commit)
    private void onCommit(View v) {
        commit("2");
    }

    private void commit(String state) {
        String sName = name.getText().toString().trim();
        String sId = idCard.getText().toString().trim();
        String sPhone = phone.getText().toString().trim();
        String sResidence = residenceDetail.getText().toString().trim();
        String sNow = nowDetail.getText().toString().trim();
        String sProof = proofName.getText().toString().trim();
        long proofTime = 0;
        try {
            proofTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(proofDate.getText().toString().trim()).getTime();
        } catch (ParseException e) {
            proofTime = 0;
        }
        String[] keys = proofKeys();
        if (StringUtils.isEmpty(sName)) {
            showCustomToast("请输入姓名");
        } else if (!NameUtils.isname(sName) || sName.length() > 20) {
            showCustomToast("姓名只能输入20个以内的汉字");
        } else if (StringUtils.isEmpty(sexValue)) {
            showCustomToast("请选择性别");
        } else if (!IDCardUtils.isIDCard(sId)) {
            showCustomToast("输入身份证号格式不正确，请重新输入");
        } else if (!PhoneUtils.isMobileNO(sPhone)) {
            showCustomToast("请输入正确格式的联系电话");
        } else if (StringUtils.isEmpty(nationValue)) {
            showCustomToast("请选择民族");
        } else if (StringUtils.isEmpty(cultureValue)) {
            showCustomToast("请选择文化程度");
        } else if (StringUtils.isEmpty(mary.getText().toString())) {
            showCustomToast("请选择婚姻状况");
        } else if (StringUtils.isEmpty(jzzType)) {
            showCustomToast("请选择申请类别");
        } else if (StringUtils.isEmpty(residenceCode) || StringUtils.isEmpty(sResidence)) {
            showCustomToast("请填写户籍地址");
        } else if (StringUtils.isEmpty(nowCode) || StringUtils.isEmpty(sNow)) {
            showCustomToast("请填写现住址");
        } else if (StringUtils.isEmpty(photos[0]) || StringUtils.isEmpty(photos[1])) {
            showCustomToast("请上传身份证正反面照片");
        } else if (keys[0] != null && StringUtils.isEmpty(sProof)) {
            showCustomToast("1".equals(jzzType) ? "请输入单位名称" : "请输入学校名称");
        } else if (proofTime <= 0) {
            showCustomToast("请按 yyyy-MM-dd 输入日期");
        } else if (StringUtils.isEmpty(photos[2])) {
            showCustomToast("请上传证明材料照片");
        } else {
            EGRequestParams params = new EGRequestParams();
            if (!StringUtils.isEmpty(id)) {
                params.addBodyParameter("id", id);
            }
            params.addBodyParameter("applyType", "1");
            params.addBodyParameter("state", state);
            params.addBodyParameter("name", sName);
            params.addBodyParameter("sex", sexValue);
            params.addBodyParameter("idCard", sId);
            params.addBodyParameter("linkPhone", sPhone);
            params.addBodyParameter("nation", nationValue);
            params.addBodyParameter("nationStr", nation.getText().toString());
            params.addBodyParameter("culture", cultureValue);
            params.addBodyParameter("cultureStr", culture.getText().toString());
            params.addBodyParameter("mary", mary.getText().toString());
            params.addBodyParameter("jzzType", jzzType);
            params.addBodyParameter("jzzTypeStr", sqType.getText().toString());
            params.addBodyParameter("residenceAddressCode", residenceCode);
            params.addBodyParameter("residenceAddressName", residence.getText().toString());
            params.addBodyParameter("residenceAddressDetail", sResidence);
            JSONObject now = new JSONObject();
            now.put("addressCode", nowCode);
            now.put("addressName", nowArea.getText().toString());
            now.put("addressDetail", sNow);
            params.addBodyParameter("nowAddress", now.toJSONString());
            params.addBodyParameter("idCardImg", photos[0]);
            params.addBodyParameter("images", photos[0] + "," + photos[1]);
            if (keys[0] != null) {
                params.addBodyParameter(keys[0], sProof);
            }
            if ("3".equals(jzzType)) {
                params.addBodyParameter("jjlx", "1");
            }
            params.addBodyParameter(keys[1], String.valueOf(proofTime));
            JSONArray proof = new JSONArray();
            JSONObject image = new JSONObject();
            image.put("path", photos[2]);
            proof.add(image);
            params.addBodyParameter(keys[2], proof.toJSONString());
            HttpUtil.post(this, UrlConfig.ELC_SAVE, params, new HttpUtil.Ok() {
                @Override
                public void success(String result) {
                    showSuccess("保存成功");
                    finish();
                }

                @Override
                public void complete(String result) {
                }
            });
        }
    }
}
