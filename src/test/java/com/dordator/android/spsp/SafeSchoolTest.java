/*
 * Drives the safe-school screens of company user u2 on Robolectric against the in-memory Store.
 * hub() signs the user in with a second gesture, taps the hall row, draws the gesture on the lock
 * screen and passes its result back so that the hall opens the hub. tile() then moves from screen
 * to screen by clicking rows or grid cells by their text, and listed() seeds one record, walks a
 * path of tiles and waits for that record's row. Most tests call Backend.fresh() and seed the
 * Store before hub(), so the screens find their data on their first load. The patrol test feeds
 * the device position through the spsp.lat and spsp.lng system properties, which position() clears
 * after each test.
 */
package com.dordator.android.spsp;

import com.dordator.android.spsp.app.utils.WordBookFactory;
import com.dordator.android.spsp.app.activitys.UserCenter.LoginActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.Children.ChildrenMessageAddActivity;
import android.content.DialogInterface;
import android.app.DatePickerDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordator.android.spsp.app.activitys.Psychiatry.AreaSelectActivity2;
import com.dordator.android.spsp.app.activitys.Comm.PlayVideoActivity;
import com.dordator.android.spsp.app.activitys.Electronicresidence.ElctronicresidenceNationtype;
import com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage.BaoAnAddActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage.BaoAnListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage.BaseMainActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage.CarAddActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage.CarListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage.MovieListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage.SchoolBaseMsgActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage.SchoolRulesListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage.XiaoFangListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.Children.ChildActionDetailActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.Children.ChildrenActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.DailyRoundCheck.DailRoundCheckListAcitivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.FireDrill.FireDrillListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.FoodSafety.FoodSafeListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.FoodSafety.FoodSafetyDetailActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.HiddenDangerReport.HiddenDangerListAcitivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.Hobe.HobeListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.SafeEducation.SafeEducationListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.SafeLogReport.SafeLogReportAddActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.SafeLogReport.SafeLogReportListAcitivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.VisitorRegistration.VisitorRegistrationDetailActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.VisitorRegistration.VisitorRegistrationListActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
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
import com.dordator.android.spsp.base.utils.PreferencesUtil;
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

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Safe school: the company user's hub of school tiles, opened from the hall behind the second gesture. */
@RunWith(RobolectricTestRunner.class)
public class SafeSchoolTest {

    /**
     * System properties last for the whole JVM, so a position set by one test would otherwise
     * still be there for the tests after it.
     */
    @After
    public void position() {
        System.clearProperty("spsp.lat");
        System.clearProperty("spsp.lng");
    }

    /** The company user taps 平安校园 in the hall, draws the second gesture and lands on the hub. */
    static SafeSchoolMainActivity hub(Store store) throws Exception {
        // The company user u2 is set up with a second gesture: secondState 2 and secondPass "258"
        // are saved back so that the hall asks for the gesture that the lock screen below is drawn
        // with.
        JSONObject me = Backend.signIn(store, "u2", "13800000002");
        me.put("secondState", 2);
        me.put("secondPass", "258");
        Backend.save(me);
        // as Backend.hall, but the tap waits for the real-name state too (the hall checks it before the gesture)
        StartTest.menu(store, "平安校园", "2", "SAFE_SCHOOL");
        // The hall is built directly rather than through Backend.hall, because the tap has to wait
        // for the person-state preference as well as for the row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = main.getWindow().getDecorView();
        // The row is tapped only once both the menu text is on screen and the presonState
        // preference holds 3; a tap before that is checked against the older state.
        Backend.waitFor(() -> StartTest.texts(decor).contains("平安校园") && PreferencesUtil.getInstatnce(main).getInt("presonState") == 3);
        StartTest.clickRow(decor, "平安校园");
        // The hall starts the lock screen for a result, and this returns that intent without
        // starting anything.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // Robolectric does not run the started activity itself, so the lock screen is built from
        // the exact intent the hall sent.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, asked.intent).setup().get();
        GestureTest.draw(lock, "258");
        // Handing the lock's result code and data back to the hall is what makes the hall start
        // the hub, which the next line picks up.
        shadowOf(main).receiveResult(asked.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        return StartTest.next(main, SafeSchoolMainActivity.class);
    }

    /** Taps a grid tile (or a list row) by its text and builds the screen it opens. */
    static <T extends Activity> T tile(Activity from, String name, Class<T> cls) throws Exception {
        // Only the hub's grid is scrolled first; on any other screen the row is clicked where it
        // already is.
        if (from instanceof SafeSchoolMainActivity) {
            // the hub's grid lays out only the tiles on screen: scroll to the tile's cell first
            Field names = SafeSchoolMainActivity.class.getDeclaredField("names");
            // names is a private String[] of the hub, and its index of a tile's text is the grid
            // cell to scroll to; the name must be one of its entries.
            names.setAccessible(true);
            int cell = java.util.Arrays.asList((String[]) names.get(from)).indexOf(name);
            RecyclerView grid = ((com.dordator.android.weight.listViews.RecyclerView) from.findViewById(R.id.recyclerView)).getRecyclerView();
            grid.scrollToPosition(cell);
            // Idling lays out the cell that the scroll brought into view, so that clickRow can
            // find its text.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Whatever the click starts is then built as cls, so cls must be the activity that this
        // row opens.
        StartTest.clickRow(from.getWindow().getDecorView(), name);
        return StartTest.next(from, cls);
    }

    /** Picks a row of the bottom sheet that the form just showed. */
    private static void sheet(String row) {
        // The bottom sheet is shown through the main looper, so it is idled before the latest
        // dialog is read; otherwise an older dialog may be searched.
        shadowOf(Looper.getMainLooper()).idle();
        StartTest.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), row);
    }

