/*
 * Lists the geofences of one device and lets the user add, edit or delete them. The device ID
 * comes from the loginInfo extra, and the screen finishes if that extra is missing or its state is
 * not "0". Each onResume posts GetGeofence and refills jsonlist in place. That list backs the
 * CommonAdapter, so coming back from WeiLanAddActivity reloads the list. isFoucs "0" enables the
 * add menu and tap-to-edit; any other value turns an item tap into a toast. A long press asks for
 * confirmation, then posts DelGeofence, and on success rebuilds the adapter and fetches again.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.adapters.CommonAdapter;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ViewHolder;

/**
 * 电子围栏列表
 */

@ContentView(R.layout.activity_geofence_list)
public class WeiLanListActivity extends BaseAppActivity {

    /**
     * The single list instance handed to CommonAdapter; it is cleared and refilled, never
     * replaced, so the adapter keeps seeing current data.
     */
    private JSONArray jsonlist;
    private ListView listView;
    private CommonAdapter commonAdapter;
    /**
     * Read from the extras; "0" shows the add menu and lets taps open the edit screen.
     */
    private String isFoucs;

    String DeviceID="1897";
    String TimeZones="China Standard Time";//时区
    String key="YOUR_API_KEY";
    String MapType="Baidu";
    /**
     * Last parsed GetGeofence response, null until the first reply; passed whole as carInfo when a
     * row is opened.
     */
    private JSONObject object;


    @Override
    protected void init() {
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume also picks up fences saved or changed in WeiLanAddActivity
        // once it finishes.
        getData();
    }

