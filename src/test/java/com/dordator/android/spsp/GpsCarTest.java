/*
 * Robolectric tests that drive the e-bike locator screens and the convenience map against a Store
 * seeded with records, checking both what the screens show and what ends up in the store. Each
 * test seeds records, walks in from the home hall by clicking views, and uses Backend.waitFor
 * wherever a screen loads asynchronously. The helpers chain: bike seeds the user, bike and device;
 * list passes the notice and opens the list; dashboard taps the bike's row; tile opens one
 * dashboard tile. Private fields (view, mPolyline, curMapCenter, isLoading) are read by reflection
 * where no view exposes the state a test waits on.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.dordator.android.spsp.app.activitys.BMMap.BMIndexActivity;
import com.dordator.android.spsp.app.activitys.BMMap.BMMapSearchResultDialog;
import com.dordator.android.spsp.app.activitys.CarGps.AlarmSettingActivity;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarAddActivity;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarAlarmMsgActivity;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarGuiJiActivity;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarGuiJiSearchActivity;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarIndexActivity;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarInfoActivity;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarListActivity;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarLocationActivity;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarMainActivity;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarPassWordUpdateActivity;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarSheBeiInfoActivity;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarShebeiInfoEditActivity;
import com.dordator.android.spsp.app.activitys.CarGps.WeiLanAddActivity;
import com.dordator.android.spsp.app.activitys.CarGps.WeiLanListActivity;
import com.dordator.android.spsp.app.activitys.CarGps.WeiLanMapActivity;
import com.dordator.android.spsp.app.activitys.Comm.CommonScanActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.fragments.GpsCarListFragment;
import com.dordator.android.spsp.app.widget.WiperSwitch;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The e-bike locator, reached through its list as the app opens it, and the convenience map. */
@RunWith(RobolectricTestRunner.class)
public class GpsCarTest {

    /** The signed-in user's bike: the app's record, the sold bike its QR code names, the device on the GPS platform. */
    private static Store bike() throws Exception {
        Store store = Backend.fresh();
        // Signs in as u1, the userId the gps_cars record below carries, so the list treats that
        // bike as the user's own.
        Backend.signIn(store, "u1", "13800000001");
        // The sold bike: its qrcode and frameNum agree with the bike record's carQRCode and
        // frameNumber, and its brandName and model are what the list row, dashboard and 车辆信息
        // screen show.
        store.add("batterycar_trades", JSON.parseObject("{\"qrcode\":\"QR001\",\"brandName\":\"绿源\",\"model\":\"TDR-1\","
                + "\"frameNum\":\"FR0001\",\"value\":2800,\"buyerName\":\"张居民\",\"buyerId\":\"370102199001011231\",\"buyerTel\":\"13800000001\"}"));
        // dataType 0 files the bike under 我的 (the followed bike in the first test uses 1);
        // alarmSetting holds 13 dash-separated flags, zero in the fifth and ninth.
        store.add("gps_cars", JSON.parseObject("{\"id\":\"gc1\",\"userId\":\"u1\",\"dataType\":\"0\",\"carNickName\":\"我的小绿\","
                + "\"frameNumber\":\"FR0001\",\"carQRCode\":\"QR001\",\"deviceNo\":\"868000000001\",\"devicePassword\":\"123456\","
                + "\"alarmSetting\":\"1-1-1-1-0-1-1-1-0-1-1-1-1\"}"));
        // The platform's device: sn and pass equal the bike's deviceNo and devicePassword, and
        // deviceID 1897 is what alarms, tracks and fences point at. Status 1-运动 shows on the
        // dashboard as 运动, lat/lng 30.67/104.07 centre the fence map, and speed 20 with course 90
        // gives 20km/h and 正东.
        store.add("gps_devices", JSON.parseObject("{\"deviceID\":\"1897\",\"name\":\"小绿定位器\",\"sn\":\"868000000001\",\"pass\":\"123456\","
                + "\"hireExpireTime\":\"2030-12-31\",\"carNum\":\"A0001\",\"type\":\"GT06\",\"phone\":\"14700000001\",\"userName\":\"张居民\","
                + "\"cellPhone\":\"13800000001\",\"status\":\"1-运动\",\"lat\":\"30.6700\",\"lng\":\"104.0700\",\"positionTime\":\"2026-01-02 10:00:00\","
                + "\"speed\":\"20\",\"course\":\"90\",\"stm\":\"30\",\"isStop\":\"0\"}"));
        return store;
    }

