/*
 * Drives the company-side screens of each special trade under Robolectric against a Store seeded
 * through Backend, then checks both the stored records and what the list and detail screens show.
 * Each test first calls company to sign in a staff user and add their enterprise. It then starts
 * the trade's first screen with the extras TeHangCommActivity would pass, through trade or
 * controller. Forms are filled with type, seller, pick and photo, then submitted, and
 * Backend.waitFor polls until each asynchronous answer lands. Tests that return to a list call
 * pause().resume() on its controller before tapRow waits for the new row.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.base.BaseActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.tenant.GaTenantDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.conduit.ConduitCompanyAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.conduit.ConduitCompanyDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.conduit.ConduitCompanyLeaseListActivity;
import com.dordator.android.spsp.app.activitys.tehang.enterpriseemployment.CompanyType;
import com.dordator.android.spsp.app.activitys.tehang.enterpriseemployment.EnterpriseMainActivity;
import com.dordator.android.spsp.app.activitys.tehang.enterpriseemployment.LiZhiDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.enterpriseemployment.LiZhiListActivity;
import com.dordator.android.spsp.app.activitys.tehang.enterpriseemployment.ZaiZhiDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.enterpriseemployment.ZaiZhiListActivity;
import com.dordator.android.spsp.app.activitys.tehang.gasstation.GasstationAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.gasstation.GasstationDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.gasstation.GasstationListActivity;
import com.dordator.android.spsp.app.activitys.tehang.gasstation.IsSuspiciousActivity;
import com.dordator.android.spsp.app.activitys.tehang.gasstation.UsageActivity;
import com.dordator.android.spsp.app.activitys.tehang.jewelry.JewelryActivity;
import com.dordator.android.spsp.app.activitys.tehang.jewelry.JewelryCollectionActivity;
import com.dordator.android.spsp.app.activitys.tehang.jewelry.JewelryQueryActivity;
import com.dordator.android.spsp.app.activitys.tehang.jewelry.JewelryTypeActivity;
import com.dordator.android.spsp.app.activitys.tehang.junk.JunkAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.junk.JunkDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.junk.JunkListActivity;
import com.dordator.android.spsp.app.activitys.tehang.junk.SpeciesActivity;
import com.dordator.android.spsp.app.activitys.tehang.kezhang.KeZhangQueryActivity;
import com.dordator.android.spsp.app.activitys.tehang.tenant.TenantAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.tenant.TenantDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.tenant.TenantLiveInList;
import com.dordator.android.spsp.app.activitys.tehang.tenant.TenantSHActivity;
import com.dordator.android.spsp.app.activitys.tehang.tenant.TenantSHListActivity;
import com.dordator.android.spsp.app.activitys.tehang.tenant.TentantActivity;
import com.dordator.android.spsp.app.activitys.tehang.usedphones.UsedPhonesActivityAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.usedphones.UsedPhonesCollectionActivity;
import com.dordator.android.spsp.app.activitys.tehang.usedphones.UsedPhonesQueryActivity;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dordator.android.spsp.CardsTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Special trades, company side: each trade from the screen that TeHangCommActivity opens for its code. */
@RunWith(RobolectricTestRunner.class)
public class TradesTest {

    /** A valid ID card number (its check digit holds). */
    static final String ID = "11010519491231002X";

    /** The Intent that TeHangCommActivity gives a row of the trade: its extras and the row's name as title. */
    static Intent tradeIntent(Class<? extends Activity> cls, String enterpriseType, String enterpriseRefId, String name) {
        // The extras are fixed except for the trade: type is always 0, and type1 repeats the
        // enterprise type as a query pair, so junk's "TH005" becomes "type=TH005".
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        bundle.putString("type1", "type=" + enterpriseType);
        // Putting null still creates the conditionType key in the Bundle, with no value.
        bundle.putString("conditionType", null);
        bundle.putString("enterpriseType", enterpriseType);
        bundle.putString("enterpriseRefId", enterpriseRefId);
        // The same name goes into the extras here and is also passed to titleIntent as the screen
        // title.
        bundle.putString("enterprisetypeName", name);
        return BaseActivity.titleIntent(RuntimeEnvironment.getApplication(), cls, name, bundle);
    }