    private static RecyclerView rows(Activity list, int tableId) throws Exception {
        UITableView table = list.findViewById(tableId);
        // Returning only after the refresh keeps callers from counting an adapter whose first load
        // is still running.
        Backend.waitFor(() -> !table.isRefreshing());
        return table.getRecyclerView();
    }

    /**
     * 校车实时定位's 添加 opens the patrol screen; a patrol started there runs SchoolXunLuoService, which
     * uploads each position of the device; the trip then shows in the list and its track of both positions in the detail.
     */
    @Test
    public void patrolUploadsPositionsAndShowsItsTrack() throws Exception {
        Store store = Backend.fresh();
        SafeSchoolMainActivity hub = hub(store);
        SchoolBusLocationListActivity trips = tile(hub, "校车实时定位", SchoolBusLocationListActivity.class);
        // The toolbar's add item of 校车实时定位 opens the patrol screen.
        CardsTest.menu(trips, R.menu.menu_add, R.id.tb_add);
        SchoolXunLuoActivity patrol = StartTest.next(trips, SchoolXunLuoActivity.class);

        // The position is set before the patrol starts, so the service's first upload already
        // reports it.
        System.setProperty("spsp.lat", "36.6600");
        System.setProperty("spsp.lng", "117.0200");
        // Clearing earlier service starts makes the next started service the one this click
        // begins.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        patrol.findViewById(R.id.xunluo_start_patrol).performClick();
        // The end button is shown once the patrol has started; only then is the service's start
        // intent read.
        Backend.waitFor(() -> patrol.findViewById(R.id.xunluo_end).getVisibility() == View.VISIBLE);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SchoolXunLuoService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service by itself, so it is built from that intent,
        // and create() triggers the first upload that the next wait counts.
        ServiceController<SchoolXunLuoService> service = Robolectric.buildService(SchoolXunLuoService.class, started).create();
        Backend.waitFor(() -> store.all("track_points").size() == 1);
        System.setProperty("spsp.lat", "36.6610");
        System.setProperty("spsp.lng", "117.0210");
        // Advancing the main looper's clock by five seconds lets the service's next scheduled
        // upload run, now with the moved position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Backend.waitFor(() -> store.all("track_points").size() == 2);
        String trip = store.all("safeschool").get(0).getString("id");
        // Each track point refers to the trip record that starting the patrol stored in the
        // safeschool family.
        assertEquals(trip, store.all("track_points").get(1).getString("refId"));
        // Comparing the first six characters avoids depending on how trailing zeros are written:
        // the set value "36.6610" may be stored as 36.661, and both begin with "36.661".
        assertEquals("36.661", store.all("track_points").get(1).getString("latitude").substring(0, 6));

        patrol.findViewById(R.id.xunluo_end).performClick();
        Backend.waitFor(patrol::isFinishing);
        // The service is destroyed only after the end click has finished the patrol, so no further
        // upload is pending when endTime is checked.
        service.destroy();
        assertTrue(store.byId("safeschool", trip).getLongValue("endTime") > 0);

        UITableView table = trips.findViewById(R.id.school_bus_recycleView);
        // The list loaded before the trip existed, so it is loaded again to show it.
        table.initLoad();
        RecyclerView list = rows(trips, R.id.school_bus_recycleView);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        SchoolBusLocationDetailActivity detail = StartTest.next(trips, SchoolBusLocationDetailActivity.class);
        // mVirtureRoad is the detail's private Polyline; it stays null until the track has loaded,
        // which the wait below relies on.
        Field road = SchoolBusLocationDetailActivity.class.getDeclaredField("mVirtureRoad");
        road.setAccessible(true);
        Backend.waitFor(() -> road.get(detail) != null);
        List<?> points = ((Polyline) road.get(detail)).getPoints();
        // Two points, one for each uploaded position.
        assertEquals(2, points.size());
    }