    /** The hall's 电动车防盗, its notice (ticked) and the list laid out, once the user's bike shows. */
    private static ActivityController<GpsCarListActivity> list(Store store) throws Exception {
        // The hall tile 电动车防盗 leads to a notice screen that must be passed by tapping its button
        // before the list starts.
        MainActivity main = Backend.hall(store, "电动车防盗", "1", "GPS_CAR");
        GpsCarIndexActivity notice = StartTest.next(main, GpsCarIndexActivity.class);
        notice.findViewById(R.id.btn).performClick();
        // The list is built from exactly the intent the notice started, after checking it targets
        // the list screen.
        Intent intent = shadowOf(notice).getNextStartedActivity();
        assertEquals(GpsCarListActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, which begins the asynchronous load of the user's
        // bikes.
        ActivityController<GpsCarListActivity> list = Robolectric.buildActivity(GpsCarListActivity.class, intent).setup();
        View decor = list.get().getWindow().getDecorView();
        // Returns only once the nickname is on screen, so callers can look up its row at once.
        Backend.waitFor(() -> StartTest.texts(decor).contains("我的小绿"));
        return list;
    }

    /** The list row that shows text. */
    private static View row(Activity list, String text) {
        return StartTest.row(list.getWindow().getDecorView(), text);
    }

    /** Taps the bike on the list: its dashboard, once the platform's login and status have answered. */
    private static GpsCarMainActivity dashboard(GpsCarListActivity list) throws Exception {
        // The tap goes to the row's main_layout child, which carries the click that opens the
        // dashboard.
        row(list, "我的小绿").findViewById(R.id.main_layout).performClick();
        GpsCarMainActivity main = StartTest.next(list, GpsCarMainActivity.class);
        View decor = main.getWindow().getDecorView();
        // 运动 comes from the device status 1-运动, so it appears only after the platform login and
        // status query have both answered.
        Backend.waitFor(() -> StartTest.texts(decor).contains("运动"));
        return main;
    }

    /**
     * For tests that need no list afterwards: straight from a seeded store to the dashboard.
     */
    private static GpsCarMainActivity dashboard(Store store) throws Exception {
        return dashboard(list(store).get());
    }

    /** Taps a tile of the dashboard and opens the screen it starts. */
    private static <T extends Activity> T tile(GpsCarMainActivity main, String title, Class<T> cls) {
        // Tiles are found by their visible title, not by id.
        StartTest.clickRow(main.getWindow().getDecorView(), title);
        return StartTest.next(main, cls);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** The toolbar's item as the screen created it. */
    private static MenuItem toolbarItem(BaseAppActivity screen, int id) {
        // Rebuilding the menu and draining the main looper first makes the toolbar hold the
        // screen's items; assertNotNull fails at once on a missing id instead of handing null to
        // onOptionsItemSelected.
        screen.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem item = screen.toolbar.getMenu().findItem(id);
        assertNotNull(item);
        return item;
    }

    /** The menu, the notice and the list: my bike with its brand and frame number; a followed bike on 我关注的. */
    @Test
    public void listsMyBikesAndTheFollowedOnes() throws Exception {
        Store store = bike();
        // dataType 1 marks a followed bike; it has no device, so only its list row is checked.
        store.add("gps_cars", JSON.parseObject("{\"userId\":\"u1\",\"dataType\":\"1\",\"carNickName\":\"邻居的车\",\"frameNumber\":\"FR0009\"}"));
        GpsCarListActivity list = list(store).get();
        View mine = row(list, "我的小绿");
        // A row shows nickname, brand and frame number, in that order; the brand is not on the
        // bike record, so it comes through the sold-bike record.
        assertEquals(Arrays.asList("我的小绿", "绿源", "FR0001"), StartTest.texts(mine));
        View decor = list.getWindow().getDecorView();
        // The followed bike loads on its own tab, possibly later than the first, so it is waited
        // for separately.
        Backend.waitFor(() -> StartTest.texts(decor).contains("邻居的车"));
        assertTrue(StartTest.texts(decor).containsAll(Arrays.asList("我的", "我关注的")));
        // The parent of my row is my tab's list, which must not contain the followed bike.
        assertFalse(StartTest.texts((View) mine.getParent()).contains("邻居的车"));
    }

    /** The row's delete icon asks, 确定 removes the bike and the list empties. */
    @Test
    public void removesABike() throws Exception {
        Store store = bike();
        GpsCarListActivity list = list(store).get();
        // The row's delete icon only asks; nothing is removed before the dialog is confirmed.
        row(list, "我的小绿").findViewById(R.id.iv_delete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The removal runs asynchronously, so the toast is awaited before the store is checked.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The store held one bike, so an empty collection shows exactly that record went.
        assertTrue(store.all("gps_cars").isEmpty());
        View decor = list.getWindow().getDecorView();
        // The row leaves the screen once the list reloads after the removal.
        Backend.waitFor(() -> !StartTest.texts(decor).contains("我的小绿"));
    }

    /** 添加 → 添加电动车 scans the bike's code; the form logs the device in on the platform and adds the bike with its brand. */
    @Test
    public void addsAScannedBike() throws Exception {
        Store store = bike();
        // A second sold bike and a second device, linked to no user yet; the device's warnStr has
        // all 13 flags set.
        store.add("batterycar_trades", JSON.parseObject("{\"qrcode\":\"QR002\",\"brandName\":\"雅迪\",\"model\":\"YD-2\",\"frameNum\":\"FR0002\"}"));
        store.add("gps_devices", JSON.parseObject("{\"deviceID\":\"2001\",\"sn\":\"868000000002\",\"pass\":\"888888\",\"warnStr\":\"1-1-1-1-1-1-1-1-1-1-1-1-1\"}"));
        ActivityController<GpsCarListActivity> controller = list(store);
        GpsCarListActivity list = controller.get();
        // The add item opens a popup rather than a screen; rl_1 is taken here and rl_2 in the
        // follow test.
        list.onOptionsItemSelected(toolbarItem(list, R.id.tb_add));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_1).performClick();
        Intent scanner = shadowOf(list).getNextStartedActivity();
        // The scanned text ends in QR002, the second sold bike's qrcode, from which the form fills
        // the brand.
        CommonScanActivity scan = ScanTest.scan(scanner, "http://bike.example/c/QR002");
        GpsCarAddActivity add = StartTest.next(scan, GpsCarAddActivity.class);
        assertEquals("雅迪", text(add, R.id.tv_pai));
        type(add, R.id.et_name, "新雅迪");
        type(add, R.id.et_device_no, "868000000002");
        // Number and password are the second device's sn and pass, which the form logs in with on
        // the platform.
        type(add, R.id.et_pwd, "888888");
        type(add, R.id.et_tel, "13800000001");
        add.findViewById(R.id.btn_save).performClick();
        Backend.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject added = store.find("gps_cars", "deviceNo", "868000000002");
        // The new bike takes its alarm flags from the device's warnStr, and dataType 0 files it as
        // the user's own.
        assertEquals("1-1-1-1-1-1-1-1-1-1-1-1-1", added.getString("alarmSetting"));
        assertEquals("0", added.getString("dataType"));

        // Pausing and resuming acts as returning to the list; the reload on resume is what brings
        // the new bike in.
        controller.pause().resume();
        View decor = list.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains("新雅迪"));
        // The row shows the typed nickname with brand and frame number from the sold-bike record.
        assertEquals(Arrays.asList("新雅迪", "雅迪", "FR0002"), StartTest.texts(row(list, "新雅迪")));
    }

    /** 添加 → 关注电动车 with the name left blank follows the neighbour's bike under its own nickname. */
    @Test
    public void followsABikeUnderItsNickname() throws Exception {
        Store store = bike();
        store.add("batterycar_trades", JSON.parseObject("{\"qrcode\":\"QR002\",\"brandName\":\"雅迪\",\"model\":\"YD-2\",\"frameNum\":\"FR0002\"}"));
        // The neighbour's bike belongs to u2 and carries the scanned QR code and the second
        // device.
        store.add("gps_cars", JSON.parseObject("{\"userId\":\"u2\",\"dataType\":\"0\",\"carNickName\":\"邻居的车\",\"frameNumber\":\"FR0002\","
                + "\"carQRCode\":\"QR002\",\"deviceNo\":\"868000000002\",\"devicePassword\":\"888888\"}"));
        store.add("gps_devices", JSON.parseObject("{\"deviceID\":\"2001\",\"sn\":\"868000000002\",\"pass\":\"888888\"}"));
        GpsCarListActivity list = list(store).get();
        list.onOptionsItemSelected(toolbarItem(list, R.id.tb_add));
        // rl_2 is the popup's other entry, used here to follow rather than add.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_2).performClick();
        CommonScanActivity scan = ScanTest.scan(shadowOf(list).getNextStartedActivity(), "http://bike.example/c/QR002");
        GpsCarAddActivity add = StartTest.next(scan, GpsCarAddActivity.class);
        // Saved with the name field left as the form filled it.
        add.findViewById(R.id.btn_save).performClick();
        // A follow ends with this toast rather than the add case's 操作成功.
        Backend.waitFor(() -> "关注车辆需要等待车主同意呦".equals(ShadowToast.getTextOfLatestToast()));
        // The new record has dataType 1, and with no name typed it takes the owner's nickname.
        assertEquals("邻居的车", store.find("gps_cars", "dataType", "1").getString("carNickName"));
    }

    /** A list longer than a page loads the rest as it is scrolled to the end. */
    @Test
    public void listsMoreThanAPageOfBikes() throws Exception {
        Store store = bike();
        // Adds 24 more bikes, 25 in all with the seeded one.
        for (int i = 2; i <= 25; i++) {
            store.add("gps_cars", JSON.parseObject("{\"userId\":\"u1\",\"dataType\":\"0\",\"carNickName\":\"车" + i + "\",\"frameNumber\":\"FR" + i + "\"}"));
        }
        RecyclerView rows = (RecyclerView) row(list(store).get(), "我的小绿").getParent();
        // The first page holds 20 rows, so five are still unloaded.
        assertEquals(20, rows.getAdapter().getItemCount());
        // A scroll far past the end reaches the last row whatever the row height, which asks for
        // the next page.
        rows.scrollBy(0, 100000);
        // 25 is the 20 of the first page plus the 5 of the second.
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 25);
    }

