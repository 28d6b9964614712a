/*
 * Runs one tracked trip, patrol or school bus, between a start request and an end request. start
 * posts the type and start time. On success it saves the returned trip id in preferences under the
 * chosen key, starts the matching service and swaps the buttons. While a trip is open, update
 * shows each location message and sends SafeTravel_Start on the first one only. end posts the id
 * and end time, stops that same service and closes the screen. onDestroy unregisters from
 * RefreshSender.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.SchoolXunLuo;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.services.SchoolBusService;
import com.dordator.android.spsp.app.services.SchoolXunLuoService;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.Observable;
import java.util.Observer;

/**
 * 校园巡逻 / 校车发车：开始时登记一次行程（UrlConfig.SCHOOL_XUNLUO_START，type 1 巡逻、2 校车），行程 id 存为
 * SchoolXunLuoService 读的 "refIds"（巡逻）或 SchoolBusService 读的 "refId"（校车），再启动该服务。服务
 * 报来第一个位置（RefreshSender 的 BaiDuLoacation）后发 SafeTravel_Start，此后服务上传每个位置
 * （XUNLUO_LALO）。结束：登记结束时间（SCHOOL_XUNLUO_END），停止服务并关闭。
 */
@ContentView(R.layout.activity_school_xun_luo)
public class SchoolXunLuoActivity extends BaseAppActivity implements Observer {

    @ViewInject(R.id.xunluo_state)
    private TextView xunluo_state;
    @ViewInject(R.id.xunluo_location)
    private TextView xunluo_location;
    @ViewInject(R.id.xunluo_start_patrol)
    private Button xunluo_start_patrol;
    @ViewInject(R.id.xunluo_start_bus)
    private Button xunluo_start_bus;
    @ViewInject(R.id.xunluo_end)
    private Button xunluo_end;

    /** 进行中的行程 id，空为未开始。 */
    private String tripId;
    /**
     * Class of the service started for the current trip, kept so that end stops the same one.
     */
    private Class<?> service;
    /**
     * Whether SafeTravel_Start has been sent for the current trip. Each successful start resets
     * it.
     */
    private boolean started = false;

    @Override
    protected void init() {
        // Registered as soon as the screen opens, before any trip, so location messages reach
        // update once a service runs.
        RefreshSender.getInstances().addObserver(this);
        xunluo_state.setText("未开始");
        // Until a trip begins, only the two start buttons are shown.
        xunluo_end.setVisibility(View.GONE);
    }

    @Event(R.id.xunluo_start_patrol)
    private void startPatrol(View view) {
        start("1", "refIds", SchoolXunLuoService.class, "巡逻中");
    }

    @Event(R.id.xunluo_start_bus)
    private void startBus(View view) {
        start("2", "refId", SchoolBusService.class, "校车行驶中");
    }

    /**
     * Shared by both start buttons. The callers pass type "1" with key "refIds" for a patrol and
     * "2" with "refId" for the bus.
     */
    private void start(String type, final String refKey, final Class<?> serviceClass, final String state) {
        // Returns while a trip id is set, so a start after a trip has begun is ignored.
        if (tripId != null) {
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("type", type);
        // The start time is the device clock in milliseconds, sent as a decimal string.
        params.addBodyParameter("startTime", "" + System.currentTimeMillis());
        HttpUtil.post(this, UrlConfig.SCHOOL_XUNLUO_START, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject trip = JSON.parseObject(str);
                tripId = trip.getString("id");
                service = serviceClass;
                // Resetting this lets the first location message of the new trip send
                // SafeTravel_Start.
                started = false;
                // The id is stored before startService, so it is already saved when the service
                // begins.
                PreferencesUtil.getInstatnce(getApplicationContext()).save(refKey, tripId);
                startService(new Intent(SchoolXunLuoActivity.this, serviceClass));
                xunluo_state.setText(state);
                xunluo_start_patrol.setVisibility(View.GONE);
                xunluo_start_bus.setVisibility(View.GONE);
                xunluo_end.setVisibility(View.VISIBLE);
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    @Event(R.id.xunluo_end)
    private void end(View view) {
        // Without a started trip there is nothing to end, and no request is sent.
        if (tripId == null) {
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", tripId);
        params.addBodyParameter("endTime", "" + System.currentTimeMillis());
        HttpUtil.post(this, UrlConfig.SCHOOL_XUNLUO_END, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // Uses the stored class, so a bus trip stops SchoolBusService and a patrol trip
                // stops SchoolXunLuoService.
                stopService(new Intent(SchoolXunLuoActivity.this, service));
                tripId = null;
                showCustomToast("已结束");
                finish();
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        try {
            // A message that is not a JSON object, or a null arg, throws here and the empty catch
            // swallows it.
            JSONObject json = JSON.parseObject(arg.toString());
            // Location messages are ignored before start succeeds and after end clears tripId.
            if (tripId != null && MsgType.BaiDuLoacation.equals(json.getString("type"))) {
                // Shown as "latitude,longitude", taken as strings straight from the message.
                xunluo_location.setText(json.getString("latitude") + "," + json.getString("longitude"));
                // Only the first location of a trip sends SafeTravel_Start. Later ones only update
                // the text.
                if (!started) {
                    started = true;
                    JSONObject msg = new JSONObject();
                    msg.put("type", MsgType.SafeTravel_Start);
                    // Goes out through RefreshSender, the same shared channel the location
                    // messages arrive on.
                    RefreshSender.getInstances().sendMessage(msg.toJSONString());
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared RefreshSender so it no longer receives messages
        // after it is destroyed.
        RefreshSender.getInstances().deleteObserver(this);
    }
}