    /** Seeds a record of a list family, opens the list through the hub's tiles and waits for the record's row. */
    private static <T extends Activity> T listed(Store store, String family, String title, Class<T> cls, String... tiles) throws Exception {
        // The title is inserted with no escaping, so it must not contain a quote, and it is also
        // the text the list is waited on.
        store.add(family, JSON.parseObject("{\"title\":\"" + title + "\",\"content\":\"说明\"}"));
        Activity at = hub(store);
        // Every tile but the last opens a BaseMainActivity sub-hub; with one tile the loop does
        // not run and the last tile is clicked on the hub itself.
        for (int i = 0; i < tiles.length - 1; i++) {
            at = tile(at, tiles[i], BaseMainActivity.class);
        }
        T list = tile(at, tiles[tiles.length - 1], cls);
        View decor = list.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains(title));
        return list;
    }

    /** 学校信息 shows the signed-in school's basic information. */
    @Test
    public void showsTheSchoolsBasicInformation() throws Exception {
        Store store = Backend.fresh();
        // userRefId u2 ties the school to the user that hub() signs in.
        store.add("school_infos", JSON.parseObject("{\"userRefId\":\"u2\",\"name\":\"实验小学\",\"address\":\"经四路8号\",\"master\":\"王校长\",\"studentNum\":\"860\"}"));
        BaseMainActivity base = tile(hub(store), "校园基本信息", BaseMainActivity.class);
        SchoolBaseMsgActivity info = tile(base, "学校信息", SchoolBaseMsgActivity.class);
        View decor = info.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains("实验小学"));
        assertTrue(StartTest.texts(decor).contains("王校长"));
        assertTrue(StartTest.texts(decor).contains("860"));
    }

    /** 学校制度 lists the school's rules. */
    @Test
    public void listsSchoolRules() throws Exception {
        listed(Backend.fresh(), "school_rules", "门卫值守制度", SchoolRulesListActivity.class, "校园基本信息", "学校制度");
    }

    /** 消防设备 lists the fire equipment. */
    @Test
    public void listsFireEquipment() throws Exception {
        listed(Backend.fresh(), "school_fire_equipments", "教学楼灭火器", XiaoFangListActivity.class, "校园基本信息", "消防设备");
    }

    /** 视频设备 lists the cameras; a row plays its video. */
    @Test
    public void videoEquipmentPlaysItsVideo() throws Exception {
        Store store = Backend.fresh();
        store.add("school_videos", JSON.parseObject("{\"title\":\"校门摄像头\",\"videoUrl\":\"files/gate.mp4\"}"));
        BaseMainActivity base = tile(hub(store), "校园基本信息", BaseMainActivity.class);
        MovieListActivity list = tile(base, "视频设备", MovieListActivity.class);
        View decor = list.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains("校门摄像头"));
        PlayVideoActivity play = tile(list, "校门摄像头", PlayVideoActivity.class);
        // The video URL reaches the player unchanged, as the url extra.
        assertEquals("files/gate.mp4", play.getIntent().getStringExtra("url"));
    }

    /** A security guard's form takes an ID photo (uploaded), the nation, marriage state and address from their pickers. */
    @Test
    public void securityGuardFormFillsThroughItsPickers() throws Exception {
        Store store = Backend.fresh();
        store.add("dicts", JSON.parseObject("{\"dict\":\"ELC_NATION_TYPE\",\"name\":\"汉族\",\"label\":\"汉族\",\"value\":\"01\"}"));
        store.add("dicts", JSON.parseObject("{\"dict\":\"ELC_HUNYIN\",\"name\":\"已婚\",\"label\":\"已婚\",\"value\":\"2\"}"));
        store.add("areas", JSON.parseObject("{\"id\":\"370100\",\"code\":\"370100\",\"name\":\"济南市\",\"parentId\":\"ROOT\"}"));
        store.add("areas", JSON.parseObject("{\"id\":\"370102\",\"code\":\"370102\",\"name\":\"历下区\",\"parentId\":\"370100\"}"));
        BaseMainActivity base = tile(hub(store), "校园基本信息", BaseMainActivity.class);
        BaoAnListActivity guards = tile(base, "安保人员", BaoAnListActivity.class);
        CardsTest.menu(guards, R.menu.menu_add, R.id.tb_add);
        BaoAnAddActivity form = StartTest.next(guards, BaoAnAddActivity.class);
        // The form's first request is answered before the first click, so the pickers below act on
        // a loaded form.
        Backend.waitFor(() -> Backend.answered(form));

        form.findViewById(R.id.sfz_p).performClick();
        form.takeSuccess(MineTest.png());
        // One uploaded ID photo gives exactly one record in the files family.
        Backend.waitFor(() -> store.all("files").size() == 1);
        form.findViewById(R.id.nation).performClick();
        SameNameTest.pick(form, ElctronicresidenceNationtype.class, "汉族");
        form.findViewById(R.id.marry).performClick();
        sheet("已婚");
        form.findViewById(R.id.address).performClick();
        // The area picker is walked through two levels, city and then district, so the address
        // text holds the district.
        SameNameTest.pick(form, AreaSelectActivity2.class, "济南市", "历下区");

        assertEquals("汉族", ((TextView) form.findViewById(R.id.nation)).getText().toString());
        assertEquals("已婚", ((TextView) form.findViewById(R.id.marry)).getText().toString());
        assertTrue(((TextView) form.findViewById(R.id.address)).getText().toString().contains("历下区"));
        // the head photo opens the camera-or-album choice too
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.head).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo != before && StartTest.texts(photo.getWindow().getDecorView()).containsAll(List.of("拍照", "从相册选择")));
    }

    /** 日常巡检 lists the round checks. */
    @Test
    public void listsDailyRoundChecks() throws Exception {
        listed(Backend.fresh(), "school_round_checks", "晨间校门巡检", DailRoundCheckListAcitivity.class, "日常巡检");
    }

    /** 安全防患上报 lists the reported hidden dangers. */
    @Test
    public void listsHiddenDangers() throws Exception {
        listed(Backend.fresh(), "school_dangers", "围墙破损", HiddenDangerListAcitivity.class, "安全防患上报");
    }

    /** A safety log written from 安全日志上报's 添加 is stored; an empty one is refused. */
    @Test
    public void addsASafetyLog() throws Exception {
        Store store = Backend.fresh();
        SafeLogReportListAcitivity logs = tile(hub(store), "安全日志上报", SafeLogReportListAcitivity.class);
        CardsTest.menu(logs, R.menu.menu_add, R.id.tb_add);
        SafeLogReportAddActivity add = StartTest.next(logs, SafeLogReportAddActivity.class);
        ((EditText) add.findViewById(R.id.safelog_theme)).setText("周一安全日志");
        add.findViewById(R.id.safelog_submit).performClick();
        // The toast is read straight after the click: a missing content is caught before any
        // request is sent.
        assertEquals("请输入日志内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.safelog_content)).setText("校门口秩序良好");
        add.findViewById(R.id.safelog_submit).performClick();
        Backend.waitFor(add::isFinishing);
        JSONObject log = store.all("school_safe_logs").get(0);
        assertEquals("周一安全日志", log.getString("title"));
        assertEquals("校门口秩序良好", log.getString("content"));
        // The log is stored under the signed-in company user.
        assertEquals("u2", log.getString("userRefId"));
    }

    /** 安全教育记录 lists the safety-education records. */
    @Test
    public void listsSafetyEducation() throws Exception {
        listed(Backend.fresh(), "school_educations", "防溺水教育", SafeEducationListActivity.class, "安全教育记录");
    }

    /** 消防演习记录 lists the fire drills. */
    @Test
    public void listsFireDrills() throws Exception {
        listed(Backend.fresh(), "school_fire_drills", "春季疏散演练", FireDrillListActivity.class, "消防演习记录");
    }

    /** 食品安全 lists the records; a row opens its detail, which shows that record's attachments; an AAC one opens in an audio player. */
    @Test
    public void foodSafetyRowOpensItsDetail() throws Exception {
        Store store = Backend.fresh();
        FoodSafeListActivity list = listed(store, "school_foods", "食堂留样检查", FoodSafeListActivity.class, "食品安全");
        // filesDir is private to Store, and it is where an attachment path such as "note.aac" is
        // looked up.
        Method files = Store.class.getDeclaredMethod("filesDir");
        files.setAccessible(true);
        // Three bytes are enough content for the download the click starts.
        Files.write(new File((File) files.invoke(store), "note.aac").toPath(), new byte[]{1, 2, 3});
        // The attachment is added after the list has shown the record, so only the detail, which
        // loads the record itself, sees it.
        store.all("school_foods").forEach(r -> r.put("imageList", JSON.parseArray("[{\"path\":\"note.aac\"}]")));
        FoodSafetyDetailActivity detail = tile(list, "食堂留样检查", FoodSafetyDetailActivity.class);
        // The row passes its record's id to the detail as the id extra.
        assertEquals(store.all("school_foods").get(0).getString("id"), detail.getIntent().getStringExtra("id"));
        attachments(detail, R.id.fjrecyclerView);
        ((com.dordator.android.weight.listViews.RecyclerView) detail.findViewById(R.id.fjrecyclerView)).getRecyclerView().getChildAt(0).performClick();
        // the download runs in the background; the hub's gesture lock, still queued, is passed over
        Backend.waitFor(() -> {
            Intent open = shadowOf(detail).getNextStartedActivity();
            return open != null && "audio/*".equals(open.getType());
        });
    }

    /** Waits until the detail's attachment list shows the record's one attachment. */
    private static void attachments(Activity detail, int listId) throws Exception {
        RecyclerView shown = ((com.dordator.android.weight.listViews.RecyclerView) detail.findViewById(listId)).getRecyclerView();
        // The adapter can be null before the detail has loaded its record, hence the null check
        // before it is counted.
        Backend.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 1);
    }

    /** 留守儿童 shows the children's list and the care activities; an activity row opens its detail. */
    @Test
    public void childrenShowsCareActivities() throws Exception {
        Store store = Backend.fresh();
        // The activity carries one attachment, the count that attachments() later waits for.
        store.add("school_child_actions", JSON.parseObject("{\"title\":\"六一关爱活动\",\"imageList\":[{\"path\":\"seed/menu.png\"}]}"));
        ChildrenActivity children = tile(hub(store), "留守儿童", ChildrenActivity.class);
        View decor = children.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains("六一关爱活动"));
        RecyclerView kids = ((UITableView) decor.findViewById(R.id.safeduationuitable)).getRecyclerView();
        // The children's list shows seven rows, against none seeded in this test.
        assertEquals(7, kids.getAdapter().getItemCount());
        ChildActionDetailActivity detail = tile(children, "六一关爱活动", ChildActionDetailActivity.class);
        assertEquals(store.all("school_child_actions").get(0).getString("id"), detail.getIntent().getStringExtra("id"));
        attachments(detail, R.id.fjrecyclerView);
    }

    /** A left-behind child's information, its sex picked from the dictionary that the app's start cached. */
    @Test
    public void addsALeftBehindChild() throws Exception {
        Store store = Backend.fresh();
        store.add("dicts", JSON.parseObject("{\"dict\":\"sex\",\"value\":\"1\",\"name\":\"男\"}"));
        store.add("dicts", JSON.parseObject("{\"dict\":\"sex\",\"value\":\"2\",\"name\":\"女\"}"));
        SafeSchoolMainActivity hub = hub(store);
        // the start with the user saved caches the dictionary; SexBook reads it once, at its first use in a run of the app
        Robolectric.buildActivity(LoginActivity.class).setup();
        Backend.waitFor(() -> PreferencesUtil.getInstatnce(hub).getString("sexCache").contains("女"));
        // sexBook is a static field of WordBookFactory; setting it to null makes the next use
        // rebuild it from the sexCache just written, including 女.
        Field book = WordBookFactory.class.getDeclaredField("sexBook");
        book.setAccessible(true);
        book.set(null, null);
        ChildrenActivity children = tile(hub, "留守儿童", ChildrenActivity.class);
        CardsTest.menu(children, R.menu.menu_add, R.id.tb_add);
        ChildrenMessageAddActivity form = StartTest.next(children, ChildrenMessageAddActivity.class);

        ((EditText) form.findViewById(R.id.childmess_name)).setText("小明");
        form.findViewById(R.id.rl_childmess_birthtime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so month 2 is March, which is why the assertion
        // below reads "-03-".
        date.updateDate(2012, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.rl_childmess_sex).performClick();
        sheet("女");
        String[][] fields = {{"nianji", "三年级"}, {"class", "二班"}, {"fathername", "王父"}, {"fatherphone", "13800000011"},
                {"mathername", "李母"}, {"matherphone", "13800000012"}, {"jianhuperson", "王奶奶"}, {"jianhurenphone", "13800000013"}};
        for (String[] f : fields) {
            ((EditText) form.findViewById(form.getResources().getIdentifier("childmess_" + f[0], "id", form.getPackageName()))).setText(f[1]);
        }
        form.findViewById(R.id.childmess_commit).performClick();
        Backend.waitFor(form::isFinishing);
        assertEquals("2012-03-05", ((TextView) form.findViewById(R.id.childmess_birthtime)).getText().toString());
        assertEquals("女", ((TextView) form.findViewById(R.id.childmess_sex)).getText().toString());
        // The child's information is stored in the safeschool family, as its only record.
        assertEquals(1, store.all("safeschool").size());
    }

    /** 流动人口 lists the floating population. */
    @Test
    public void listsFloatingPopulation() throws Exception {
        listed(Backend.fresh(), "school_hobes", "外来务工人员", HobeListActivity.class, "流动人口");
    }

    /** 访客实名登记 lists the records that its unfinished request (VERIFICATION_YZM, blank names) gets from the stand-in; a row opens its detail. */
    @Test
    public void visitorRegistrationsList() throws Exception {
        Store store = Backend.fresh();
        // This record holds only a latitude and a longitude.
        store.add("safeschool", JSON.parseObject("{\"latitude\":\"36.66\",\"longitude\":\"117.02\"}"));
        VisitorRegistrationListActivity visitors = tile(hub(store), "访客实名登记", VisitorRegistrationListActivity.class);
        RecyclerView rows = ((UITableView) visitors.findViewById(R.id.VR_recycleView)).getRecyclerView();
        // The list is awaited until it shows exactly one row before that row is clicked.
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows.getChildAt(0).performClick();
        VisitorRegistrationDetailActivity d = StartTest.next(visitors, VisitorRegistrationDetailActivity.class);
        Backend.waitFor(() -> Backend.answered(d));
    }

    /** A school vehicle's photos are uploaded one by one, each adding a slot for the next. */
    @Test
    public void vehiclePhotosAreUploaded() throws Exception {
        Store store = Backend.fresh();
        BaseMainActivity base = tile(hub(store), "校园基本信息", BaseMainActivity.class);
        CarListActivity cars = tile(base, "车辆信息", CarListActivity.class);
        CardsTest.menu(cars, R.menu.menu_add, R.id.tb_add);
        CarAddActivity add = StartTest.next(cars, CarAddActivity.class);
        RecyclerView photos = ((com.dordator.android.weight.listViews.RecyclerView) add.findViewById(R.id.recyclerView)).getRecyclerView();
        // Before any upload the photo list holds one child, the slot that takes the next photo.
        photos.getChildAt(0).performClick();
        add.takeSuccess(MineTest.png());
        // After the upload the list counts two: the uploaded photo and a new slot for the next
        // one.
        Backend.waitFor(() -> photos.getAdapter().getItemCount() == 2);
        assertEquals(1, store.all("files").size());
    }
}