    /** The dashboard shows the status and the latest alarms; a new alarm on the platform raises the notification. */
    @Test
    public void dashboardPollsAlarms() throws Exception {
        Store store = bike();
        // Alarm w1 belongs to the bike through deviceID 1897.
        store.add("gps_warns", JSON.parseObject("{\"id\":\"w1\",\"deviceID\":\"1897\",\"name\":\"我的小绿\",\"createDate\":\"2026-01-01 09:00:00\",\"warn\":\"震动报警\",\"warnTxt\":\"震动报警\"}"));
        GpsCarMainActivity main = dashboard(store);
        // The brand comes from the sold-bike record, not the bike record.
        assertEquals("绿源", text(main, R.id.tv_gps_car_main_brand));
        View decor = main.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains("震动报警"));

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Advancing the main looper ten seconds lets the scheduled alarm poll run; its first
        // result raises a notification for w1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Backend.waitFor(() -> shadowOf(nm).size() == 1);
        // With the notifications cleared, the next count of 1 can only come from the alarm added
        // below.
        nm.cancelAll();
        // w2 is a day newer than w1, so the next poll finds a new alarm.
        store.add("gps_warns", JSON.parseObject("{\"id\":\"w2\",\"deviceID\":\"1897\",\"name\":\"我的小绿\",\"createDate\":\"2026-01-02 09:00:00\",\"warn\":\"位移报警\",\"warnTxt\":\"位移报警\"}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Backend.waitFor(() -> shadowOf(nm).size() == 1);
        // The notification carries the newest alarm's text under a fixed title.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("电瓶车报警通知", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("位移报警", n.extras.getString(Notification.EXTRA_TEXT));
    }

    /** 当前位置 shows the bike's time, speed and heading from the platform; 寻车 tells how far it is from me. */
    @Test
    public void showsTheBikesLocation() throws Exception {
        GpsCarMainActivity main = dashboard(bike());
        // The location screen is taken as a controller so it can be torn down at the end.
        StartTest.clickRow(main.getWindow().getDecorView(), "当前位置");
        ActivityController<GpsCarLocationActivity> screen = StartTest.started(main, GpsCarLocationActivity.class);
        GpsCarLocationActivity location = screen.get();
        // The info window lives in the private field named view and is read by reflection.
        Field window = GpsCarLocationActivity.class.getDeclaredField("view");
        window.setAccessible(true);
        View info = (View) window.get(location);
        // Speed 20 and course 90 from the device become one text: 20km/h and 正东.
        Backend.waitFor(() -> StartTest.texts(info).contains("速度:20km/h  方向:正东"));
        assertTrue(StartTest.texts(info).containsAll(Arrays.asList("我的小绿", "2026-01-02 10:00:00")));

        // This prefix appears once the user's own position has been resolved, which the distance
        // needs.
        Backend.waitFor(() -> text(location, R.id.tv_car_me_location).startsWith("当前位置是："));
        location.onOptionsItemSelected(toolbarItem(location, R.id.tb_gps_car_shebei_location_search));
        shadowOf(Looper.getMainLooper()).idle();
        // The pattern accepts any distance from 1.00 to 1.99 km, not one exact value.
        assertTrue(text(location, R.id.tv_car_me_distance).matches("人车相距1\\.\\d\\d千米"));
        // the screen polls the platform every 20 seconds on a timer thread; leaving it stops that
        screen.pause().stop().destroy();
    }

    /** 历史轨迹 for today draws today's points as a line. */
    @Test
    public void replaysTodaysTrack() throws Exception {
        Store store = bike();
        // Dates are built from today so they match the search's default day whenever the test
        // runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Each string completes the JSON after the date with a time and its lat and lng: three
        // points.
        for (String p : new String[]{"08:00:00\",\"lat\":\"30.660\",\"lng\":\"104.060", "08:30:00\",\"lat\":\"30.665\",\"lng\":\"104.065",
                "09:00:00\",\"lat\":\"30.670\",\"lng\":\"104.070"}) {
            store.add("gps_tracks", JSON.parseObject("{\"deviceID\":\"1897\",\"positionTime\":\"" + today + " " + p + "\"}"));
        }
        // A point on another day, which today's track must leave out.
        store.add("gps_tracks", JSON.parseObject("{\"deviceID\":\"1897\",\"positionTime\":\"2020-01-01 08:00:00\",\"lat\":\"36.0\",\"lng\":\"117.0\"}"));
        GpsCarGuiJiSearchActivity search = tile(dashboard(store), "历史轨迹", GpsCarGuiJiSearchActivity.class);
        // Searching with the form untouched asks for today.
        search.findViewById(R.id.bt_guiji_search).performClick();
        GpsCarGuiJiActivity track = StartTest.next(search, GpsCarGuiJiActivity.class);
        // The drawn line is kept in the private field mPolyline; its being set shows the track
        // query has returned.
        Field line = GpsCarGuiJiActivity.class.getDeclaredField("mPolyline");
        line.setAccessible(true);
        Backend.waitFor(() -> line.get(track) != null);
        List<?> points = ((Polyline) line.get(track)).getPoints();
        // Three points: today's only, without the old one.
        assertEquals(3, points.size());
    }

    /** 电子围栏 lists the bike's fences; 添加 sets a new one on the map around the bike and saves it on the platform. */
    @Test
    public void addsAGeofence() throws Exception {
        Store store = bike();
        // An existing fence on the bike's device, radius 500.
        store.add("gps_geofences", JSON.parseObject("{\"geofenceID\":\"g1\",\"deviceID\":\"1897\",\"fenceName\":\"小区\",\"lat\":\"30.67\",\"lng\":\"104.07\",\"radius\":\"500\"}"));
        WeiLanListActivity fences = tile(dashboard(store), "电子围栏", WeiLanListActivity.class);
        View decor = fences.getWindow().getDecorView();
        // The radius is shown with the 半径： prefix and the 米 unit.
        Backend.waitFor(() -> StartTest.texts(decor).contains("半径：500米"));
        assertTrue(StartTest.texts(decor).contains("小区"));

        fences.onOptionsItemSelected(toolbarItem(fences, R.id.tb_add));
        WeiLanAddActivity add = StartTest.next(fences, WeiLanAddActivity.class);
        // btn_set opens the map where centre and radius are chosen.
        add.findViewById(R.id.btn_set).performClick();
        WeiLanMapActivity map = StartTest.next(add, WeiLanMapActivity.class);
        Field center = WeiLanMapActivity.class.getDeclaredField("curMapCenter");
        center.setAccessible(true);
        // the map centres on the bike once the platform tells where it is
        Backend.waitFor(() -> center.get(map) != null && ((LatLng) center.get(map)).latitude == 30.67);
        // One tap on view_add here gives a radius of 200 m, as asserted below.
        map.findViewById(R.id.view_add).performClick();
        // Confirming returns the choice to the form; idling the looper lets the form take the
        // result before its radius text is read.
        map.onOptionsItemSelected(toolbarItem(map, R.id.tb_sure));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("200米", text(add, R.id.tv_radius));
        type(add, R.id.et_name, "学校");
        add.findViewById(R.id.btn_save).performClick();
        Backend.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // The saved fence carries the device id, the chosen radius and the map centre, which is
        // the device's position.
        JSONObject saved = store.find("gps_geofences", "fenceName", "学校");
        assertEquals("1897", saved.getString("deviceID"));
        assertEquals("200", saved.getString("radius"));
        // The device's 30.6700 is saved as 30.67, so the centre passes through a number on its way
        // to the record.
        assertEquals("30.67", saved.getString("lat"));
        assertEquals("104.07", saved.getString("lng"));
    }

    /** Changing only the radius of a fence keeps its centre, which the map starts on. */
    @Test
    public void changesAGeofenceRadiusInPlace() throws Exception {
        Store store = bike();
        // The test keeps the record store.add returned and later waits on it, so the save must
        // update this object in place.
        JSONObject fence = store.add("gps_geofences", JSON.parseObject("{\"geofenceID\":\"g1\",\"deviceID\":\"1897\",\"fenceName\":\"小区\",\"lat\":\"30.6\",\"lng\":\"104.0\",\"radius\":\"500\"}"));
        WeiLanListActivity fences = tile(dashboard(store), "电子围栏", WeiLanListActivity.class);
        ListView rows = fences.findViewById(R.id.listView);
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // Tapping the only row opens the form filled for this fence.
        shadowOf(rows).performItemClick(0);
        WeiLanAddActivity edit = StartTest.next(fences, WeiLanAddActivity.class);
        edit.findViewById(R.id.btn_set).performClick();
        WeiLanMapActivity map = StartTest.next(edit, WeiLanMapActivity.class);
        Field center = WeiLanMapActivity.class.getDeclaredField("curMapCenter");
        center.setAccessible(true);
        // For an existing fence the map starts on the fence's centre 30.6, not the device's 30.67.
        Backend.waitFor(() -> center.get(map) != null && ((LatLng) center.get(map)).latitude == 30.6);
        // One tap takes the 500 m radius to 600 m, a step of 100 m.
        map.findViewById(R.id.view_add).performClick();
        map.onOptionsItemSelected(toolbarItem(map, R.id.tb_sure));
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.btn_save).performClick();
        // Waiting on the record's radius shows the save reached the store.
        Backend.waitFor(() -> "600".equals(fence.getString("radius")));
        // The centre is unchanged; it is compared as a number since its stored text may differ.
        assertEquals(30.6, fence.getDoubleValue("lat"), 1e-9);
        assertEquals(104.0, fence.getDoubleValue("lng"), 1e-9);
    }

