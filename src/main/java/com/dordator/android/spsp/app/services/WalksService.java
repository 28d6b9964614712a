/*
 * Tracks the device's position during a walk and uploads numbered points. On creation it registers
 * with RefreshSender and starts Baidu location updates. The first fix is recorded, and so is every
 * fix after a SafeTravel_Start message has set the start flag. A recorded fix is saved in the list
 * key, posted with the point index stored under pointIndexs and the trip id stored under refid,
 * merged into the walkTemps snapshot and rebroadcast. On destroy the service unregisters, clears
 * its keys and stops updates.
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

public class WalksService extends Service implements Observer{
	private BaiduMapOpr locationOpr;
	/**
	 * The point index read from pointIndexs before each post; a successful reply stores the posted
	 * index plus one.
	 */
	private int flags;
	JSONArray list = new JSONArray();
	String id = "";
	private double latitude;
	public double longitude;
	private boolean SafeTravelIsStart = false;
	
	/**
	 * Incremented before the isCanStep check, so only the very first fix passes without the start
	 * flag.
	 */
	private int count = 0;
	public WalksService() {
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
					// Rewritten in full on each recorded fix, so the list key mirrors the
					// in-memory list.
					PreferencesUtil.getInstatnce(getApplicationContext()).save("list", list.toJSONString());
					flags = PreferencesUtil.getInstatnce(getApplicationContext()).getInt("pointIndexs");
					// Double.MIN_VALUE is the smallest positive double, so only a coordinate equal
					// to exactly that value skips send; a zero goes on to send, which rejects it
					// with a toast.
					if (json.getDouble("latitude") != Double.MIN_VALUE && json.getDouble("longitude") != Double.MIN_VALUE) {
						send(2, json.getDouble("latitude"), json.getDouble("longitude"), flags);
					}
					// Runs after send because send refreshes id from the refid preference, and the
					// snapshot stores that id.
					saveLocalData();
					//-----发送定位
					RefreshSender.getInstances().sendMessage(json.toJSONString());
					
				}
			}
		},getApplicationContext());
		locationOpr.startGPS();
	}

	private boolean isCanStep() {
		// Example: the first fix gives count 1 and passes; later fixes pass only once
		// SafeTravelIsStart is true.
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
		PreferencesUtil.getInstatnce(getApplicationContext()).save("walkTemps","");
		// send reads refid in lowercase, so this is the key whose trip id is blanked.
		PreferencesUtil.getInstatnce(getApplicationContext()).save("refid", "");
		PreferencesUtil.getInstatnce(getApplicationContext()).save("list","");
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
		String saveDate = PreferencesUtil.getInstatnce(getApplicationContext()).getString("walkTemps");
		JSONObject json;
		// Existing keys in the snapshot survive, and only the list, position and id are
		// overwritten.
		if(!TextUtils.isEmpty(saveDate)){
			json = JSON.parseObject(saveDate);
		} else {
			json = new JSONObject();
		}

		json.put("zuobiao_list",list.toJSONString());//这里只保存最近 的一份坐标
		json.put("latitude",latitude);
		json.put("longitude",longitude);
		json.put("id",id);

		PreferencesUtil.getInstatnce(getApplicationContext()).save("walkTemps",json.toJSONString());
	}

	private void send(int type,double latitude,double longitude,int pointIndex) {
		//获取本次Id
		Log.i("TEST", "send");
		id = PreferencesUtil.getInstatnce(getApplicationContext()).getString("refid");
		// An empty id skips the post silently, and a zero on either axis shows a toast and returns
		// before any request is built.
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
			para.addBodyParameter("pointIndex",""+ pointIndex);
			para.addBodyParameter("coordinate",""+ type);
			HttpUtil.postNoProcess(this, UrlConfig.XUNLUO_LALO, para, new HttpUtil.Ok() {
	            @Override
	            public void success(String info) {
	            	//服务器返回
					flags = pointIndex + 1;
	            	PreferencesUtil.getInstatnce(getApplicationContext()).save("pointIndexs", flags);


	            }

	            @Override
	            public void complete(String info) {

	            }
			});
		}
	}

	@Override
	public void update(Observable o, Object arg) {
		// Parses the argument's string form as a JSON object, and only a SafeTravel_Start type
		// changes state.
		JSONObject json=JSON.parseObject(arg.toString());
		if(MsgType.SafeTravel_Start.equals(json.getString("type"))){
			SafeTravelIsStart=true;
		}
	}

}
