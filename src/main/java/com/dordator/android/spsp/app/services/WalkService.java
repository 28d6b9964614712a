/*
 * Tracks the device's position during a walk and reports it. On creation it registers with
 * RefreshSender and starts Baidu location updates. A fix is recorded when it is the first one or
 * when a SafeTravel_Start message has set SafeTravelIsStart. Each recorded fix joins the in-memory
 * list, is posted to the COORDINATE endpoint with the id read from refId, is merged into the
 * walkTemp snapshot and is rebroadcast. Destroying the service unregisters it, blanks walkTemp,
 * refId and walkType, and stops updates.
 */
package com.dordator.android.spsp.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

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

public class WalkService extends Service implements Observer{
	private BaiduMapOpr locationOpr;
	/**
	 * Holds every recorded fix of this instance and is stored only as part of the walkTemp
	 * snapshot.
	 */
	JSONArray list = new JSONArray();
	String id = "";
	private double latitude;
	public double longitude;
	/**
	 * Set by update when a start message arrives and never cleared afterwards.
	 */
	private boolean SafeTravelIsStart=false;
	private int count=0;//利用变量的累加 来判断是否是刚开始运动定位的数据 
	public WalkService() {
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
					// send runs first because it reloads id from preferences, and saveLocalData
					// writes that id into the snapshot.
					send(json.getDouble("latitude"), json.getDouble("longitude"));
					saveLocalData();
					//-----发送定位
					RefreshSender.getInstances().sendMessage(json.toJSONString());
					
				}
			}
		},getApplicationContext());
		locationOpr.startGPS();
	}

	private boolean isCanStep() {
		//本次开始轨迹运动 或者是 收到开始运动消息均可上传位置
		if(count==1||SafeTravelIsStart) {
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
		PreferencesUtil.getInstatnce(getApplicationContext()).save("walkTemp","");
		PreferencesUtil.getInstatnce(getApplicationContext()).save("refId", "");
		PreferencesUtil.getInstatnce(getApplicationContext()).save("walkType","");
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
		String saveDate = PreferencesUtil.getInstatnce(getApplicationContext()).getString("walkTemp");
		JSONObject json;
		// Existing snapshot keys are kept, and only the list, the latest position and the id are
		// replaced.
		if(!TextUtils.isEmpty(saveDate)){
			json = JSON.parseObject(saveDate);
		} else {
			json = new JSONObject();
		}

		json.put("zuobiao_list",list.toJSONString());//这里只保存最近 的一份坐标
		json.put("latitude",latitude);
		json.put("longitude",longitude);
		json.put("id",id);

		PreferencesUtil.getInstatnce(getApplicationContext()).save("walkTemp",json.toJSONString());
	}

	private void send(double latitude,double longitude) {
		//获取本次Id
		Log.i("TEST", "send");
		id = PreferencesUtil.getInstatnce(getApplicationContext()).getString("refId");
		// Only latitude is tested for zero, and no toast is shown; an empty id or a zero latitude
		// means the fix is not posted.
		if(!TextUtils.isEmpty(id)&&latitude!=0){
			EGRequestParams para = new EGRequestParams();
			para.addBodyParameter("refId",id);
			para.addBodyParameter("latitude",""+ latitude);
			para.addBodyParameter("longtitude",""+ longitude);
			// Both callbacks are empty, so the reply is ignored and no upload count is kept.
			HttpUtil.postNoProcess(this, UrlConfig.COORDINATE, para, new HttpUtil.Ok() {
	            @Override
	            public void success(String info) {
	            }

	            @Override
	            public void complete(String info) {

	            }
			});
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// The argument's string form must parse as a JSON object, and only its type field is read.
		JSONObject json=JSON.parseObject(arg.toString());
		if(MsgType.SafeTravel_Start.equals(json.getString("type"))){
			SafeTravelIsStart=true;
		}
	}

}
