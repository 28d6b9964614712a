package com.dordator.android.spsp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.Polyline;
import com.dordator.android.spsp.app.activitys.Gesture.LockScreenActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.SafeSchoolMainActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolBusLocation.SchoolBusLocationDetailActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolBusLocation.SchoolBusLocationListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolXunLuo.SchoolXunLuoActivity;
import com.dordator.android.spsp.app.services.SchoolXunLuoService;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Safe school (J121–J141): the company user's hub of school tiles, opened from the hall behind the second gesture. */
@RunWith(RobolectricTestRunner.class)
public class SafeSchoolTest {

    @After
    public void position() {
        System.clearProperty("spsp.lat");
        System.clearProperty("spsp.lng");
    }

    /** The company user taps 平安校园 in the hall, draws the second gesture and lands on the hub. */
    static SafeSchoolMainActivity hub(Store store) throws Exception {
        JSONObject me = Backend.signIn(store, "u2", "13800000002");
        me.put("secondState", 2);
        me.put("secondPass", "258");
        Backend.save(me);
        MainActivity main = Backend.hall(store, "平安校园", "2", "SAFE_SCHOOL");
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, asked.intent).setup().get();
        GestureTest.draw(lock, "258");
        shadowOf(main).receiveResult(asked.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        return StartTest.next(main, SafeSchoolMainActivity.class);
    }

    /** Taps a grid tile (or a list row) by its text and builds the screen it opens. */
    static <T extends Activity> T tile(Activity from, String name, Class<T> cls) {
        StartTest.clickRow(from.getWindow().getDecorView(), name);
        return StartTest.next(from, cls);
    }

    private static RecyclerView rows(Activity list, int tableId) throws Exception {
        UITableView table = list.findViewById(tableId);
        Backend.waitFor(() -> !table.isRefreshing());
        return table.getRecyclerView();
    }

    /**
     * J139/J138: 校车实时定位's 添加 opens the patrol screen; a patrol started there runs SchoolXunLuoService, which
     * uploads each position of the device; the trip then shows in the list and its track of both positions in the detail.
     */
    @Test
    public void patrolUploadsPositionsAndShowsItsTrack() throws Exception {
        Store store = Backend.fresh();
        SafeSchoolMainActivity hub = hub(store);
        SchoolBusLocationListActivity trips = tile(hub, "校车实时定位", SchoolBusLocationListActivity.class);
        CardsTest.menu(trips, R.menu.menu_add, R.id.tb_add);
        SchoolXunLuoActivity patrol = StartTest.next(trips, SchoolXunLuoActivity.class);

        System.setProperty("spsp.lat", "36.6600");
        System.setProperty("spsp.lng", "117.0200");
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        patrol.findViewById(R.id.xunluo_start_patrol).performClick();
        Backend.waitFor(() -> patrol.findViewById(R.id.xunluo_end).getVisibility() == View.VISIBLE);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SchoolXunLuoService.class.getName(), started.getComponent().getClassName());
        ServiceController<SchoolXunLuoService> service = Robolectric.buildService(SchoolXunLuoService.class, started).create();
        Backend.waitFor(() -> store.all("track_points").size() == 1);
        System.setProperty("spsp.lat", "36.6610");
        System.setProperty("spsp.lng", "117.0210");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Backend.waitFor(() -> store.all("track_points").size() == 2);
        String trip = store.all("safeschool").get(0).getString("id");
        assertEquals(trip, store.all("track_points").get(1).getString("refId"));
        assertEquals("36.661", store.all("track_points").get(1).getString("latitude").substring(0, 6));

        patrol.findViewById(R.id.xunluo_end).performClick();
        Backend.waitFor(patrol::isFinishing);
        service.destroy();
        assertTrue(store.byId("safeschool", trip).getLongValue("endTime") > 0);

        UITableView table = trips.findViewById(R.id.school_bus_recycleView);
        table.initLoad();
        RecyclerView list = rows(trips, R.id.school_bus_recycleView);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        SchoolBusLocationDetailActivity detail = StartTest.next(trips, SchoolBusLocationDetailActivity.class);
        Field road = SchoolBusLocationDetailActivity.class.getDeclaredField("mVirtureRoad");
        road.setAccessible(true);
        Backend.waitFor(() -> road.get(detail) != null);
        List<?> points = ((Polyline) road.get(detail)).getPoints();
        assertEquals(2, points.size());
    }
}