    /** The trade's first screen, started as TeHangCommActivity starts it. */
    static <T extends Activity> T trade(Class<T> cls, String enterpriseType, String enterpriseRefId, String name) {
        // Only the activity is returned and the controller is dropped, so tests that later cycle
        // the list through pause and resume call controller instead.
        return controller(cls, enterpriseType, enterpriseRefId, name).get();
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible before the
     * activity is returned.
     */
    private static <T extends Activity> ActivityController<T> controller(Class<T> cls, String enterpriseType, String enterpriseRefId, String name) {
        return Robolectric.buildActivity(cls, tradeIntent(cls, enterpriseType, enterpriseRefId, name)).setup();
    }

    /** The company user signed in, staff of a company of the trade. */
    static Store company(String id, String enterpriseType, String name) throws Exception {
        // Each call starts from Backend.fresh(), and every record a test needs is added after it.
        Store store = Backend.fresh();
        // The realName set on the signed-in user u2 is what the junk test expects as the trade's
        // realName and the jewelry test expects as its buyerName.
        Backend.signIn(store, "u2", "13800000002").put("realName", "李经理");
        // The enterprise is owned by u2 and has the id, name and type the test later passes as
        // extras; authState and createTime are fixed values.
        store.add("enterprises", JSON.parseObject("{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"enterpriseType\":\"" + enterpriseType
                + "\",\"userRefId\":\"u2\",\"authState\":3,\"createTime\":1}"));
        // The staff link ties u2 to the enterprise with isowner, ismanager and state all set to
        // "1".
        store.add("enterprise_staff", JSON.parseObject("{\"enterpriseRefId\":\"" + id + "\",\"userRefId\":\"u2\",\"isowner\":\"1\",\"ismanager\":\"1\",\"state\":\"1\",\"createTime\":1}"));
        return store;
    }

    /**
     * Both id and value are set to the same string, so a pick stores that string. For example,
     * dict(store, "GASSTATION_USAGE", "4", "汽车加油") makes the picker show 汽车加油, and the fuel record
     * then stores purpose "4".
     */
    static void dict(Store store, String dict, String value, String name) {
        store.add("dicts", JSON.parseObject("{\"dict\":\"" + dict + "\",\"id\":\"" + value + "\",\"value\":\"" + value + "\",\"name\":\"" + name + "\"}"));
    }

    /**
     * The view must be a TextView or a subclass such as EditText; a missing id fails with a
     * NullPointerException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events, so only text-change logic reacts to it.
     */
    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static boolean shows(Activity a, String text) {
        // The search covers every text under the activity window's decor view, not only one list,
        // so a match can come from any widget on the screen.
        return StartTest.texts(a.getWindow().getDecorView()).contains(text);
    }

    /** Waits for a table's first page and taps the row that shows text. */
    static void tapRow(Activity list, int table, String text) throws Exception {
        // The first page loads asynchronously, so the wait needs both an idle table and a visible
        // row; clicking earlier would miss a row that has not arrived yet.
        UITableView t = list.findViewById(table);
        Backend.waitFor(() -> !t.isRefreshing() && StartTest.find(t, text) != null);
        StartTest.clickRow(t, text);
    }

    /** The colour of the flag bar of the list row that shows text (clear without a background). */
    private static int flagColour(UITableView t, String text) {
        // The flag bar is the row's txt_colour view, and a null background counts as no colour.
        android.graphics.drawable.Drawable bar = StartTest.row(t, text).findViewById(R.id.txt_colour).getBackground();
        // A background that is present must be a ColorDrawable; any other drawable type throws a
        // ClassCastException.
        return bar == null ? Color.TRANSPARENT : ((ColorDrawable) bar).getColor();
    }

    /** The row that shows text is coloured; once its record is flagged neither 1 nor 2, a refresh clears the colour of the reused row. */
    static void clearsFlagColour(Activity list, int table, String text, JSONObject record) throws Exception {
        // The first wait and the assertion fix the starting point: the row must be coloured before
        // the record changes, or a clear colour at the end would prove nothing.
        UITableView t = list.findViewById(table);
        Backend.waitFor(() -> !t.isRefreshing() && StartTest.find(t, text) != null);
        assertTrue(flagColour(t, text) != Color.TRANSPARENT);
        // The caller passes the record taken from the store, so changing this object changes what
        // the reload reads.
        record.put("isSuspicious", "0");
        // initLoad reloads the first page. The final wait only ends once the row's bar is
        // transparent, so the test fails by timing out if the old colour stays.
        t.initLoad();
        Backend.waitFor(() -> !t.isRefreshing() && StartTest.find(t, text) != null && flagColour(t, text) == Color.TRANSPARENT);
    }

    /** The form's toolbar 新增 opens the add screen. */
    static <T extends Activity> T add(Activity list, Class<T> cls) {
        // The list screen's menu_add item tb_add is tapped through CardsTest.menu; StartTest.next
        // then returns the activity of type cls that the list started.
        menu(list, R.menu.menu_add, R.id.tb_add);
        return StartTest.next(list, cls);
    }

    /** Opens the picker the form started, taps its row that shows name and hands the result back. */
    static void pick(Activity form, Class<? extends Activity> cls, String name) throws Exception {
        // The picker is started by the form, so its Intent is taken from the form's shadow and
        // checked against cls before it is built.
        Intent started = shadowOf(form).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(cls, started).setup().get();
        // Picker rows load asynchronously, so the wait for name comes before the click.
        Backend.waitFor(() -> shows(picker, name));
        StartTest.clickRow(picker.getWindow().getDecorView(), name);
        // The picker must end itself after a row is tapped; otherwise its result would not be
        // final.
        assertTrue(picker.isFinishing());
        // The result code is always given as RESULT_OK here, whatever the picker set, and only its
        // result Intent is passed on.
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** A photo taken and uploaded. */
    static void photo(Activity form) throws Exception {
        ((com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity) form).takeSuccess(MineTest.png());
        // The form is cast to BaseTackPhotoActivity and given a PNG through takeSuccess as if a
        // photo had been taken; the wait lasts until the form's upload request has been answered.
        Backend.waitFor(() -> Backend.answered((BaseAppActivity) form));
    }

    /**
     * Fills the seller fields that the junk, used-phone and jewelry forms share, always with the
     * valid ID and one fixed phone number.
     */
    private static void seller(Activity form, String name) {
        type(form, R.id.edtSellerName, name);
        type(form, R.id.edtSellerId, ID);
        type(form, R.id.edtSellerTel, "13900000001");
    }

    /** A junk purchase recorded through the add form shows in the list, its detail shows it. */
    @Test
    public void recordsAJunkPurchase() throws Exception {
        Store store = company("e1", "TH005", "鑫源回收站");
        dict(store, "JUNK_SPECIES", "1", "废旧金属");
        // The controller is kept so the list can be paused and resumed after the form closes.
        ActivityController<JunkListActivity> c = controller(JunkListActivity.class, "TH005", "e1", "鑫源回收站");
        JunkListActivity list = c.get();
        JunkAddActivity form = add(list, JunkAddActivity.class);
        seller(form, "周先生");
        // Tapping txtSpecies starts the species picker, which pick then finds as the form's next
        // started activity.
        form.findViewById(R.id.txtSpecies).performClick();
        pick(form, SpeciesActivity.class, "废旧金属");
        type(form, R.id.edtWeight, "50");
        type(form, R.id.edtPrice, "120.5");
        // Choosing yes here is why the detail later shows 是 under showjunk_tip.
        form.findViewById(R.id.rbSuspiciousYes).performClick();
        type(form, R.id.edtRemarks, "来源不明");
        photo(form);
        form.findViewById(R.id.btnCommit).performClick();
        // The form finishes only after a successful save, so waiting for isFinishing also waits
        // for the request.
        Backend.waitFor(form::isFinishing);
        JSONObject rec = store.find("junk_trades", "sellerName", "周先生");
        // The enterprise id and type come from the extras set by tradeIntent, and realName comes
        // from the user signed in by company.
        assertEquals("e1", rec.getString("enterpriseRefId"));
        assertEquals("TH005", rec.getString("enterpriseType"));
        assertEquals("李经理", rec.getString("realName"));

        // The list is paused and resumed before the new row is looked for.
        c.pause().resume();
        tapRow(list, R.id.JunkTableview, "周先生");
        JunkDetailActivity detail = StartTest.next(list, JunkDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.show_junk_name).equals("周先生"));
        assertEquals("废旧金属", text(detail, R.id.show_junk_Species));
        // The typed weight "50" is shown with a unit as "50KG".
        assertEquals("50KG", text(detail, R.id.show_junk_kg));
        assertEquals("是", text(detail, R.id.showjunk_tip));
        assertEquals("来源不明", text(detail, R.id.show_junk_description));
    }

    /** The add form refuses a record whose required field is left empty: nothing is sent. */
    @Test
    public void refusesARecordWithoutTheSellersName() throws Exception {
        Store store = company("e1", "TH005", "鑫源回收站");
        // No photo is taken and the seller name is left empty, so the first check that fails is
        // the name check, as the toast below shows.
        JunkAddActivity form = add(trade(JunkListActivity.class, "TH005", "e1", "鑫源回收站"), JunkAddActivity.class);
        type(form, R.id.edtSellerId, ID);
        type(form, R.id.edtSellerTel, "13900000001");
        form.findViewById(R.id.btnCommit).performClick();
        assertEquals("请输入出售人姓名", ShadowToast.getTextOfLatestToast());
        // Both conditions hold only when validation stopped the request: the form is still open
        // and junk_trades has no record.
        assertTrue(!form.isFinishing() && store.all("junk_trades").isEmpty());
    }

    /** A used-phone trade recorded, listed, and its detail. */
    @Test
    public void recordsAUsedPhoneTrade() throws Exception {
        Store store = company("e101", "TH001", "便民旧手机回收店");
        ActivityController<UsedPhonesQueryActivity> c = controller(UsedPhonesQueryActivity.class, "TH001", "e101", "便民旧手机回收店");
        UsedPhonesQueryActivity list = c.get();
        UsedPhonesActivityAddActivity form = add(list, UsedPhonesActivityAddActivity.class);
        seller(form, "冯先生");
        // The serial number typed here is the key used to find the stored record below.
        type(form, R.id.edtSerialNumber, "IMEI0001");
        type(form, R.id.edtModelType, "小米6");
        photo(form);
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        assertEquals("e101", store.find("used_phones", "serialNumber", "IMEI0001").getString("enterpriseRefId"));

        c.pause().resume();
        tapRow(list, R.id.uiTableView, "冯先生");
        UsedPhonesCollectionActivity detail = StartTest.next(list, UsedPhonesCollectionActivity.class);
        Backend.waitFor(() -> text(detail, R.id.deatil_usedp_photonum).equals("IMEI0001"));
        assertEquals("小米6", text(detail, R.id.deatil_usedp_type));
        assertEquals(ID, text(detail, R.id.deatil_uesdp_ID));
        // No suspicion control is touched in this form, and the detail shows 否.
        assertEquals("否", text(detail, R.id.deatil_tixing));
    }

    /** A fuel sale with its use and suspicion picked, listed, and its detail. */
    @Test
    public void recordsAFuelSale() throws Exception {
        Store store = company("e102", "TH002", "城南加油站");
        // The usage dictionary has value "4", which becomes the stored purpose.
        dict(store, "GASSTATION_USAGE", "4", "汽车加油");
        ActivityController<GasstationListActivity> c = controller(GasstationListActivity.class, "TH002", "e102", "城南加油站");
        GasstationListActivity list = c.get();
        GasstationAddActivity form = add(list, GasstationAddActivity.class);
        type(form, R.id.edtBuyerName, "褚先生");
        type(form, R.id.edtBuyerId, ID);
        type(form, R.id.edtBuyerTel, "13900000002");
        form.findViewById(R.id.txtUsage).performClick();
        pick(form, UsageActivity.class, "汽车加油");
        type(form, R.id.edtAmount, "200");
        // The suspicion picker is driven by hand instead of through pick, because the choice is
        // the Niming button rather than a row with a name.
        form.findViewById(R.id.txtSuspicious).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        IsSuspiciousActivity yesNo = Robolectric.buildActivity(IsSuspiciousActivity.class, started).setup().get();
        yesNo.findViewById(R.id.Niming).performClick();
        // The result goes back as RESULT_OK, and the record below stores isSuspicious "1", which
        // the detail shows as 是.
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, shadowOf(yesNo).getResultIntent());
        type(form, R.id.edtRemarks, "用桶装油");
        photo(form);
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject rec = store.find("gas_sales", "buyerName", "褚先生");
        assertEquals("4", rec.getString("purpose"));
        assertEquals("1", rec.getString("isSuspicious"));

        c.pause().resume();
        tapRow(list, R.id.GasstationTableview, "褚先生");
        GasstationDetailActivity detail = StartTest.next(list, GasstationDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.txtBuyerName).equals("褚先生"));
        assertEquals("汽车加油", text(detail, R.id.txtPurpose));
        // The typed amount "200" is shown with a currency suffix as "200元".
        assertEquals("200元", text(detail, R.id.txtAmount));
        assertEquals("是", text(detail, R.id.txtSuspicious));
        assertEquals("用桶装油", text(detail, R.id.txtRemarks));
    }

    /** A tenant registered waits for review; once the police pass them, a room assigned moves them in. */
    @Test
    public void registersATenantAndMovesThemIn() throws Exception {
        Store store = company("e6", "TH003", "泉城快捷酒店");
        TentantActivity hub = trade(TentantActivity.class, "TH003", "e6", "泉城快捷酒店");
        // btn_ruzhu on the hub opens the registration form.
        hub.findViewById(R.id.btn_ruzhu).performClick();
        TenantAddActivity form = StartTest.next(hub, TenantAddActivity.class);
        type(form, R.id.edtName, "杨旅客");
        type(form, R.id.edtIdNo, ID);
        photo(form);
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject rec = store.find("lodging_guests", "name", "杨旅客");
        // A new registration is stored with state "3", and the police pass below is expected to
        // move it to "5".
        assertEquals("3", rec.getString("state"));

        // the police pass the registration in its detail, as their list opens it
        Backend.signIn(store, "u3", "13800000003");
        // The police detail is opened with only the record id in its extras, under the title 详情.
        Bundle row = new Bundle();
        row.putString("id", rec.getString("id"));
        GaTenantDetailActivity police = Robolectric.buildActivity(GaTenantDetailActivity.class,
                BaseActivity.titleIntent(RuntimeEnvironment.getApplication(), GaTenantDetailActivity.class, "详情", row)).setup().get();
        Backend.waitFor(() -> shows(police, "杨旅客"));
        // The pass choice must be made before commit, which sends it.
        police.findViewById(R.id.pass).performClick();
        police.findViewById(R.id.commit).performClick();
        // The wait reads the same rec object found above, so it relies on the backend updating
        // that stored object in place.
        Backend.waitFor(() -> "5".equals(rec.getString("state")));
        // Signing back in as u2 makes the hub's review screens run as the company user again.
        Backend.signIn(store, "u2", "13800000002");

        hub.findViewById(R.id.btn_chack).performClick();
        TenantSHListActivity review = StartTest.next(hub, TenantSHListActivity.class);
        tapRow(review, R.id.uiTableView, "杨旅客");
        TenantSHActivity assign = StartTest.next(review, TenantSHActivity.class);
        // The assignment screen loads the guest's name asynchronously, so the room number is typed
        // only after it shows.
        Backend.waitFor(() -> text(assign, R.id.rzk).equals("杨旅客"));
        type(assign, R.id.zfh, "302");
        assign.findViewById(R.id.commit).performClick();
        Backend.waitFor(assign::isFinishing);
        // A room assigned moves the record from state "5" to "1" and stores the typed roomNo.
        assertEquals("1", rec.getString("state"));
        assertEquals("302", rec.getString("roomNo"));
    }

    /** A checked-in tenant's detail, and checking out. */
    @Test
    public void checksATenantOut() throws Exception {
        Store store = company("e6", "TH003", "泉城快捷酒店");
        // The guest is seeded as checked in (state "1") with isSuspicious "2", so its list row
        // starts coloured, as clearsFlagColour requires.
        store.add("lodging_guests", JSON.parseObject("{\"id\":\"lg2\",\"enterpriseRefId\":\"e6\",\"name\":\"朱旅客\",\"idNo\":\"" + ID
                + "\",\"roomNo\":\"302\",\"state\":\"1\",\"stateStr\":\"在住\",\"checkInTime\":1579824000000,\"isSuspicious\":\"2\",\"isSuspiciousStr\":\"否\",\"createTime\":1}"));
        TentantActivity hub = trade(TentantActivity.class, "TH003", "e6", "泉城快捷酒店");
        hub.findViewById(R.id.btn_ylist).performClick();
        TenantLiveInList list = StartTest.next(hub, TenantLiveInList.class);
        // Rows of this list show the name with a 姓名： prefix, so the match must include it.
        tapRow(list, R.id.uiTableView, "姓名：朱旅客");
        TenantDetailActivity detail = StartTest.next(list, TenantDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.ROOMNO).equals("302"));
        detail.findViewById(R.id.commit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog it is the negative button that confirms the check-out; the detail then
        // finishes and the guest's state becomes "2".
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Backend.waitFor(detail::isFinishing);
        assertEquals("2", store.byId("lodging_guests", "lg2").getString("state"));
        // The list opened before the check-out is still alive, so its rows can be reloaded and
        // checked for the cleared colour.
        clearsFlagColour(list, R.id.uiTableView, "姓名：朱旅客", store.byId("lodging_guests", "lg2"));
    }

    /** A pawn / jewelry trade with its item type picked, listed, and its detail. */
    @Test
    public void recordsAJewelryTrade() throws Exception {
        Store store = company("e104", "TH004", "金泰典当行");
        dict(store, "JEWELRY_TYPE", "1", "黄金");
        ActivityController<JewelryCollectionActivity> c = controller(JewelryCollectionActivity.class, "TH004", "e104", "金泰典当行");
        JewelryCollectionActivity list = c.get();
        JewelryActivity form = add(list, JewelryActivity.class);
        seller(form, "陈女士");
        form.findViewById(R.id.txtJewelryType).performClick();
        pick(form, JewelryTypeActivity.class, "黄金");
        type(form, R.id.edtPrice, "3500");
        photo(form);
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        // The buyerName of the jewelry record is the signed-in user's realName, not a typed value.
        assertEquals("李经理", store.find("pawn_jewelry", "sellerName", "陈女士").getString("buyerName"));

        c.pause().resume();
        tapRow(list, R.id.JewelryTableview, "陈女士");
        JewelryQueryActivity detail = StartTest.next(list, JewelryQueryActivity.class);
        Backend.waitFor(() -> text(detail, R.id.show_jewelry_name).equals("陈女士"));
        assertEquals("黄金", text(detail, R.id.show_jewelry_Type));
        // No suspicion is chosen in this form, so the detail shows 否.
        assertEquals("否", text(detail, R.id.show_jewelry_tip));
    }

    /** The employment hub: pick the unit type, record a current employee's departure (not before entry), find them among former staff. */
    @Test
    public void recordsAnEmployeesDeparture() throws Exception {
        Store store = company("e106", "TH006", "顺风寄递服务部");
        // The dictionary entry's value is the trade code TH006 itself, which is what the unit-type
        // picker stores.
        dict(store, "ENTERPRISE_TYPE", "TH006", "寄递物流");
        // The employee ee1 is seeded as state "1" with an entryTime; the date checks below are
        // made against that time.
        store.add("enterprise_employment", JSON.parseObject("{\"id\":\"ee1\",\"enterpriseRefId\":\"e106\",\"type\":\"TH006\",\"name\":\"施员工\",\"idNo\":\"" + ID
                + "\",\"tel\":\"13900000003\",\"entryTime\":1577923200000,\"state\":\"1\",\"createTime\":1}"));
        EnterpriseMainActivity hub = trade(EnterpriseMainActivity.class, "TH006", "e106", "顺风寄递服务部");
        // The hub's company name comes from the enterprise name passed in the extras.
        assertEquals("顺风寄递服务部", text(hub, R.id.txtCompanyName));
        hub.findViewById(R.id.txtCompanyType).performClick();
        pick(hub, CompanyType.class, "寄递物流");
        assertEquals("寄递物流", text(hub, R.id.txtCompanyType));

        hub.findViewById(R.id.btnZaiZhi).performClick();
        ZaiZhiListActivity staff = StartTest.next(hub, ZaiZhiListActivity.class);
        tapRow(staff, R.id.uiTableView, "员工姓名：施员工");
        ZaiZhiDetailActivity detail = StartTest.next(staff, ZaiZhiDetailActivity.class);
        // The company name shows only once the detail has loaded, so the date field is used after
        // it appears.
        Backend.waitFor(() -> text(detail, R.id.companyname).equals("顺风寄递服务部"));
        detail.findViewById(R.id.CheckOutLongTime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based; this date falls before the seeded entryTime, so the
        // toast refuses it and the field stays empty.
        date.updateDate(2019, 11, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> "离职时间不可小于入职时间".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(detail, R.id.CheckOutLongTime));
        detail.findViewById(R.id.CheckOutLongTime).performClick();
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 2 appears as 3. This detail writes month and day without padding, as
        // "2020-3-1", while the former-staff detail at the end pads them to two digits.
        date.updateDate(2020, 2, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> text(detail, R.id.CheckOutLongTime).equals("2020-3-1"));
        detail.findViewById(R.id.commit).performClick();
        Backend.waitFor(detail::isFinishing);
        // Departure moves the employment record from state "1" to "2", and the former-staff list
        // then includes it.
        assertEquals("2", store.byId("enterprise_employment", "ee1").getString("state"));

        hub.findViewById(R.id.btnLiZhi).performClick();
        LiZhiListActivity former = StartTest.next(hub, LiZhiListActivity.class);
        tapRow(former, R.id.uiTableView, "员工姓名：施员工");
        LiZhiDetailActivity left = StartTest.next(former, LiZhiDetailActivity.class);
        Backend.waitFor(() -> text(left, R.id.CheckOutLongTime).equals("2020-03-01"));
    }

    /** A pipeline lease recorded, listed, and its detail with the lessees. */
    @Test
    public void recordsAPipelineLease() throws Exception {
        Store store = company("e107", "TH007", "泉城管道燃气公司");
        ActivityController<ConduitCompanyLeaseListActivity> c = controller(ConduitCompanyLeaseListActivity.class, "TH007", "e107", "泉城管道燃气公司");
        ConduitCompanyLeaseListActivity list = c.get();
        // Unlike the other trade forms, this lease form is committed without a photo.
        ConduitCompanyAddActivity form = add(list, ConduitCompanyAddActivity.class);
        type(form, R.id.edtName, "许先生");
        type(form, R.id.edtIdNo, ID);
        type(form, R.id.edtTel, "13900000004");
        // The typed address has a comma between its parts, and the detail below shows them joined
        // without it.
        type(form, R.id.edtAddressName, "历下区,山大路街道");
        type(form, R.id.edtAddressDetail, "山大路1号");
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject lease = store.find("pipeline_gas_leases", "name", "许先生");
        // The lessee is linked by lessorRefId to the id the backend gave the new lease, so the
        // detail's lessee list can find it.
        store.add("pipeline_gas_lessees", JSON.parseObject("{\"lessorRefId\":\"" + lease.getString("id") + "\",\"name\":\"何女士\",\"idNo\":\"" + ID + "\",\"tel\":\"13900000005\"}"));

        c.pause().resume();
        tapRow(list, R.id.ConduitLeaseTableview, "许先生");
        ConduitCompanyDetailActivity detail = StartTest.next(list, ConduitCompanyDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.detail_conduit_name).equals("许先生"));
        assertEquals("历下区山大路街道", text(detail, R.id.detail_conduit_address));
        assertEquals("山大路1号", text(detail, R.id.detail_conduit_address_detail));
        Backend.waitFor(() -> shows(detail, "何女士"));
    }

    /** The seal-engraving company's records, with their review states; another company's are not listed. */
    @Test
    public void listsTheCompanysSealRecords() throws Exception {
        Store store = company("e108", "TH008", "诚信刻章店");
        // The seal record of this company has state "2", which its row is expected to show as 同意.
        store.add("seal_engraving", JSON.parseObject("{\"enterpriseRefId\":\"e108\",\"handingName\":\"吕先生\",\"handingId\":\"" + ID + "\",\"handingTel\":\"13900000006\",\"state\":\"2\",\"createTime\":2}"));
        // A record of another enterprise, e9, is seeded so that leaving it out of the list can be
        // checked.
        store.add("seal_engraving", JSON.parseObject("{\"enterpriseRefId\":\"e9\",\"handingName\":\"别家\",\"state\":\"1\",\"createTime\":1}"));
        KeZhangQueryActivity list = trade(KeZhangQueryActivity.class, "TH008", "e108", "诚信刻章店");
        UITableView table = list.findViewById(R.id.uiTableView);
        // The wait needs at least one visible row; the item count of 1 below then shows that the
        // e9 record was left out.
        Backend.waitFor(() -> !table.isRefreshing() && table.getRecyclerView().getChildCount() > 0);
        assertEquals(1, table.getRecyclerView().getAdapter().getItemCount());
        View row = table.getRecyclerView().getChildAt(0);
        assertEquals("姓名：吕先生", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("同意", ((TextView) row.findViewById(R.id.state)).getText().toString());
    }
}
