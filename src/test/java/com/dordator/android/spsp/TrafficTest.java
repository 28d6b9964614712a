/*
 * Walks a resident through the self-handled minor-accident flow under Robolectric: photo evidence,
 * liability, the insurance report and claim entry, plus the accident and claim lists. seed signs
 * in u1 and adds the accident type and weather dictionaries. accident and claim write records
 * straight into the Store so each test starts at the state it needs. Shared steps go through
 * helpers: photo fills a photo slot, sign draws on the signature pad and returns its result, and
 * page switches the pager and fetches its fragment. Assertions read both the Store records the
 * screens write and the texts the lists and details show.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
import com.dordator.android.spsp.app.activitys.Comm.WeatherSelectActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.Traffic.AccidentDetailActivity;
import com.dordator.android.spsp.app.activitys.Traffic.AccidentListActivity;
import com.dordator.android.spsp.app.activitys.Traffic.AccidentProgressActivity;
import com.dordator.android.spsp.app.activitys.Traffic.AccidentWarmPromptActivity1;
import com.dordator.android.spsp.app.activitys.Traffic.AccidentWarmPromptActivity2;
import com.dordator.android.spsp.app.activitys.Traffic.DPaiZhaoActivity;
import com.dordator.android.spsp.app.activitys.Traffic.InsuranceReportActivity;
import com.dordator.android.spsp.app.activitys.Traffic.LiPeiActivity;
import com.dordator.android.spsp.app.activitys.Traffic.SiginWriteActivity;
import com.dordator.android.spsp.app.activitys.Traffic.Zrrd1Activity;
import com.dordator.android.spsp.app.activitys.Traffic.Zrrd2Activity;
import com.dordator.android.spsp.app.activitys.Traffic.Zrrd5Activity;
import com.dordator.android.spsp.app.fragments.AccidentPersonMessageFragment;
import com.dordator.android.spsp.app.fragments.CommonWebviewFragment;
import com.dordator.android.spsp.app.fragments.LiPeiFragment;
import com.dordator.android.spsp.app.fragments.LipeiListFragment;
import com.dordator.android.spsp.app.fragments.ScenePhotosFragment;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;
import com.github.gcacace.signaturepad.views.SignaturePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static com.dordator.android.spsp.CardsTest.menu;
import static com.dordator.android.spsp.CardsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Minor traffic accidents handled by the parties. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTest {

    /** The signed-in resident, the accident dictionaries and, when asked, accidents of the resident. */
    private static Store seed() throws Exception {
        Store store = Backend.fresh();
        // The signed-in user's realName is set and then saved with Backend.save; party A of the
        // seeded accidents and the first claim use this same name.
        JSONObject me = Backend.signIn(store, "u1", "13800000001");
        me.put("realName", "张居民");
        Backend.save(me);
        // fastjson accepts these single-quoted strings. Each entry repeats its code both under a
        // key named after the dict and as its value.
        store.add("dicts", JSON.parseObject("{'dict':'accidentType','accidentType':'1','name':'追尾','value':'1'}"));
        store.add("dicts", JSON.parseObject("{'dict':'accidentType','accidentType':'2','name':'刮擦','value':'2'}"));
        store.add("dicts", JSON.parseObject("{'dict':'accidentWeather','accidentWeather':'1','name':'晴','value':'1'}"));
        store.add("dicts", JSON.parseObject("{'dict':'accidentWeather','accidentWeather':'2','name':'雨','value':'2'}"));
        return store;
    }

    /**
     * Party A has responsibilityType "1" and party B "2"; the claims list shows them as 全责 and 无责.
     */
    private static final String PARTY_A = "{'driverName':'张居民','phone':'13800000001','plateNumber':'鲁A12345','insuranceCompany':'平安保险',"
            + "'responsibilityType':'1','drivingLicenseImg':'seed/a.png','driverLicenseImg':'seed/a.png','signImg':'seed/a.png'}";
    private static final String PARTY_B = "{'driverName':'李四','phone':'13900000002','plateNumber':'鲁A54321','insuranceCompany':'人保财险',"
            + "'responsibilityType':'2','drivingLicenseImg':'seed/a.png','driverLicenseImg':'seed/b.png','signImg':'seed/a.png'}";

    /** An accident of the resident at a state: two vehicles, photos taken, parties entered from state 2 on. */
    private static JSONObject accident(Store store, String id, int state, long time) {
        // Six image fields are always filled, with otherImage as the only one on b.png, which is
        // why the scene photo grid expects six items. The parties are added only when state is at
        // least 2: an accident at state 1 gets "[]", one at state 3 gets both parties.
        return store.add("traffic_accidents", JSON.parseObject("{'id':'" + id + "','userRefId':'u1','accidentTime':" + time
                + ",'createTime':" + time + ",'accidentType':'1','accidentPlace':'经十路','weather':'1','state':'" + state + "','category':'2',"
                + "'additionalDescription':'前车急刹','sideFrontImage':'seed/a.png','sideRearImage':'seed/a.png','ownPanorama':'seed/a.png',"
                + "'otherPanorama':'seed/a.png','collisionSiteImage':'seed/a.png','otherImage':'seed/b.png',"
                + "'dataList':" + (state >= 2 ? "[" + PARTY_A + "," + PARTY_B + "]" : "[]") + "}"));
    }

    private static void claim(Store store, String id, String accident, String driver, String ifclaims) {
        // The insuranceCode is "INS-" plus the id, so tc1 shows as "INS-tc1". createTime is the
        // id's hashCode, which is fixed for a given id.
        store.add("traffic_claims", JSON.parseObject("{'id':'" + id + "','accidentId':'" + accident + "','driverName':'" + driver
                + "','insuranceCode':'INS-" + id + "','ifclaims':'" + ifclaims + "','createTime':" + id.hashCode() + "}"));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static RecyclerView rows(UITableView table) throws Exception {
        // The wait ends once the table is idle with at least one row view, which is not the full
        // count; callers that need more wait again.
        Backend.waitFor(() -> !table.isRefreshing() && table.getRecyclerView().getChildCount() > 0);
        return table.getRecyclerView();
    }

    private static RecyclerView grid(View root) throws Exception {
        // The project's own RecyclerView wraps a support RecyclerView, which is unwrapped here so
        // rows can be counted and clicked.
        RecyclerView grid = ((com.dordator.android.weight.listViews.RecyclerView) root.findViewById(R.id.recyclerView)).getRecyclerView();
        Backend.waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    private static <T extends Fragment> T page(Activity a, int position, Class<T> cls) throws Exception {
        // The pager must hold its pages in a FragmentPagerAdapter, because the lookup below uses
        // the tag that adapter gives each page, "android:switcher:<pager id>:<position>".
        ViewPager pager = a.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        // The wait uses an always-true condition, so it returns after one check before the
        // fragment is looked up.
        Backend.waitFor(() -> true);
        return cls.cast(((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position));
    }

    /** A photo picked from the gallery for the view's slot. */
    private static void photo(BaseTackPhotoActivity screen, View slot) throws Exception {
        // Tapping a slot opens a chooser dialog, which is dismissed without a choice; the photo
        // then arrives through takeSuccess as if it came from the gallery.
        slot.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        screen.takeSuccess(MineTest.png());
        Backend.waitFor(() -> Backend.answered(screen));
    }

    /** Taps the view that opens the signature pad, signs with a stroke and confirms. */
    private static void sign(BaseAppActivity caller, View target) throws Exception {
        target.performClick();
        // The signature pad is started for a result, so its Intent comes from
        // getNextStartedActivityForResult rather than from the plain next started activity.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        SiginWriteActivity pad = Robolectric.buildActivity(SiginWriteActivity.class, asked.intent).setup().get();
        SignaturePad sp = pad.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        // One down event, two moves and one up over 60 ms, from (10,10) to (120,90), make a real
        // stroke rather than a tap, so the pad holds a signature when OK is pressed.
        sp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sp.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 40, 0));
        sp.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 120, 90, 0));
        sp.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 120, 90, 0));
        pad.findViewById(R.id.btnOk).performClick();
        // Unlike pick in the trades tests, the pad's own result code is passed back together with
        // its Intent.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        Backend.waitFor(() -> Backend.answered(caller));
    }

    /** The accidents list, from the hall's 交通事故 through the progress screen's list button. */
    private static AccidentListActivity list(Store store) throws Exception {
        // The hall entry 交通事故 with these arguments opens the progress screen, and the list is
        // reached through that screen's toolbar list item.
        MainActivity main = Backend.hall(store, "交通事故", "1", "TRAFFIC");
        AccidentProgressActivity progress = next(main, AccidentProgressActivity.class);
        menu(progress, R.menu.menu_list, R.id.tb_list);
        return next(progress, AccidentListActivity.class);
    }

    /** An accident's row of the list opens its progress screen. */
    private static AccidentProgressActivity open(AccidentListActivity list, String place) throws Exception {
        rows(list.findViewById(R.id.uiTableView));
        // The row is found by its place text anywhere in the window, so two accidents at the same
        // place would be ambiguous.
        StartTest.clickRow(list.getWindow().getDecorView(), place);
        return next(list, AccidentProgressActivity.class);
    }

    /** A new accident through the prompts and photo evidence (weather picked), then the insurance report of one whose liability stands. */
    @Test
    public void handlesAnAccidentStepByStep() throws Exception {
        Store store = seed();
        // ta2 is seeded at state 2 with both parties, so an accident whose liability is settled
        // exists for the insurance report at the end.
        accident(store, "ta2", 2, 1);
        MainActivity main = Backend.hall(store, "交通事故", "1", "TRAFFIC");
        AccidentProgressActivity progress = next(main, AccidentProgressActivity.class);
        // On a progress screen opened with no accident, the liability step is disabled until photo
        // evidence is submitted.
        assertFalse(progress.findViewById(R.id.iv_zenren).isEnabled());
        progress.findViewById(R.id.iv_quzheng).performClick();
        AccidentWarmPromptActivity1 prompt1 = next(progress, AccidentWarmPromptActivity1.class);
        prompt1.findViewById(R.id.btn_next).performClick();
        AccidentWarmPromptActivity2 prompt2 = next(prompt1, AccidentWarmPromptActivity2.class);
        prompt2.findViewById(R.id.btn_next).performClick();
        DPaiZhaoActivity photos = next(prompt2, DPaiZhaoActivity.class);

        ((EditText) photos.findViewById(R.id.et_place)).setText("山大路");
        // The weather picker is started for a result. Picking 雨 sets the label and stores weather
        // "2", the value of that dict entry.
        photos.findViewById(R.id.tv_weather).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(photos).getNextStartedActivityForResult();
        WeatherSelectActivity weather = Robolectric.buildActivity(WeatherSelectActivity.class, asked.intent).setup().get();
        StartTest.clickRow(grid(weather.getWindow().getDecorView()), "雨");
        shadowOf(photos).receiveResult(asked.intent, shadowOf(weather).getResultCode(), shadowOf(weather).getResultIntent());
        assertEquals("雨", text(photos.getWindow().getDecorView(), R.id.tv_weather));
        // Only three of the photo slots are filled before commit, and the screen accepts that.
        photo(photos, photos.findViewById(R.id.iv_front));
        photo(photos, photos.findViewById(R.id.iv_rear));
        photo(photos, photos.findViewById(R.id.iv_collision));
        photos.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(photos::isFinishing);
        JSONObject added = store.find("traffic_accidents", "accidentPlace", "山大路");
        assertEquals("1", added.getString("state"));
        assertEquals("2", added.getString("weather"));
        // The front photo is uploaded first, so its path is the first entry in files.
        assertEquals(store.all("files").get(0).getString("path"), added.getString("sideFrontImage"));
        // After commit a new progress screen opens with the new accident's id, and there the
        // liability step is enabled.
        AccidentProgressActivity next = next(photos, AccidentProgressActivity.class);
        assertEquals(added.getString("id"), next.getIntent().getStringExtra("id"));
        assertTrue(next.findViewById(R.id.iv_zenren).isEnabled());

        // The progress screen opened from the hall is still alive, so its list item is used to
        // reach the seeded ta2.
        menu(progress, R.menu.menu_list, R.id.tb_list);
        AccidentListActivity list = next(progress, AccidentListActivity.class);
        AccidentProgressActivity reported = open(list, "经十路");
        reported.findViewById(R.id.iv_baoan).performClick();
        InsuranceReportActivity report = next(reported, InsuranceReportActivity.class);
        // The report builds one block per party from ta2's dataList, which arrives asynchronously,
        // so the wait expects two blocks before they are filled.
        Backend.waitFor(() -> ((ViewGroup) report.findViewById(R.id.ll_parties)).getChildCount() == 2);
        ViewGroup parties = report.findViewById(R.id.ll_parties);
        ((EditText) parties.getChildAt(0).findViewById(R.id.et_code)).setText("PA2020001");
        ((EditText) parties.getChildAt(1).findViewById(R.id.et_code)).setText("RB2020002");
        // Only the second party's box is clicked; the first claim is then stored with ifclaims "y"
        // and the second with "n".
        parties.getChildAt(1).findViewById(R.id.cb_claim).performClick();
        sign(report, report.findViewById(R.id.iv_sign));
        report.findViewById(R.id.btn_report).performClick();
        Backend.waitFor(report::isFinishing);
        // Reporting moves the accident from state 2 to 3 and writes one claim per party, keyed by
        // the typed insurance codes.
        assertEquals("3", store.byId("traffic_accidents", "ta2").getString("state"));
        assertEquals(2, store.all("traffic_claims").size());
        JSONObject own = store.find("traffic_claims", "insuranceCode", "PA2020001");
        assertEquals("ta2", own.getString("accidentId"));
        assertEquals("y", own.getString("ifclaims"));
        assertEquals("n", store.find("traffic_claims", "insuranceCode", "RB2020002").getString("ifclaims"));
    }

    /** Liability of a photographed accident: type and description, the two parties with signatures, the agreement; the list shows 责任认定. */
    @Test
    public void determinesLiability() throws Exception {
        Store store = seed();
        // ta1 is at state 1, so its dataList is empty and the liability screens start with no
        // party data.
        accident(store, "ta1", 1, 1);
        AccidentListActivity list = list(store);
        AccidentProgressActivity progress = open(list, "经十路");
        progress.findViewById(R.id.iv_zenren).performClick();
        Zrrd1Activity type = next(progress, Zrrd1Activity.class);
        // Picking 刮擦 stores accidentType "2", the value of that dict entry.
        StartTest.clickRow(grid(type.getWindow().getDecorView()), "刮擦");
        ((EditText) type.findViewById(R.id.et_describe)).setText("变道刮擦");
        type.findViewById(R.id.btnOk).performClick();
        Backend.waitFor(type::isFinishing);
        Zrrd2Activity parties = next(type, Zrrd2Activity.class);

        ViewGroup blocks = parties.findViewById(R.id.ll_parties);
        // Two party blocks appear even though ta1 has no parties yet.
        Backend.waitFor(() -> blocks.getChildCount() == 2);
        // Each row of who follows the order of fields: name, phone, plate, insurer.
        String[][] who = {{"张居民", "13800000001", "鲁A12345", "平安保险"}, {"李四", "13900000002", "鲁A54321", "人保财险"}};
        int[] fields = {R.id.et_name, R.id.et_phone, R.id.et_plate, R.id.et_insurer};
        for (int i = 0; i < 2; i++) {
            for (int k = 0; k < fields.length; k++) {
                ((EditText) blocks.getChildAt(i).findViewById(fields[k])).setText(who[i][k]);
            }
            // Party A gets full liability (rb_full) and is stored as responsibilityType "1"; party
            // B gets none, shown in the agreement as 无责.
            blocks.getChildAt(i).findViewById(i == 0 ? R.id.rb_full : R.id.rb_none).performClick();
            photo(parties, blocks.getChildAt(i).findViewById(R.id.iv_jiashi));
            photo(parties, blocks.getChildAt(i).findViewById(R.id.iv_xingshi));
            sign(parties, blocks.getChildAt(i).findViewById(R.id.iv_sign));
        }
        parties.findViewById(R.id.btnOk).performClick();
        Backend.waitFor(parties::isFinishing);
        Zrrd5Activity agreement = next(parties, Zrrd5Activity.class);
        Backend.waitFor(() -> ((ViewGroup) agreement.findViewById(R.id.ll_parties)).getChildCount() == 2);
        // The agreement shows the other party as 对方： followed by name, plate and liability,
        // separated by two spaces.
        assertTrue(StartTest.texts(agreement.getWindow().getDecorView()).contains("对方：李四  鲁A54321  无责"));
        agreement.findViewById(R.id.btnOk).performClick();
        Backend.waitFor(agreement::isFinishing);

        JSONObject rec = store.byId("traffic_accidents", "ta1");
        assertEquals("2", rec.getString("state"));
        assertEquals("2", rec.getString("accidentType"));
        assertEquals("1", rec.getJSONArray("dataList").getJSONObject(0).getString("responsibilityType"));
        // Each photo and signature is stored as one file in call order, so party A's uploads are
        // files 0 to 2 and party B's are 3 to 5; index 5 is B's signature.
        assertEquals(store.all("files").get(5).getString("path"), rec.getJSONArray("dataList").getJSONObject(1).getString("signImg"));
        AccidentListActivity again = list(store);
        RecyclerView rows = rows(again.findViewById(R.id.uiTableView));
        // A state of 2 shows in the list as 责任认定.
        assertEquals("责任认定", text(rows.getChildAt(0), R.id.tv_statu));
        assertEquals("刮擦", text(rows.getChildAt(0), R.id.tv_type));
    }

    /** My accidents with their states; a long press deletes one, with its claims. */
    @Test
    public void listsAndDeletesAccidents() throws Exception {
        Store store = seed();
        // ta1 has the later time 2 and is expected as the first row, ahead of ta2.
        accident(store, "ta1", 3, 2);
        // ta2's place is changed to 山大路 so the row left after the delete can be told apart.
        accident(store, "ta2", 1, 1).put("accidentPlace", "山大路");
        // A claim is seeded on ta1 so that deleting the accident can be checked to remove its
        // claims too.
        claim(store, "tc1", "ta1", "张居民", "y");
        AccidentListActivity list = list(store);
        RecyclerView rows = rows(list.findViewById(R.id.uiTableView));
        Backend.waitFor(() -> rows.getChildCount() == 2);
        // State 3 shows as 保险报案 and state 1 as 拍照取证.
        assertEquals("保险报案", text(rows.getChildAt(0), R.id.tv_statu));
        assertEquals("追尾", text(rows.getChildAt(0), R.id.tv_type));
        assertEquals("拍照取证", text(rows.getChildAt(1), R.id.tv_statu));

        rows.getChildAt(0).performLongClick();
        // The long press opens a dialog whose tv view confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv).performClick();
        // Both the store and the adapter are checked, because the row count only drops after the
        // list reloads.
        Backend.waitFor(() -> store.byId("traffic_accidents", "ta1") == null && rows.getAdapter().getItemCount() == 1);
        assertTrue(store.all("traffic_claims").isEmpty());
        assertEquals("山大路", text(rows.getChildAt(0), R.id.tv_place));
    }

    /** Deleting the only accident leaves the list empty. */
    @Test
    public void deletingTheOnlyAccidentEmptiesTheList() throws Exception {
        Store store = seed();
        accident(store, "ta1", 1, 1);
        AccidentListActivity list = list(store);
        UITableView table = list.findViewById(R.id.uiTableView);
        rows(table).getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv).performClick();
        // Waiting until the list has been answered and is idle makes sure the empty reload has
        // finished before the item count is read.
        Backend.waitFor(() -> store.byId("traffic_accidents", "ta1") == null && Backend.answered(list) && !table.isRefreshing());
        assertEquals(0, table.getRecyclerView().getAdapter().getItemCount());
    }

    /** A reported accident's details: the info page, the scene photos (opening the browser), the parties, the claim read-only. */
    @Test
    public void showsAccidentDetails() throws Exception {
        Store store = seed();
        accident(store, "ta1", 3, 1);
        claim(store, "tc1", "ta1", "张居民", "y");
        AccidentProgressActivity progress = open(list(store), "经十路");
        progress.findViewById(R.id.iv_baoan).performClick();
        AccidentDetailActivity detail = next(progress, AccidentDetailActivity.class);

        // The info page is a web fragment whose url argument is read and fetched directly.
        String url = page(detail, 0, CommonWebviewFragment.class).getArguments().getString("url");
        try (InputStream in = new URL(url).openStream()) {
            // With \A as the delimiter, the Scanner reads the whole response body as one token.
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html.contains("追尾") && html.contains("经十路") && html.contains("前车急刹"));
        }
        RecyclerView photos = grid(page(detail, 1, ScenePhotosFragment.class).getView());
        // The six scene photos come from the six image fields seeded by accident; the third item
        // is ownPanorama, labelled 本方全景.
        Backend.waitFor(() -> photos.getAdapter().getItemCount() == 6);
        assertEquals("本方全景", text(photos.getChildAt(2), R.id.name));
        photos.getChildAt(0).findViewById(R.id.pic).performClick();
        ImageBrowserActivity browser = next(detail, ImageBrowserActivity.class);
        // Tapping one photo opens the browser with exactly one page.
        assertEquals(1, ((ViewPager) browser.findViewById(R.id.pager)).getAdapter().getCount());

        RecyclerView claims = grid(page(detail, 2, LiPeiFragment.class).getView());
        assertEquals("INS-tc1", text(claims.getChildAt(0), R.id.pd_number));
        // When the detail is opened from the progress screen, the claim is read-only: the amount
        // field is disabled and the commit button is hidden.
        assertFalse(claims.getChildAt(0).findViewById(R.id.money).isEnabled());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.commit).getVisibility());

        RecyclerView people = grid(page(detail, 3, AccidentPersonMessageFragment.class).getView());
        Backend.waitFor(() -> people.getChildCount() == 2);
        // The second person block is labelled as the other driver's and shows party B's name.
        assertEquals("对方驾驶人信息", text(people.getChildAt(1), R.id.statu));
        assertEquals("李四", text(people.getChildAt(1), R.id.name));
    }

    /** The claims list of the hall's 事故理赔 menu. */
    private static LiPeiActivity claims(Store store) throws Exception {
        // The hall entry 事故理赔 with these arguments opens the claims screen.
        MainActivity main = Backend.hall(store, "事故理赔", "1", "TRAFFIC_CLAIM");
        return next(main, LiPeiActivity.class);
    }

    /** The resident enters the claim of a reported accident; an amount over a million, then a negative one, is refused first. */
    @Test
    public void submitsAClaim() throws Exception {
        Store store = seed();
        accident(store, "ta1", 3, 1);
        claim(store, "tc1", "ta1", "张居民", "y");
        // The second claim belongs to the other party and must stay untouched when the resident's
        // claim is paid.
        claim(store, "tc2", "ta1", "李四", "n");
        LiPeiActivity lipei = claims(store);
        // Tapping the first unsettled row starts the accident detail for a result, and the test
        // builds it from that same Intent.
        rows(page(lipei, 0, LipeiListFragment.class).getView().findViewById(R.id.uiTableView)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(lipei).getNextStartedActivityForResult();
        ActivityController<AccidentDetailActivity> opened = Robolectric.buildActivity(AccidentDetailActivity.class, asked.intent).setup();
        AccidentDetailActivity detail = opened.get();
        RecyclerView claims = grid(page(detail, 2, LiPeiFragment.class).getView());
        Backend.waitFor(() -> claims.getAdapter().getItemCount() == 2);
        View own = claims.getChildAt(0);
        assertEquals("张居民", text(own, R.id.person));
        ((EditText) own.findViewById(R.id.baoan_number)).setText("BA20200117001");
        ((EditText) own.findViewById(R.id.money)).setText("1000000.5");
        detail.findViewById(R.id.commit).performClick();
        assertEquals("理赔金额最高可输入一百万", ShadowToast.getTextOfLatestToast());
        assertNull(store.byId("traffic_claims", "tc1").getString("paymentCode"));
        ((EditText) own.findViewById(R.id.money)).setText("-100");
        detail.findViewById(R.id.commit).performClick();
        assertEquals("请输入理赔金额！", ShadowToast.getTextOfLatestToast());
        assertNull(store.byId("traffic_claims", "tc1").getString("paymentCode"));

        ((EditText) own.findViewById(R.id.money)).setText("3500");
        detail.findViewById(R.id.commit).performClick();
        Backend.waitFor(detail::isFinishing);
        JSONObject paid = store.byId("traffic_claims", "tc1");
        assertEquals("BA20200117001", paid.getString("paymentCode"));
        assertEquals("3500", paid.getString("paymentCost"));
        assertEquals("n", paid.getString("ifclaims"));
        assertEquals("u1", paid.getString("paymentMan"));
        assertEquals("李四", store.byId("traffic_claims", "tc2").getString("driverName"));
        assertEquals("5", store.byId("traffic_accidents", "ta1").getString("state"));

        // Handing the detail's result back to the claims screen switches its pager to page 1, the
        // settled claims.
        shadowOf(lipei).receiveResult(asked.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(1, ((ViewPager) lipei.findViewById(R.id.pager)).getCurrentItem());
    }

    /** Unsettled and settled claims with each party's liability; a row opens the accident's details. */
    @Test
    public void listsClaimsByState() throws Exception {
        Store store = seed();
        accident(store, "ta1", 3, 2);
        // ta2 at state 5 is the settled claim. Its place is changed, and party B is removed from
        // its dataList so the second column shows 无此方.
        JSONObject settled = accident(store, "ta2", 5, 1);
        settled.put("accidentPlace", "山大路");
        settled.getJSONArray("dataList").remove(1);
        LiPeiActivity lipei = claims(store);
        RecyclerView open = rows(page(lipei, 0, LipeiListFragment.class).getView().findViewById(R.id.uiTableView));
        // Only ta1, at state 3, is on the unsettled page.
        assertEquals(1, open.getAdapter().getItemCount());
        assertEquals("经十路", text(open.getChildAt(0), R.id.tv_address));
        assertEquals("全责", text(open.getChildAt(0), R.id.one));
        assertEquals("无责", text(open.getChildAt(0), R.id.two));

        RecyclerView done = rows(page(lipei, 1, LipeiListFragment.class).getView().findViewById(R.id.uiTableView));
        assertEquals("山大路", text(done.getChildAt(0), R.id.tv_address));
        assertEquals("无此方", text(done.getChildAt(0), R.id.two));
        done.getChildAt(0).performClick();
        // A settled row also starts the accident detail for a result, with the accident id ta2 as
        // its extra.
        assertEquals("ta2", shadowOf(lipei).getNextStartedActivityForResult().intent.getStringExtra("id"));
    }
}