    /** 报警消息 lists the device's alarms from the platform. */
    @Test
    public void listsAlarmMessages() throws Exception {
        Store store = bike();
        store.add("gps_warns", JSON.parseObject("{\"id\":\"w1\",\"deviceID\":\"1897\",\"name\":\"我的小绿\",\"createDate\":\"2026-01-01 09:00:00\",\"warn\":\"震动报警\",\"warnTxt\":\"震动报警\"}"));
        // w2 is a day later than w1.
        store.add("gps_warns", JSON.parseObject("{\"id\":\"w2\",\"deviceID\":\"1897\",\"name\":\"我的小绿\",\"createDate\":\"2026-01-02 09:00:00\",\"warn\":\"断电报警\",\"warnTxt\":\"断电报警\"}"));
        GpsCarAlarmMsgActivity alarms = tile(dashboard(store), "报警消息", GpsCarAlarmMsgActivity.class);
        ListView rows = alarms.findViewById(R.id.lv_pull_gps_car_list);
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // populateItems creates the row views so their texts can be read.
        shadowOf(rows).populateItems();
        List<String> texts = StartTest.texts(rows);
        // The newer alarm is listed first.
        assertTrue(texts.indexOf("断电报警") < texts.indexOf("震动报警"));
    }

    /** 设备信息 shows the platform's device; the toolbar's edit opens the form, which changes the plate on the platform. */
    @Test
    public void editsDeviceInfo() throws Exception {
        Store store = bike();
        GpsCarSheBeiInfoActivity info = tile(dashboard(store), "设备信息", GpsCarSheBeiInfoActivity.class);
        // carNum A0001 fills the plate field once the device query has answered.
        Backend.waitFor(() -> "A0001".equals(text(info, R.id.tv_shebei_chepai_bianhao)));
        assertEquals("小绿定位器", text(info, R.id.tv_shebei_name));
        info.onOptionsItemSelected(toolbarItem(info, R.id.tb_gps_car_shebei_edit));
        GpsCarShebeiInfoEditActivity edit = StartTest.next(info, GpsCarShebeiInfoEditActivity.class);
        // The edit form opens filled with the current plate.
        assertEquals("A0001", ((EditText) edit.findViewById(R.id.et_shebei_chepai_bianhao)).getText().toString());
        type(edit, R.id.et_shebei_chepai_bianhao, "A0002");
        edit.findViewById(R.id.bt_shebei_update_commit).performClick();
        Backend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The change lands on the device record, found by its deviceID.
        assertEquals("A0002", store.find("gps_devices", "deviceID", "1897").getString("carNum"));
        // After saving, the form starts a fresh info screen, which reloads and shows the new
        // plate.
        GpsCarSheBeiInfoActivity again = StartTest.next(edit, GpsCarSheBeiInfoActivity.class);
        Backend.waitFor(() -> "A0002".equals(text(again, R.id.tv_shebei_chepai_bianhao)));
    }

