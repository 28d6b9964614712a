/*
 * Shows one vehicle's GPS details and lets the user rename it. initView reads the "carInfo" extra
 * it was launched with and takes the record id and QR code from it. getInfo then posts that id to
 * the detail endpoint and stores the car, device and image sections of the reply in fields.
 * updataView copies those fields into the views. Saving posts the trimmed nickname with the same
 * id, sends a refresh message through RefreshSender, and closes the screen.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.adapters.CommonAdapter;
import com.dordator.android.spsp.app.widget.simpleRecyclerView.SimpleRecyclerView;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 查看车辆GPS信息
 */
@ContentView(R.layout.activity_gpscar_info)
public class GpsCarInfoActivity extends BaseAppActivity  {
    EditText et_name;//备注名
    TextView tv_type;//车型
    TextView tv_chejia;//车架号
    TextView tv_price;//价格
    TextView tv_man_name;//车主
    TextView tv_cardid;//身份证号码
    TextView tv_tel;//手机号码
    SimpleRecyclerView gridview;//图片列表
    Button btn_save;//保存
    TextView tv_pai;//品牌
    private JSONObject object;
    private JSONObject object2;
    private JSONArray jsonArr;
    private CommonAdapter commonAdapter;
    private String rCode;
    private JSONArray jsonlist;
    /**
     * The default is replaced in initView by the "id" from the launching extras, so the detail
     * request and the save both use the record that was passed in.
     */
    String  ID = "127a71b2-c692-4d80-87b3-429790c0e2e6";//车辆信息id


    @Override
    protected void init() {
        // Order matters: initView binds the views, creates the empty jsonlist and reads ID, and
        // initAdapter and getInfo rely on all three.
        initView();
        initEvent();
        initAdapter();
        getInfo();//获取所有相关数据
    }


    private void initAdapter() {
        // Binds the empty array from initView so the list can show before the detail reply
        // arrives; showGridview later binds the array taken from the reply.
        gridview.setDataSource(jsonlist);
        gridview.show();
    }


    /**
     * 获取详情
     */
    private void getInfo() {
        EGRequestParams requestParams=new EGRequestParams();
        requestParams.addBodyParameter("id",ID);
        HttpUtil.post(this, UrlConfig.Gps_Detail, requestParams, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // The reply is read as an object holding carInfo, deviceInfo and imageList;
                // updataView reads these fields, so they are assigned before it is called.
                JSONObject jsonObject= JSON.parseObject(result);
                object = jsonObject.getJSONObject("carInfo");
                object2 = jsonObject.getJSONObject("deviceInfo");
                jsonlist = jsonObject.getJSONArray("imageList");
                updataView();
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    private void updataView() {
        String carname="";//别名
        String type="";//车型
        String chejia="";//车架
        String price="";//价格
        String man_name="";//车主
        String cardid="";//身份证
        String tel="";//手机号
        String BrandName="";//品牌
        // When the reply has no carInfo section, nothing is written and the views keep their
        // layout text.
        if (object != null){
            // The nickname is taken from the device section, while every other value comes from
            // the car section.
            carname = object2.getString("carNickName");
            type = object.getString("model");
            chejia =object.getString("frameNum");
            price = object.getString("value");
            man_name = object.getString("buyerName");
            cardid = object.getString("buyerId");
            tel = object.getString("buyerTel");
            object.getString("Pics");
            BrandName = object.getString("brandName");
            et_name.setText(carname);
            tv_type.setText(type);
            tv_chejia.setText(chejia);
            tv_price.setText(price);
            tv_man_name.setText(man_name);
            tv_cardid.setText(cardid);
            tv_tel.setText(tel);


            et_name.setText(carname);
            tv_pai.setText(BrandName);
            showGridview();
        }
    }

    /**
     * 设置图片
     */
    private void showGridview() {
        gridview.setDataSource(jsonlist);
    }






    protected void initView() {
        et_name=(EditText)findViewById(R.id.et_name);
        tv_type=(TextView)findViewById(R.id.tv_type);
        tv_chejia=(TextView)findViewById(R.id.tv_chejia);
        tv_price=(TextView)findViewById(R.id.tv_price);
        tv_man_name=(TextView)findViewById(R.id.tv_man_name);
        tv_cardid=(TextView)findViewById(R.id.tv_cardid);
        tv_tel=(TextView)findViewById(R.id.tv_tel);
        gridview=(SimpleRecyclerView) findViewById(R.id.gridview);
        btn_save=(Button)findViewById(R.id.btn_save);
        tv_pai=(TextView)findViewById(R.id.tv_pai);
        jsonlist = new JSONArray();
        // Requires the launching Intent to carry a "carInfo" extra whose JSON string has "id" and
        // "carQRCode" keys.
        String result = getIntent().getExtras().getString("carInfo");

        JSONObject json= JSON.parseObject(result);
        rCode=json.getString("carQRCode");
        ID=json.getString("id");

    }
    protected void initEvent() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

    }


    /**
     * 保存
     */
    private void save() {

       // A blank or whitespace-only name is rejected here with a toast, and no request is sent.
       if(TextUtils.isEmpty(et_name.getText().toString().trim())){
        showCustomToast("名称不能为空");
        }else {
           EGRequestParams params = new EGRequestParams();
           params.addBodyParameter("id", ID);//车辆信息的ID
           params.addBodyParameter("carNickName",et_name.getText().toString().trim());//车辆名称
           HttpUtil.post(this,UrlConfig.Gps_UpdateBatteryCarName,params,new HttpUtil.Ok() {
               @Override
               public void success(String result) {
                   showCustomToast("修改成功");
                   // The message carries type FreshGpsCarMainActivity and the new name, so
                   // observers of RefreshSender can update the earlier screen before this one
                   // finishes.
                   JSONObject jso = new JSONObject();
                   jso.put("type",MsgType.FreshGpsCarMainActivity);
                   jso.put("CarName",et_name.getText().toString().trim());
                   RefreshSender.getInstances().sendMessage(jso.toJSONString());//通知前一页刷新
                   finish();
               }

               @Override
               public void complete(String result) {

               }
           });

        }


    }
}
