/*
 * Robolectric tests that walk the police user through a special trade's supervision screens: from
 * a hall menu down through an area list, the list for one area and a record's detail. trade()
 * prepares the Store in a fixed order. It signs in u3 with an orgid, adds the seed's areas and
 * enterprises and the families a test names, and stores a level-3 menu for the trade code. It then
 * builds MainActivity and opens that menu once the hall's private state field reaches 3. open(),
 * count() and waitText() poll the window's visible texts because the screens load asynchronously,
 * and open() then clicks the matching row and builds the screen it starts. Review tests press a
 * decision on the detail and check the stored state; for screens started for a result, they hand
 * the result back to the list and check its refreshed text.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.support.v4.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.fragments.Fragment1_v2;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.BatterycarPolice.BatterycarMainPoliceActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.BatterycarPolice.BatterycarSaleDetail_PoliceActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.BatterycarPolice.BatterycarSaleList_policeActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.KeZhang.KeZhang_Police_Deatil;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.KeZhang.KezhangAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.KeZhang.KezhangPoliceList;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.PaiMai.PaimaiAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.PaiMai.PaimaiDetailPoliceActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.PaiMai.PaimaiListPoliceActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.PoliceAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.UsedCar.GaUsedCarDetailActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.UsedCar.GaUsedCarListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.conduits.ConduitsLeaseListPoliceActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.enterpriseAuthenticationManage.EnterpriseAuthenticationDetailActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.enterpriseAuthenticationManage.EnterpriseAuthenticationListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.enterprisemployment.EnterpriseAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.enterprisemployment.GaEnterpriseDetailActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.enterprisemployment.GaEnterpriseList;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.entertainment.EntertainmentAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.entertainment.EntertainmentList;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.entertainment.Entertainment_employment_detail;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.entertainment.Entertainment_employment_list;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.gasstations.GasstationAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.gasstations.GasstationDetailPoliceActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.gasstations.GasstationsListPoliceActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.jewelry.JewelryAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.jewelry.JewelryList;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.jewelry.Jewelry_Detail;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.junks.JunksAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.junks.JunksDetailsPoliceActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.junks.JunksListPoliceActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.motorvehiclerents.MotorCarAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.motorvehiclerents.MotorCarRentDetailActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.motorvehiclerents.MotorCarRentListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.passengerAutonym.GaPassengerAutonymDetailActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.passengerAutonym.GaPassengerAutonymListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.passengerAutonym.GaPassengerAutonymMainActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.passengerAutonym.PassengerAutonymAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.tenant.GaTenantDetailActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.tenant.GaTenantListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.unlock.GaUnlockDetailActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.unlock.LockAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.unlock.UnlockListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.usedPhonePolice.usedPhoneAreaListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.usedPhonePolice.usedphone_policeDetail;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.usedPhonePolice.usedphonepoliceList;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.usedcomputer.PoliceErShouComputerDetailActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.usedcomputer.PoliceErShouComputerListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.usedcomputer.UsedComputerAreaListActivity;
import com.dordator.android.spsp.app.activitys.tehang.conduit.ConduitCompanyDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.tenant.TenantSHListActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Police supervision of the special trades: each trade from its menu in the hall, by area, list and record. */
@RunWith(RobolectricTestRunner.class)
public class PoliceTradesTest {