    /** 车辆信息 shows the sold bike's record; a new name is saved. */
    @Test
    public void renamesTheBike() throws Exception {
        Store store = bike();
        GpsCarInfoActivity info = tile(dashboard(store), "车辆信息", GpsCarInfoActivity.class);
        // The model comes from the sold-bike record, so its appearance shows that record has
        // loaded.
        Backend.waitFor(() -> "TDR-1".equals(text(info, R.id.tv_type)));
        assertEquals("张居民", text(info, R.id.tv_man_name));
        // The name field starts with the bike's nickname.
        assertEquals("我的小绿", ((EditText) info.findViewById(R.id.et_name)).getText().toString());
        type(info, R.id.et_name, "小绿二号");
        info.findViewById(R.id.btn_save).performClick();
        // A successful save closes the screen, so finishing is the signal to check the store.
        Backend.waitFor(info::isFinishing);
        // The nickname changes on the bike record gc1.
        assertEquals("小绿二号", store.find("gps_cars", "id", "gc1").getString("carNickName"));
    }

    /** 报警设置 shows each switch as stored; turning one on stores the settings as the app reads them. */
    @Test
    public void changesAlarmSettings() throws Exception {
        Store store = bike();
        AlarmSettingActivity settings = tile(dashboard(store), "报警设置", AlarmSettingActivity.class);
        ListView rows = settings.findViewById(R.id.listView);
        // Nine switches are shown, though the stored setting has 13 flags.
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 9);
        // Creates the row views so getChildAt below can return them.
        shadowOf(rows).populateItems();
        List<String> names = StartTest.texts(rows);
        // Positions in the text list serve as child positions, which holds only while each row
        // shows a single text.
        int offline = names.indexOf("离线报警");
        WiperSwitch offlineSwitch = rows.getChildAt(offline).findViewById(R.id.w_switch);
        WiperSwitch lowBattery = rows.getChildAt(names.indexOf("低电报警")).findViewById(R.id.w_switch);
        // Stored as 1-1-1-1-0-1-1-1-0-1-1-1-1, 离线报警 reads off and 低电报警 on.
        assertFalse(offlineSwitch.getNowStatus());
        assertTrue(lowBattery.getNowStatus());
        offlineSwitch.performClick();
        Backend.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the fifth flag changes, 0 to 1, so 离线报警 maps to the fifth; the ninth, also 0
        // before, is left alone.
        assertEquals("1-1-1-1-1-1-1-1-0-1-1-1-1", store.find("gps_cars", "id", "gc1").getString("alarmSetting"));
    }

    /** 一键守护 turns every alarm on. */
    @Test
    public void guardsWithOneKey() throws Exception {
        Store store = bike();
        GpsCarMainActivity main = dashboard(store);
        // The tile acts at once without opening a screen.
        StartTest.clickRow(main.getWindow().getDecorView(), "一键守护");
        Backend.waitFor(() -> "一键设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // All 13 flags become 1, the two zeros included.
        assertEquals("1-1-1-1-1-1-1-1-1-1-1-1-1", store.find("gps_cars", "id", "gc1").getString("alarmSetting"));
    }

    /** The owner changes the device password; the dashboard then logs in on the platform with the new one. */
    @Test
    public void changesTheDevicePassword() throws Exception {
        Store store = bike();
        ActivityController<GpsCarListActivity> controller = list(store);
        // The controller is kept so the list can be resumed after the change.
        GpsCarMainActivity main = dashboard(controller.get());
        main.onOptionsItemSelected(toolbarItem(main, R.id.tb_setpwd));
        GpsCarPassWordUpdateActivity pwd = StartTest.next(main, GpsCarPassWordUpdateActivity.class);
        // Waits for the screen's initial request to answer before the form is filled.
        Backend.waitFor(() -> Backend.answered(pwd));
        // The old password is the device's current pass; the new one is typed twice.
        type(pwd, R.id.tv_gps_car_pass_old, "123456");
        type(pwd, R.id.tv_gps_car_pass_new, "654321");
        type(pwd, R.id.tv_gps_car_pass_new_confirm, "654321");
        pwd.findViewById(R.id.bt_gps_car_pass_sumit).performClick();
        Backend.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The platform's device now holds the new password.
        assertEquals("654321", store.find("gps_devices", "deviceID", "1897").getString("pass"));

        // back on the list, which reloads both tabs; then the bike again
        controller.pause().resume();
        // isLoading is private on each tab fragment; waiting until every tab is idle keeps the
        // next tap from racing the reload.
        Field loading = GpsCarListFragment.class.getDeclaredField("isLoading");
        loading.setAccessible(true);
        for (Fragment tab : controller.get().getSupportFragmentManager().getFragments()) {
            Backend.waitFor(() -> !loading.getBoolean(tab));
        }
        // Opening the dashboard again logs in afresh; the wrong-credentials toast must not be the
        // latest one.
        dashboard(controller.get());
        assertNotEquals("登录名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    /** 便民地图 searches the chosen category within 3 km of me: the places of that category, nearest first. */
    @Test
    public void findsPlacesOfACategoryNearby() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        // The only category the map's picker offers.
        store.add("dicts", JSON.parseObject("{\"dict\":\"BM_MAP_TYPE1\",\"name\":\"特种行业\",\"category\":\"1\",\"iconPath\":\"seed/icon.png\"}"));
        // The test's position can be set through system properties, and the places below are laid
        // out relative to it.
        double lat = Double.parseDouble(System.getProperty("spsp.lat", "30.6586"));
        double lng = Double.parseDouble(System.getProperty("spsp.lng", "104.0648"));
        // 1.4 km and 5 km north of me; a police room next door
        store.add("map_pois", place("th", "鑫源回收站", lat + 0.0126, lng));
        // 0.045 × 111 km ≈ 5 km, outside the radius.
        store.add("map_pois", place("th", "远处旅馆", lat + 0.045, lng));
        // About 111 m away but in a different category from the two above, so the search skips it.
        store.add("map_pois", place("jw", "文化路警务室", lat + 0.001, lng));
        MainActivity main = Backend.hall(store, "便民地图", "1", "BM_MAP");
        BMIndexActivity map = StartTest.next(main, BMIndexActivity.class);
        // Lets the map screen finish starting before the view switch is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.imgChangeMapView).performClick();
        // The categories appear in a dialog, read from the latest dialog's window.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(sheet).contains("特种行业"));
        StartTest.clickRow(sheet, "特种行业");
        // Picking a category runs a search before the result screen starts; the wait covers that
        // search.
        Backend.waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
        BMMapSearchResultDialog result = StartTest.next(map, BMMapSearchResultDialog.class);
        View decor = result.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains("鑫源回收站"));
        // Only the place 1.4 km away is found.
        assertEquals("共找到1个相关结果", text(result, R.id.txtResultCount));
        // The distance is shown with one decimal, 1.40 km as 1.4千米.
        assertTrue(StartTest.texts(decor).contains("距离1.4千米"));
    }

    /**
     * Builds a map place record of a category at a given position.
     */
    private static JSONObject place(String category, String name, double lat, double lng) {
        JSONObject p = new JSONObject();
        p.put("category", category);
        p.put("authName", name);
        // The address is stored as a JSON string with its own fields, not as a nested object.
        p.put("authAddress", "{\"addressName\":\"成都市锦江区\",\"addressDetail\":\"工业路1号\"}");
        // Coordinates are stored as numbers here, where the other records in this file use
        // strings.
        p.put("lat", lat);
        p.put("lng", lng);
        return p;
    }
}