    private void getData(){



        EGRequestParams params=new EGRequestParams();
        params.addBodyParameter("DeviceID",DeviceID);
        params.addBodyParameter("TimeZones",TimeZones);
        params.addBodyParameter("key",key);
        params.addBodyParameter("MapType",MapType);

        new HttpUtil().gpsPost(this, com.dordator.android.spsp.base.utils.UrlConfig.GPS_SERVER + "GetGeofence", params, new HttpUtil.onNetOpr() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e(s);
                object = JSON.parseObject(s);
                String msg = object.getString("state");
                // The list is emptied before the state check, so a non-"0" state leaves no fences
                // and can reveal the empty view.
                jsonlist.clear();
                if("0".equals(msg)){
                    JSONArray list = (JSONArray) object.get("geofences");
                    jsonlist.addAll(list);
                    commonAdapter.notifyDataSetChanged();
                }
                else{
                    showCustomToast(GpsResultMsgType.getErrorInfo(msg));
                }
                // The getEmptyView check makes the empty layout get inflated and added to the
                // parent only once; after that the ListView shows or hides it as the list changes.
                if(jsonlist.size()==0 && listView.getEmptyView()==null){
                    ViewGroup parent=(ViewGroup) listView.getParent();
                    View view=LayoutInflater.from(WeiLanListActivity.this).inflate(R.layout.view_empty,parent,false);
                    parent.addView(view);
                    listView.setEmptyView(view);
                }
            }
        });


    }



    protected void initView() {
        // jsonlist must exist before initAdapter, which passes it to the adapter.
        jsonlist = new JSONArray();
        listView = (ListView) findViewById(R.id.listView);
        initAdapter();

        Bundle bundle = getIntent().getExtras();
        String carinfo = bundle.getString("carInfo");
        isFoucs = bundle.getString("isFoucs");
        JSONObject obj = JSON.parseObject(carinfo);

        String deviceInfo = bundle.getString("loginInfo");
        // An empty loginInfo or a state other than "0" shows a toast and finishes; only a valid
        // reply replaces the default DeviceID with deviceInfo.deviceID.
        if(TextUtils.isEmpty(deviceInfo)){
            showCustomToast("暂未获取到电动车登录信息");
            finish();
        }else{
            JSONObject kk = JSON.parseObject(deviceInfo);
            String state = kk.getString("state");
            if(!"0".equals(state)){
                showCustomToast(GpsResultMsgType.getErrorInfo(state));
                finish();
            }else{
                JSONObject jkk = kk.getJSONObject("deviceInfo");
                DeviceID=jkk.getString("deviceID");
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add menu is created only when isFoucs is "0"; the method returns true for every
        // value.
        if("0".equals(isFoucs)){
            mToolbarManager.createMenu(R.menu.menu_friend_add);
        }else if("1".equals(isFoucs)){

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.tb_add:
                    Bundle bundle=new Bundle();
                    // isNew true makes WeiLanAddActivity hide its detail rows and use GeofenceID
                    // "0", so the server creates a fence.
                    bundle.putBoolean("isNew",true);
                    bundle.putString("deviceID",DeviceID);
                    startActivity(WeiLanAddActivity.class,"电子围栏",bundle);
                    break;
                default:
                    break;
            }
        return super.onOptionsItemSelected(item);
    }


    protected void initEvent() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle=new Bundle();
                // The tapped fence goes over as jsonData, which WeiLanAddActivity reads for
                // fenceName, lat, lng, radius and geofenceID.
                bundle.putString("jsonData",jsonlist.getJSONObject(position).toJSONString());
                bundle.putString("deviceID",DeviceID);
                if(object!=null) {
                    bundle.putString("carInfo", object.toJSONString());
                }
                // Any value other than "0", including null, only shows a toast instead of opening
                // the editor.
                if("0".equals(isFoucs)) {
                    startActivity(WeiLanAddActivity.class, "电子围栏", bundle);
                }
                else{
                    showCustomToast("关注的电瓶车的电子围栏不可以修改");
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WeiLanListActivity.this);
                builder.setMessage("是否删除选中围栏信息？").setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // position is final so the dialog callback can use it; the fence is looked
                        // up in jsonlist when the user confirms.
                        del(jsonlist.getJSONObject(position));
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    private void del(JSONObject data){

        EGRequestParams params= new EGRequestParams();
        params.addBodyParameter("GeofenceID",data.getString("geofenceID"));
        params.addBodyParameter("DeviceID",DeviceID);
        params.addBodyParameter("key",key);

        new HttpUtil().gpsPost(this, com.dordator.android.spsp.base.utils.UrlConfig.GPS_SERVER + "DelGeofence", params, new HttpUtil.onNetOpr() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e(s);
                String msg=s;
                // Deletion counts as successful only when the body is exactly "1"; any other body
                // shows the failure toast.
                if("1".equals(msg)){
                    showCustomToast("删除成功");
                    // initAdapter clears jsonlist and installs a fresh adapter before getData
                    // refills the list from the server.
                    initAdapter();
                    getData();
                }
                else{
                    showCustomToast("删除失败");
                }
            }
        });
    }

    private void initAdapter(){
        jsonlist.clear();
        // convert runs for each row: it casts the item to JSONObject and shows its name, lat, lng
        // and radius with labels.
        commonAdapter = new CommonAdapter(this, jsonlist, R.layout.list_item_weilan) {
            @Override
            public void convert(final ViewHolder helper, Object item, int position) {
                TextView txtTilte = (TextView) helper.getView(R.id.txtTilte);
                TextView tv_weidu = (TextView) helper.getView(R.id.tv_weidu);
                TextView tv_jingdu = (TextView) helper.getView(R.id.tv_jingdu);
                TextView tv_banjing = (TextView) helper.getView(R.id.tv_banjing);


                String fenceName = ((JSONObject) item).getString("fenceName");
                String lat = ((JSONObject) item).getString("lat");//纬度
                String lng = ((JSONObject) item).getString("lng");//经度
                String radius = ((JSONObject) item).getString("radius");//米

                // Empty values are skipped, so that field keeps whatever text the row view already
                // held.
                if(!TextUtils.isEmpty(fenceName)){
                    txtTilte.setText(fenceName);
                }
                if(!TextUtils.isEmpty(lat)){
                    tv_weidu.setText("纬度："+lat);
                }
                if(!TextUtils.isEmpty(lng)){
                    tv_jingdu.setText("经度："+lng);
                }
                if(!TextUtils.isEmpty(radius)){
                    tv_banjing.setText("半径："+radius+"米");
                }

            }

        };
        listView.setAdapter(commonAdapter);
    }
}