    /** The sample seed's records of these families (stubs/server/seed.json), into the store. */
    static void seed(Store store, String... families) throws Exception {
        // The seed is read through a path relative to the working directory, so the tests must run
        // where stubs/server/seed.json resolves; each family must be a key holding an array there,
        // or the loop fails.
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8));
        for (String family : families) {
            // Records are added one by one in the seed's order; with no families given, only the
            // file is read.
            for (Object r : seed.getJSONArray(family)) {
                store.add(family, (JSONObject) r);
            }
        }
    }

    /** The police user (whose area, 济南市, is the drill-down's top) taps the trade's menu; the seed's areas and enterprises and the families are in the store. */
    static <T extends Activity> T trade(Store store, String code, Class<T> screen, String... families) throws Exception {
        // u3 gets a real name and an account whose user.orgid is 370100, and the changed user is
        // saved before anything reads it.
        JSONObject me = Backend.signIn(store, "u3", "13800000003");
        me.put("realName", "王警官");
        me.put("account", JSON.parseObject("{\"user\": {\"orgid\": \"370100\"}}"));
        Backend.save(me);
        // Areas and enterprises are seeded for every trade, so a test's families only add its own
        // records.
        MineTest.seedAreas(store);
        seed(store, "enterprises");
        seed(store, families);
        // The menu's name is 特行 followed by the code, for example 特行POLICE_TEHANG_TH005, and the
        // hall row is found by that exact text.
        String name = "特行" + code;
        StartTest.menu(store, name, "3", code);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = main.getWindow().getDecorView();
        // The menu can appear before the hall's state is known, and clicking it then would not
        // open the police screen, so the wait needs both conditions.
        Backend.waitFor(() -> StartTest.texts(decor).contains(name) && hallState(main) == 3);
        StartTest.clickRow(decor, name);
        return StartTest.next(main, screen);
    }

    /** The real-name state that the hall has from PERSON_QUERY (a police menu opens only at 3); the menus may show before it. */
    private static int hallState(MainActivity main) throws Exception {
        // Finds the Fragment1_v2 among the support fragments and reads its private int field state
        // by reflection, so renaming that field makes getDeclaredField throw; until the fragment
        // exists the method returns 0 and the wait keeps polling.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment1_v2) {
                Field state = Fragment1_v2.class.getDeclaredField("state");
                state.setAccessible(true);
                return state.getInt(f);
            }
        }
        return 0;
    }

    /** The count shown in the area row of that name. */
    static String count(Activity area, String name) throws Exception {
        View decor = area.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains(name));
        // The matched text view may sit deep inside the row, so the walk climbs parents until one
        // holds an areaPeople view; if none does, the walk leaves the view tree and fails.
        View row = StartTest.find(decor, name);
        while (row.findViewById(R.id.areaPeople) == null) {
            row = (View) row.getParent();
        }
        // Returns the shown string, so the tests compare counts as text such as "1" or "0".
        return ((TextView) row.findViewById(R.id.areaPeople)).getText().toString();
    }

    /** Waits for the row showing text, taps it and builds the screen it starts. */
    static <T extends Activity> T open(Activity a, String text, Class<T> next) throws Exception {
        // Clicks the row only after its text appears, then returns the screen the click started as
        // the class the caller expects.
        View decor = a.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains(text));
        StartTest.clickRow(decor, text);
        return StartTest.next(a, next);
    }

    /**
     * Polls until some view in the window shows exactly the given text.
     */
    static void waitText(Activity a, String text) throws Exception {
        View decor = a.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains(text));
    }

    /** A junk record of a new junk dealer in an area. */
    private static void junk(Store store, String id, String area, String seller) {
        // Each dealer gets its own authenticated TH005 enterprise e-<id> in the given area, plus
        // one junk trade pointing at it with a fixed seller id and createTime.
        JSONObject e = JSON.parseObject("{\"name\": \"回收站" + id + "\", \"enterpriseType\": \"TH005\", \"authState\": 3}");
        e.put("id", "e-" + id);
        e.put("areaCode", area);
        store.add("enterprises", e);
        JSONObject r = JSON.parseObject("{\"enterpriseType\": \"TH005\", \"isSuspicious\": \"2\", \"sellerId\": \"370102199001010000\", \"createTime\": 1579824000000}");
        r.put("id", id);
        r.put("enterpriseRefId", "e-" + id);
        r.put("sellerName", seller);
        store.add("junk_trades", r);
    }

    @Test
    public void junkRecordsCountByAreaAndListPerArea() throws Exception {
        Store store = Backend.fresh();
        // j1 is in 370102 and j2 in 370103; the test expects one of each under 历下区 and 市中区, and
        // expects 历下区's list to hold only 甲卖家.
        junk(store, "j1", "370102", "甲卖家");
        junk(store, "j2", "370103", "乙卖家");
        JunksAreaListActivity area = trade(store, "POLICE_TEHANG_TH005", JunksAreaListActivity.class);
        assertEquals("1", count(area, "历下区"));
        assertEquals("1", count(area, "市中区"));
        JunksListPoliceActivity list = open(area, "历下区", JunksListPoliceActivity.class);
        waitText(list, "甲卖家");
        assertTrue(!StartTest.texts(list.getWindow().getDecorView()).contains("乙卖家"));
        JunksDetailsPoliceActivity detail = open(list, "甲卖家", JunksDetailsPoliceActivity.class);
        waitText(detail, "甲卖家");
    }

    @Test
    public void anEndDateBeforeTheStartIsRefused() throws Exception {
        Store store = Backend.fresh();
        // Only used_cars is added here, and its seeded record under 市中区 is counted once before any
        // date is picked.
        PoliceAreaListActivity area = trade(store, "POLICE_TEHANG_TH010", PoliceAreaListActivity.class, "used_cars");
        assertEquals("1", count(area, "市中区"));
        // DatePicker months start at 0, so month 0 shows as 1 in the start field, which is written
        // without zero padding.
        pickDate(area, R.id.ll_startime, 2020, 0, 20);
        Backend.waitFor(() -> "2020-1-20".equals(text(area, R.id.txt_startime)));
        // An end day before the start day is refused with a toast and leaves the end field empty.
        pickDate(area, R.id.ll_endtime, 2020, 0, 10);
        Backend.waitFor(() -> "结束时间应该大于开始时间".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(area, R.id.txt_endtime));
        // a range that leaves the record (of 2020-1-24) out counts nothing
        pickDate(area, R.id.ll_endtime, 2020, 0, 22);
        Backend.waitFor(() -> "0".equals(count(area, "市中区")));
    }

    private static void pickDate(Activity a, int row, int year, int month, int day) {
        // Clicking the row is expected to open a DatePickerDialog as the latest dialog; updateDate
        // sets the picker, and the positive button hands the choice to the screen's listener.
        a.findViewById(row).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Reads a TextView's current text by id in an activity; the end-date check expects an empty
     * string when no date was accepted.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void batteryCarSales() throws Exception {
        Store store = Backend.fresh();
        BatterycarMainPoliceActivity hub = trade(store, "POLICE_TEHANG_TH016", BatterycarMainPoliceActivity.class, "batterycar_trades");
        // The battery-car trade opens a hub first, and its sale button leads to the shared
        // PoliceAreaListActivity.
        hub.findViewById(R.id.batterycar_Sale).performClick();
        PoliceAreaListActivity area = StartTest.next(hub, PoliceAreaListActivity.class);
        assertEquals("1", count(area, "市中区"));
        BatterycarSaleList_policeActivity list = open(area, "市中区", BatterycarSaleList_policeActivity.class);
        // The list row and the detail are both found by one seeded text that appears on each.
        BatterycarSaleDetail_PoliceActivity detail = open(list, "FR2102", BatterycarSaleDetail_PoliceActivity.class);
        waitText(detail, "FR2102");
    }

    @Test
    public void usedCars() throws Exception {
        Store store = Backend.fresh();
        // Used cars use the same PoliceAreaListActivity class as several other trades; the menu
        // code decides which trade it shows.
        PoliceAreaListActivity area = trade(store, "POLICE_TEHANG_TH010", PoliceAreaListActivity.class, "used_cars");
        GaUsedCarListActivity list = open(area, "市中区", GaUsedCarListActivity.class);
        GaUsedCarDetailActivity detail = open(list, "泉城二手车行", GaUsedCarDetailActivity.class);
        waitText(detail, "FR2101");
    }

    @Test
    public void pipelineLessors() throws Exception {
        Store store = Backend.fresh();
        // Both the lessor and lessee families are seeded; the expected name and idNo are read from
        // lease pg1, so they follow the seed file.
        PoliceAreaListActivity area = trade(store, "POLICE_TEHANG_TH007", PoliceAreaListActivity.class, "pipeline_gas_leases", "pipeline_gas_lessees");
        assertEquals("1", count(area, "历下区"));
        ConduitsLeaseListPoliceActivity list = open(area, "历下区", ConduitsLeaseListPoliceActivity.class);
        JSONObject lease = store.byId("pipeline_gas_leases", "pg1");
        ConduitCompanyDetailActivity detail = open(list, lease.getString("name"), ConduitCompanyDetailActivity.class);
        waitText(detail, lease.getString("idNo"));
        assertEquals(lease.getString("name"), text(detail, R.id.detail_conduit_name));
    }

    @Test
    public void sealEngravingIsAgreed() throws Exception {
        Store store = Backend.fresh();
        KezhangAreaListActivity area = trade(store, "POLICE_TEHANG_TH008", KezhangAreaListActivity.class, "seal_engraving");
        KezhangPoliceList list = open(area, "历下区", KezhangPoliceList.class);
        waitText(list, "待审核");
        View decor = list.getWindow().getDecorView();
        StartTest.clickRow(decor, "待审核");
        // The detail is started for a result, so it is built from the recorded intent, and its
        // result is later passed back to the list by hand.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        KeZhang_Police_Deatil detail = Robolectric.buildActivity(KeZhang_Police_Deatil.class, asked.intent).setup().get();
        waitText(detail, "吕先生");
        // Agreeing closes the detail and is expected to set seal_engraving se1's state to 2; after
        // receiving the result, the list shows 同意.
        detail.findViewById(R.id.kz_agree).performClick();
        Backend.waitFor(detail::isFinishing);
        assertEquals("2", store.byId("seal_engraving", "se1").getString("state"));
        shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        waitText(list, "同意");
    }

    @Test
    public void enterpriseAuthenticationIsPassed() throws Exception {
        Store store = Backend.fresh();
        // The code has no trade suffix and no families are added; the enterprise under review
        // comes from the enterprises seed.
        EnterpriseAuthenticationListActivity list = trade(store, "POLICE_TEHANG", EnterpriseAuthenticationListActivity.class);
        waitText(list, "历山开锁服务部");
        StartTest.clickRow(list.getWindow().getDecorView(), "历山开锁服务部");
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        EnterpriseAuthenticationDetailActivity detail = Robolectric.buildActivity(EnterpriseAuthenticationDetailActivity.class, asked.intent).setup().get();
        waitText(detail, "待审核");
        // Choosing no-pass makes an opinion required: committing with it empty shows a toast and
        // keeps the screen open.
        detail.findViewById(R.id.nopass).performClick();
        detail.findViewById(R.id.commit).performClick();
        assertEquals("请填写审核意见", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.auth_opinion)).setText("营业执照不清晰");
        detail.findViewById(R.id.commit).performClick();
        Backend.waitFor(detail::isFinishing);
        // The rejection is expected to store authState 4 and the typed opinion on enterprise
        // p21-e5.
        JSONObject e = store.byId("enterprises", "p21-e5");
        assertEquals("4", e.getString("authState"));
        assertEquals("营业执照不清晰", e.getString("opinion"));
        // Once the list gets the detail's result, it is expected to show 不通过 for the enterprise.
        shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        waitText(list, "不通过");
    }

    @Test
    public void auctions() throws Exception {
        Store store = Backend.fresh();
        PaimaiAreaListActivity area = trade(store, "POLICE_TEHANG_TH021", PaimaiAreaListActivity.class, "auction_pawn_goods");
        PaimaiListPoliceActivity list = open(area, "历下区", PaimaiListPoliceActivity.class);
        JSONObject goods = store.byId("auction_pawn_goods", "e19b-ap1");
        // The list row is matched by its phone line, the label 联系电话： followed by the stored tel,
        // and the detail by the stored goods name.
        PaimaiDetailPoliceActivity detail = open(list, "联系电话：" + goods.getString("tel"), PaimaiDetailPoliceActivity.class);
        waitText(detail, goods.getString("goodsName"));
    }

    @Test
    public void enterpriseEmployment() throws Exception {
        Store store = Backend.fresh();
        EnterpriseAreaListActivity area = trade(store, "POLICE_TEHANG_TH006", EnterpriseAreaListActivity.class, "enterprise_employment");
        // Two seeded employment records fall in 历下区.
        assertEquals("2", count(area, "历下区"));
        GaEnterpriseList list = open(area, "历下区", GaEnterpriseList.class);
        GaEnterpriseDetailActivity detail = open(list, "施员工", GaEnterpriseDetailActivity.class);
        waitText(detail, "370102199401011118");
    }

    @Test
    public void entertainmentVenueStaff() throws Exception {
        Store store = Backend.fresh();
        // the venue screens count and list within the last year by default: a venue and its staff of now
        JSONObject venue = JSON.parseObject("{\"id\": \"v1\", \"name\": \"夜色KTV\", \"enterpriseType\": \"TH011\", \"areaCode\": \"370103\"}");
        // createTime is set to the current time on both records, so they fall inside the venue
        // screens' default range.
        venue.put("createTime", System.currentTimeMillis());
        store.add("enterprises", venue);
        JSONObject staff = JSON.parseObject("{\"id\": \"s1\", \"enterpriseRefId\": \"v1\", \"enterpriseType\": \"TH011\", \"name\": \"郝员工\", \"idNo\": \"370103199001016666\", \"state\": \"1\"}");
        staff.put("createTime", System.currentTimeMillis());
        store.add("venue_staff", staff);
        // No families are passed because the venue and its staff were stored by hand above; the
        // venue is expected to be counted once under 市中区.
        EntertainmentAreaListActivity area = trade(store, "POLICE_TEHANG_TH011", EntertainmentAreaListActivity.class);
        assertEquals("1", count(area, "市中区"));
        EntertainmentList list = open(area, "市中区", EntertainmentList.class);
        waitText(list, "夜色KTV");
        // The staff list opens from the check_employment button on the venue list, not from a
        // venue row.
        list.findViewById(R.id.check_employment).performClick();
        Entertainment_employment_list staffList = StartTest.next(list, Entertainment_employment_list.class);
        Entertainment_employment_detail detail = open(staffList, "郝员工", Entertainment_employment_detail.class);
        waitText(detail, "370103199001016666");
    }

    @Test
    public void gasStations() throws Exception {
        Store store = Backend.fresh();
        // Gas sale records are seeded, and the buyer name of gs1 is read to find its row.
        GasstationAreaListActivity area = trade(store, "POLICE_TEHANG_TH002", GasstationAreaListActivity.class, "gas_sales");
        GasstationsListPoliceActivity list = open(area, "历下区", GasstationsListPoliceActivity.class);
        JSONObject sale = store.byId("gas_sales", "gs1");
        String buyer = sale.getString("buyerName");
        // a record without the suspicious flag still shows its remarks
        sale.remove("isSuspicious");
        sale.put("suspiciousRemarks", "用桶散装");
        GasstationDetailPoliceActivity detail = open(list, buyer, GasstationDetailPoliceActivity.class);
        waitText(detail, "用桶散装");
    }

    @Test
    public void jewelry() throws Exception {
        Store store = Backend.fresh();
        JewelryAreaListActivity area = trade(store, "POLICE_TEHANG_TH004", JewelryAreaListActivity.class, "pawn_jewelry");
        JewelryList list = open(area, "历下区", JewelryList.class);
        Jewelry_Detail detail = open(list, "金泰典当行", Jewelry_Detail.class);
        // The expected seller is read from record pj1 rather than written out.
        waitText(detail, store.byId("pawn_jewelry", "pj1").getString("sellerName"));
    }

    @Test
    public void motorVehicleRental() throws Exception {
        Store store = Backend.fresh();
        MotorCarAreaListActivity area = trade(store, "POLICE_TEHANG_TH015", MotorCarAreaListActivity.class, "rental_records");
        // The list for 历下区 is opened, and a renter's row leads to the detail, which must show the
        // rented vehicle's plate.
        MotorCarRentListActivity list = open(area, "历下区", MotorCarRentListActivity.class);
        MotorCarRentDetailActivity detail = open(list, "贺先生", MotorCarRentDetailActivity.class);
        waitText(detail, "鲁A12345");
    }

    @Test
    public void passengerIsRejectedWithAnOpinion() throws Exception {
        Store store = Backend.fresh();
        PassengerAutonymAreaListActivity area = trade(store, "POLICE_TEHANG_TH023", PassengerAutonymAreaListActivity.class, "passenger_realname");
        // The area row opens a hub, and its passenger_list button leads to the list.
        GaPassengerAutonymMainActivity hub = open(area, "市中区", GaPassengerAutonymMainActivity.class);
        hub.findViewById(R.id.passenger_list).performClick();
        GaPassengerAutonymListActivity list = StartTest.next(hub, GaPassengerAutonymListActivity.class);
        // without a boarding time the reused row shows none
        String boarded = TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", 1579910400000L);
        waitText(list, boarded);
        // startDate is removed from the stored record and the table reloaded; the wait needs the
        // refresh to end with the passenger shown and the old time gone, which shows that the
        // reused row clears it.
        store.byId("passenger_realname", "p21-pr1").remove("startDate");
        UITableView table = list.findViewById(R.id.passengerTableview);
        table.initLoad();
        Backend.waitFor(() -> !table.isRefreshing() && StartTest.texts(table).contains("倪乘客") && !StartTest.texts(table).contains(boarded));
        GaPassengerAutonymDetailActivity detail = open(list, "倪乘客", GaPassengerAutonymDetailActivity.class);
        waitText(detail, "倪乘客");
        detail.findViewById(R.id.passenger_check_modify).performClick();
        // The review opens a dialog; choosing check_no, typing an opinion and pressing check_sure
        // is expected to store state 3 and that opinion.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        sheet.findViewById(R.id.check_no).performClick();
        ((EditText) sheet.findViewById(R.id.check_opinion)).setText("身份证号不符");
        sheet.findViewById(R.id.check_sure).performClick();
        Backend.waitFor(() -> "3".equals(store.byId("passenger_realname", "p21-pr1").getString("state")));
        assertEquals("身份证号不符", store.byId("passenger_realname", "p21-pr1").getString("opinion"));
        // the reloaded detail shows the result and no longer offers a review
        waitText(detail, "不通过");
        assertEquals(View.GONE, detail.findViewById(R.id.passenger_check_modify).getVisibility());
    }

    @Test
    public void tenantIsPassed() throws Exception {
        Store store = Backend.fresh();
        PoliceAreaListActivity area = trade(store, "POLICE_TEHANG_TH003", PoliceAreaListActivity.class, "lodging_guests");
        GaTenantListActivity list = open(area, "历下区", GaTenantListActivity.class);
        GaTenantDetailActivity detail = open(list, "杨旅客", GaTenantDetailActivity.class);
        waitText(detail, "杨旅客");
        // Passing and committing closes the detail and is expected to set lodging_guests lg1's
        // state to 5.
        detail.findViewById(R.id.pass).performClick();
        detail.findViewById(R.id.commit).performClick();
        Backend.waitFor(detail::isFinishing);
        assertEquals("5", store.byId("lodging_guests", "lg1").getString("state"));
        // the hotel sees the review in its list of registrations
        Backend.signIn(store, "u2", "13800000002");
        TenantSHListActivity hotel = Robolectric.buildActivity(TenantSHListActivity.class,
                TradesTest.tradeIntent(TenantSHListActivity.class, "TH003", "e6", "泉城快捷酒店")).setup().get();
        waitText(hotel, "通过");
    }

    @Test
    public void locksmiths() throws Exception {
        Store store = Backend.fresh();
        LockAreaListActivity area = trade(store, "POLICE_TEHANG_TH012", LockAreaListActivity.class, "unlock_records");
        UnlockListActivity list = open(area, "历下区", UnlockListActivity.class);
        GaUnlockDetailActivity detail = open(list, "快捷开锁店", GaUnlockDetailActivity.class);
        // The expected house owner is read from record ul1 of the seeded unlock records.
        waitText(detail, store.byId("unlock_records", "ul1").getString("houseOwnerName"));
    }

    @Test
    public void usedPhones() throws Exception {
        Store store = Backend.fresh();
        usedPhoneAreaListActivity area = trade(store, "POLICE_TEHANG_TH001", usedPhoneAreaListActivity.class, "used_phones");
        usedphonepoliceList list = open(area, "历下区", usedphonepoliceList.class);
        // The seller of record up1 is used both to find the row and to check the detail.
        String seller = store.byId("used_phones", "up1").getString("sellerName");
        usedphone_policeDetail detail = open(list, seller, usedphone_policeDetail.class);
        waitText(detail, seller);
    }

    @Test
    public void usedComputers() throws Exception {
        Store store = Backend.fresh();
        UsedComputerAreaListActivity area = trade(store, "POLICE_TEHANG_TH014", UsedComputerAreaListActivity.class, "used_computers");
        PoliceErShouComputerListActivity list = open(area, "历下区", PoliceErShouComputerListActivity.class);
        // The name of record ucp1 serves as both the row text and the expected detail text.
        String name = store.byId("used_computers", "ucp1").getString("name");
        PoliceErShouComputerDetailActivity detail = open(list, name, PoliceErShouComputerDetailActivity.class);
        waitText(detail, name);
    }
}
