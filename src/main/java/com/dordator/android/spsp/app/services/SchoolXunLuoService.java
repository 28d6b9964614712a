/*
 * Tracks the device's position during a patrol and reports it. On creation it registers with
 * RefreshSender and starts Baidu location updates. A fix is recorded only if it is the first one
 * or if a SafeTravel_Start message has already set SafeTravelIsStart. Each recorded fix is
 * appended to the list and saved under schoolxunluolist, posted to the XUNLUO_LALO endpoint,
 * merged into the schoolxunluoTemps snapshot and rebroadcast. Destroying the service unregisters
 * it, clears its three preference keys and stops updates.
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

public class SchoolXunLuoService extends Service implements Observer{
	private BaiduMapOpr locationOpr;	
	JSONArray list = new JSONArray();
	/**
	 * Loaded from the locationPX preference before each post, then incremented and saved on each
	 * successful reply, so it counts accepted uploads across restarts of the service.
	 */
	private int locationPX;
	String id = "";
	private double latitude;
	public double longitude;
	/**
	 * Only update sets this flag, and nothing resets it for the life of the instance.
	 */
	private boolean SafeTravelIsStart = false;
	/**
	 * Counted before the isCanStep check, so the first fix is the only one that passes without the
	 * start flag.
	 */
	private int count = 0;
	public SchoolXunLuoService() {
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
					// The full list is saved again on each fix, so the preference always matches
					// the in-memory list.
					PreferencesUtil.getInstatnce(getApplicationContext()).save("schoolxunluolist", list.toJSONString());
					locationPX = PreferencesUtil.getInstatnce(getApplicationContext()).getInt("locationPX");
					// This call comes before saveLocalData because send refreshes id from
					// preferences, which the snapshot then records.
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
		// Example: the first fix gives count 1 and passes, while the third gives count 3 and
		// passes only if the start message has been received.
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
		PreferencesUtil.getInstatnce(getApplicationContext()).save("schoolxunluoTemps","");
		PreferencesUtil.getInstatnce(getApplicationContext()).save("refIds", "");
		PreferencesUtil.getInstatnce(getApplicationContext()).save("schoolxunluolist","");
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
		String saveDate = PreferencesUtil.getInstatnce(getApplicationContext()).getString("schoolxunluoTemps");
		JSONObject json;
		// The snapshot is merged, not replaced: any keys it already holds survive, and the four
		// keys below are overwritten.
		if(!TextUtils.isEmpty(saveDate)){
			json = JSON.parseObject(saveDate);
		} else {
			json = new JSONObject();
		}

		json.put("zuobiaos_list",list.toJSONString());//这里只保存最近 的一份坐标
		json.put("latitude",latitude);
		json.put("longitude",longitude);
		json.put("id",id);

		PreferencesUtil.getInstatnce(getApplicationContext()).save("schoolxunluoTemps",json.toJSONString());
	}

	private void send(int type,double latitude,double longitude) {
		//获取本次Id
		Log.i("TEST", "send");
		id = PreferencesUtil.getInstatnce(getApplicationContext()).getString("refIds");
		// The id is read from the refIds preference but posted under the body name refId; an empty
		// id skips the post without a toast.
		if(!TextUtils.isEmpty(id)){
			EGRequestParams para = new EGRequestParams();
			para.addBodyParameter("refId",id);
			// A coordinate of exactly zero on either axis shows a toast and stops before any
			// request is made.
			if(latitude == 0 || longitude == 0){
				Toast.makeText(getApplicationContext(),"未获取到当前坐标",Toast.LENGTH_SHORT).show();
				return;
			}else {
				para.addBodyParameter("latitude",""+ latitude);
				para.addBodyParameter("longitude",""+ longitude);
			}
			para.addBodyParameter("coordinate",""+ type);
			HttpUtil.postNoProcess(SchoolXunLuoService.this, UrlConfig.XUNLUO_LALO, para, new HttpUtil.Ok() {
	            @Override
	            public void success(String info) {
	            	//服务器返回
					locationPX++;
	            	PreferencesUtil.getInstatnce(getApplicationContext()).save("locationPX", locationPX);
	            }

	            @Override
	            public void complete(String info) {

	            }
			});
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// The argument must parse as a JSON object, and only a type field equal to
		// SafeTravel_Start has any effect.
		JSONObject json=JSON.parseObject(arg.toString());
		if(MsgType.SafeTravel_Start.equals(json.getString("type"))){
			SafeTravelIsStart=true;
		}
	}

}
