/*
 * Tracks the device's position during a bus trip and reports it. On creation it registers with the
 * shared RefreshSender and starts Baidu location updates. The first fix is recorded, and so is
 * every fix after a SafeTravel_Start message has arrived through update. A recorded fix is added
 * to an in-memory list and saved to preferences, posted with the trip id stored under refId,
 * merged into the schoolTemps snapshot and rebroadcast. On destroy the service unregisters, blanks
 * its three preference keys and stops location updates.
 */
package com.dordator.android.spsp.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.dordator.android.core.LogUtil;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.app.utils.BaiduMapOpr;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.Observable;
import java.util.Observer;

public class SchoolBusService extends Service implements Observer{
	private BaiduMapOpr locationOpr;	
	JSONArray list = new JSONArray();
	/**
	 * Reloaded from the locationSX preference before each post, then incremented and saved back on
	 * each successful reply, so the stored count carries over between service instances.
	 */
	private int locationSX;
	String id = "";
	private double latitude;
	public double longitude;
	/**
	 * Set by update and never cleared, so once the start message arrives every later fix is
	 * recorded.
	 */
	private boolean SafeTravelIsStart = false;
	/**
	 * Incremented before the isCanStep check, so only the very first fix passes without the start
	 * flag.
	 */
	private int count = 0;
	public SchoolBusService() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	private void init() {
		RefreshSender.getInstances().addObserver(this);
		locationOpr = new BaiduMapOpr(new BaiduMapOpr.OnLocationResult() {
			@Override
			public void onOk(BDLocation bd) {
				LogUtil.e("-----定位-----------"+bd);
				count++;
				if(isCanStep()) {
					JSONObject json=new JSONObject();
					json.put("type", MsgType.BaiDuLoacation);
					latitude = bd.getLatitude();
					longitude = bd.getLongitude();
					json.put("latitude", latitude);
					json.put("longitude", longitude);
					list.add(json);
					// The whole list is rewritten on each fix, so the stored string matches the
					// in-memory list after every recorded fix.
					PreferencesUtil.getInstatnce(getApplicationContext()).save("schoolbuslist", list.toJSONString());
					locationSX = PreferencesUtil.getInstatnce(getApplicationContext()).getInt("locationSX");
					// send must run before saveLocalData because it reloads id from preferences,
					// and saveLocalData then stores that id; the coordinate type is always 2 here.
					send(2, json.getDouble("latitude"), json.getDouble("longitude"));
					saveLocalData();
					//-----发送定位
					RefreshSender.getInstances().sendMessage(json.toJSONString());
					
				}
			}
		},getApplicationContext());
		locationOpr.startGPS();
	}

	private boolean isCanStep() {
		// Example: the first fix makes count 1 and passes, while the second makes count 2 and is
		// dropped unless SafeTravelIsStart is already true.
		if(count == 1 || SafeTravelIsStart) {
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e("----walkServie---onDestroy-------");		
		RefreshSender.getInstances().deleteObserver(this);
		clearLocalData();
		if (locationOpr != null)
			locationOpr.stopGPS();
	}

	private void clearLocalData() {
		PreferencesUtil.getInstatnce(getApplicationContext()).save("schoolTemps","");
		PreferencesUtil.getInstatnce(getApplicationContext()).save("refId", "");
		PreferencesUtil.getInstatnce(getApplicationContext()).save("schoolbuslist","");
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 保存手机上所走的路程
	 */
	private void saveLocalData() {
		//读取本地数据进行一次更新
		String saveDate = PreferencesUtil.getInstatnce(getApplicationContext()).getString("schoolTemps");
		JSONObject json;
		// Other keys already in the saved snapshot are kept, and only the list, the latest
		// position and the id are overwritten.
		if(!TextUtils.isEmpty(saveDate)){
			json = JSON.parseObject(saveDate);
		} else {
			json = new JSONObject();
		}

		json.put("zuobiaos_list",list.toJSONString());//这里只保存最近 的一份坐标
		json.put("latitude",latitude);
		json.put("longitude",longitude);
		json.put("id",id);

		PreferencesUtil.getInstatnce(getApplicationContext()).save("schoolTemps",json.toJSONString());
	}

	private void send(int type,double latitude,double longitude) {
		//获取本次Id
		Log.i("TEST", "send");
		id = PreferencesUtil.getInstatnce(getApplicationContext()).getString("refId");
		// With an empty id nothing is posted and no message is shown; an exact zero latitude or
		// longitude shows a toast and also posts nothing.
		if(!TextUtils.isEmpty(id)){
			EGRequestParams para = new EGRequestParams();
			para.addBodyParameter("refId",id);
			if(latitude == 0 || longitude == 0){
				Toast.makeText(getApplicationContext(),"未获取到当前坐标",Toast.LENGTH_SHORT).show();
				return;
			}else {
				para.addBodyParameter("latitude",""+ latitude);
				para.addBodyParameter("longitude",""+ longitude);
			}
			para.addBodyParameter("coordinate",""+ type);
			HttpUtil.postNoProcess(SchoolBusService.this, UrlConfig.XUNLUO_LALO, para, new HttpUtil.Ok() {
	            @Override
	            public void success(String info) {
	            	//服务器返回
					locationSX++;
	            	PreferencesUtil.getInstatnce(getApplicationContext()).save("locationSX", locationSX);
	            }

	            @Override
	            public void complete(String info) {

	            }
			});
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// The argument's string form must parse as a JSON object, and only its type field is
		// checked.
		JSONObject json=JSON.parseObject(arg.toString());
		if(MsgType.SafeTravel_Start.equals(json.getString("type"))){
			SafeTravelIsStart=true;
		}
	}

}
