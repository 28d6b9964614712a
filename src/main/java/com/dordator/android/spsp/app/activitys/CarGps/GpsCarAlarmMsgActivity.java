/*
 * Lists alarm messages for one GPS device. initView reads the device ID from the intent and binds
 * a ListView to gpsCarMsgList. initData then requests the first page of warnings from the GPS
 * server. The response state decides the outcome: "2002" clears the list and shows an empty view,
 * "0" replaces the list with the parsed records, and any other state shows its error text as a
 * toast.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.adapters.GpsCarAlarmMsgAdapter;
import com.dordator.android.spsp.app.models.GpsCarAlarmInfoModel;
import com.dordator.android.spsp.base.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_gpscar_jingqin_msg_list)
public class GpsCarAlarmMsgActivity extends BaseAppActivity {


    private ListView lv_pull_gps_car_list;
    private List<GpsCarAlarmInfoModel> gpsCarMsgList;
    private GpsCarAlarmMsgAdapter mGpsCarAlarmMsgAdapter;
    private Context context;
    private String deviceID;

    /**
     * Sent with every warning request as the time zone and language parameters.
     */
    String TimeZones="China Standard Time";
    String Language="Zh-CN";
    String key="YOUR_GPS_API_KEY";
    String MapType="Baidu";
    @Override
    protected void init() {
        initView();
        initEvent();
        initData();
    }

    protected void initView() {
        context = this;
        // Requires a deviceID extra, which becomes the ID parameter of the warning request.
        deviceID=getIntent().getExtras().getString("deviceID");
        lv_pull_gps_car_list = (ListView) findViewById(R.id.lv_pull_gps_car_list);
        gpsCarMsgList = new ArrayList<>();
        // The adapter is built over gpsCarMsgList, and responses change that same list in place
        // before calling notifyDataSetChanged.
        mGpsCarAlarmMsgAdapter = new GpsCarAlarmMsgAdapter(context, gpsCarMsgList);
        lv_pull_gps_car_list.setAdapter(mGpsCarAlarmMsgAdapter);
    }

    protected void initEvent() {

    }

    protected void initData() {
        GetWarnList(deviceID);
    }

    /**
     * Requests only page 1 with up to 20 entries of TypeID 1, so older warnings are not loaded
     * here.
     */
    private void GetWarnList(String deviceID) {
        final EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("ID", deviceID);
        para.addBodyParameter("PageNo", "1");
        para.addBodyParameter("PageCount",  "20");
        para.addBodyParameter("TypeID", "1");
        para.addBodyParameter("TimeZones",TimeZones);
        para.addBodyParameter("Language",Language);
        para.addBodyParameter("key",key);

        new com.dordator.android.spsp.base.utils.HttpUtil()
                .gpsPost(this, com.dordator.android.spsp.base.utils.UrlConfig.GPS_SERVER + "GetWarnList", para, new com.dordator.android.spsp.base.utils.HttpUtil.onNetOpr() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject obj= JSON.parseObject(result);
                        String sta=obj.getString("state");
                        // State "2002" clears any shown messages and attaches an empty view, which
                        // the ListView displays while the adapter has no items.
                        if("2002".equals(sta)){
                            gpsCarMsgList.clear();
                            mGpsCarAlarmMsgAdapter.notifyDataSetChanged();
                            ViewGroup parent = (ViewGroup) lv_pull_gps_car_list.getParent();
                            // Inflating with the parent gives the view its layout parameters
                            // without attaching it, and addView then places it next to the list.
                            View emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty, parent, false);
                            parent.addView(emptyView);
                            lv_pull_gps_car_list.setEmptyView(emptyView);
                        }else if("0".equals(sta)){
                            gpsCarMsgList.clear();
                            String arr=obj.getString("arr");
                            // The "arr" field holds a JSON array of warning records, which are
                            // mapped to GpsCarAlarmInfoModel and replace the list contents.
                            List<GpsCarAlarmInfoModel> gpsCarMsgListTemp = JSONArray.parseArray(arr, GpsCarAlarmInfoModel.class);
                            gpsCarMsgList.addAll(gpsCarMsgListTemp);
                            mGpsCarAlarmMsgAdapter.notifyDataSetChanged();
                        }else{
                            // Any other state is turned into a message through GpsResultMsgType
                            // and shown as a toast, leaving the list as it was.
                            showCustomToast(GpsResultMsgType.getErrorInfo(sta));
                        }
                    }
                });
    }
}
