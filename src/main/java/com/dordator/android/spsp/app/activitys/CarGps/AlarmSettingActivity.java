/*
 * Shows a device's alarm options as a list of switches and writes every change back to the server.
 * initView reads the device number, device ID and car QR code from the intent's carInfo JSON.
 * getdata then fetches the current alarm string by QR code, which fills sta_arr before the list
 * rows and the adapter are built. Each switch change, or one bulk change through oneKeySet,
 * updates sta_arr and calls save. save posts all 13 values joined by '-'. arr, sta_arr and the
 * saved string share one index order.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.adapters.CommonAdapter;
import com.dordator.android.spsp.app.widget.WiperSwitch;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.spsp.base.utils.ViewHolder;

@ContentView(R.layout.activity_gpscar_setting)
public class AlarmSettingActivity extends BaseAppActivity {

    ListView listView;
    int settingInt = 0;

    CommonAdapter commonAdapter;


    /**
     * Labels of the alarm options. Position i here matches sta_arr[i] and the i-th field of the
     * saved setting string, so reordering this array changes what each saved field means.
     */
    String[] arr = {"是否推送", "声音提醒", "震动提醒",
            "求救报警", "离线报警", "低电报警", "进入电子栅栏报警"
            , "离开电子栅栏报警", "断电报警", "到期报警",
            "震动报警", "位移报警", "超速报警"
    };
    /**
     * One "1" (on) or "0" (off) per label in arr. These defaults stay in place until init_sta_arr
     * overwrites them with the server's string, and save sends exactly this array.
     */
    String[] sta_arr = {"0", "0", "0",
            "0", "0", "0", "0"
            , "0", "0", "0",
            "0", "0", "0"
    };

    /**
     * Matched with String.contains, so any label found inside this text gets no row. That hides
     * indices 1, 2, 3 and 11 and leaves 9 visible rows. The hidden entries of sta_arr are still
     * sent by save unchanged.
     */
    String goneString = "声音提醒,求救报警,震动提醒,位移报警";

    private MenuItem item;

    String DeviceNO = "8151020021";

    String DeviceID = "1897";

    private String rCode;

    String ID = "127a71b2-c692-4d80-87b3-429790c0e2e6";

    JSONArray jsonArray;


    @Override
    protected void init() {
        initView();
        initEvent();
        // Runs after initView because the request uses rCode, which initView sets.
        getdata();
    }

    private void getdata(){
        EGRequestParams params=new EGRequestParams();
        params.addBodyParameter("code", rCode);
        HttpUtil.post(this, UrlConfig.Gps_GetBatteryCarInfo, params, new HttpUtil.Ok() {
            @Override
            public void complete(String result) {
            }
            @Override
            public void success(String result) {
                JSONObject jsonObject= JSON.parseObject(result);
                // The alarm setting is a '-'-separated string in the same order as arr, for
                // example "1-0-0-1-...".
                String strr=jsonObject.getJSONObject("deviceInfo").getString("alarmSetting");
                // The order matters: sta_arr must be filled before initSettingData reads it, and
                // jsonArray must hold the rows before the adapter is created.
                init_sta_arr(strr);
                initSettingData();
                initAdapter();
            }
        });
    }

    /**
     * Copies the split fields into sta_arr from the front. A null or empty string leaves all
     * defaults as they are. A shorter string, for example "1-0-1", sets only indices 0 to 2 and
     * keeps the rest. The string is expected to carry at most 13 fields, one per label.
     */
    private void init_sta_arr(String strr) {
        if (!TextUtils.isEmpty(strr)) {
            String[] temp = strr.split("-");
            for (int i = 0; i < temp.length; i++) {
                sta_arr[i] = temp[i];
            }
        }
    }

    private void initAdapter() {
        commonAdapter = new CommonAdapter(AlarmSettingActivity.this, jsonArray, R.layout.list_item_gps_alarmset) {
            @Override
            public void convert(ViewHolder viewHolder, Object item, final int position) {

                final TextView textView = (TextView) viewHolder.getView(R.id.txtTilte);

                final WiperSwitch w_switch = (WiperSwitch) viewHolder.getView(R.id.w_switch);
                RelativeLayout view = (RelativeLayout) viewHolder.getView(R.id.main);
                JSONObject jsonObject = (JSONObject) item;
                // The index in arr and sta_arr, not the row position. For example, the second
                // visible row, "离线报警", carries index 4 because indices 1 to 3 are hidden.
                final int index = (int) ((JSONObject) item).get("index");

                Boolean b = jsonObject.getBoolean("swith");
                textView.setText(jsonObject.getString("text"));
                w_switch.setChecked(b);
                // The tag holds the last applied state, so the listener saves only when the new
                // state really differs from it.
                w_switch.setTag(w_switch.getNowStatus());
                // Stores the sta_arr index on the title view so that oneKeySet can read it back
                // from any visible row.
                textView.setTag(index);
                w_switch.setOnChangedListener(new WiperSwitch.OnChangedListener() {
                    @Override
                    public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                        // During a bulk change, oneKeySet writes sta_arr itself and saves once at
                        // the end, so per-switch saves are skipped here.
                        if (!isOneKeySet) {
                            boolean tag = (boolean) w_switch.getTag();
                            if (tag != checkState) {
                                String s = checkState ? "1" : "0";
                                sta_arr[index] = s;
                                save("-");
                                w_switch.setTag(checkState);
                            }
                        }

                    }
                });
            }
        };
        listView.setAdapter(commonAdapter);

    }

    /**
     * True only while oneKeySet runs. It mutes the per-row listeners.
     */
    private boolean isOneKeySet = false;

    /**
     * Sets every row currently attached to the ListView to b and updates their sta_arr entries,
     * then posts a single save. Rows that are not attached children keep their sta_arr values.
     */
    private void oneKeySet(Boolean b) {
        isOneKeySet = true;
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = listView.getChildAt(i);
            WiperSwitch w_switch = (WiperSwitch) itemView.findViewById(R.id.w_switch);
            if (w_switch != null) {
                TextView textView = (TextView) itemView.findViewById(R.id.txtTilte);
                w_switch.setChecked(b);
                // Re-tags the switch with its new state so that a later listener call compares
                // against it.
                w_switch.setTag(w_switch.getNowStatus());
                String s = b ? "1" : "0";
                int index = (int) textView.getTag();
                sta_arr[index] = s;
            }
        }
        save("-");
        isOneKeySet = false;
    }

    /**
     * Joins all of sta_arr with split and posts the result with the device number and ID. For
     * example, 13 values give 13 values plus 12 separators, which is 25 characters with a
     * one-character split.
     */
    private void save(String split) {
        String setting = "";

        for (String s : sta_arr) {
            setting += s + split;
        }
        // Removes the trailing separator added by the loop. This assumes split is exactly one
        // character.
        setting = setting.substring(0, setting.length() - 1);
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("setting", setting);
        params.addBodyParameter("deviceNo", DeviceNO);
        params.addBodyParameter("deviceId", DeviceID);

        HttpUtil.post(this, UrlConfig.Gps_UpdateBatteryAlarmSetting, params, new HttpUtil.Ok() {
            @Override
            public void complete(String result) {
            }

            @Override
            public void success(String result) {
                showCustomToast("设置成功");
            }
        });

    }

    /**
     * Expects the intent extras to hold a carInfo JSON string and a deviceID. DeviceNO, DeviceID
     * and rCode come from here and are later used by save and getdata.
     */
    protected void initView() {
        jsonArray=new JSONArray();
        listView = (ListView) findViewById(R.id.listView);
        Bundle bundle = getIntent().getExtras();
        String carInfo = bundle.getString("carInfo");
        DeviceID = bundle.getString("deviceID");
        JSONObject jsonObject = JSON.parseObject(carInfo);
        ID = jsonObject.getString("ID");
        DeviceNO = jsonObject.getString("deviceNo");
        jsonObject.getString("alarmSetting");
        rCode=jsonObject.getString("carQRCode");
    }

    protected void initEvent() {


    }

    protected void initSettingData() {

        // Appends one row object per visible label to jsonArray, for example {text:"离线报警",
        // swith:false, index:4} when sta_arr[4] is "0".
        for (int i = 0; i < arr.length; i++) {
            if (!goneString.contains(arr[i])) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("text", arr[i]);
                // The key is spelled "swith" because convert reads it under that same name.
                jsonObject.put("swith", sta_arr[i].equals("1"));
                jsonObject.put("index", i);
                jsonArray.add(jsonObject);
            }

        }

    }

}
