/*
 * Drives the civil-explosives screens under Robolectric in two roles against a Store: the company,
 * user u2 with its TH020 enterprise mb-e1, and the police, user u3. Both enter at
 * ShebaoListActivity. There, linCrow1 leads to purchase/transport permits (explosives_blasting),
 * linCrow3 to blasting permits (explosives_profit), and linCrow2 to non-business applications and
 * changes (explosives_apply, explosives_change). Shared helpers cover the steps that repeat. pick
 * runs a picker started for result and hands its result back, result answers the pass/fail screen,
 * and deleteRow long-presses a row and confirms. Filing tests read the saved record back from the
 * store, review tests check the status and auditlist that the review wrote, and listing tests
 * check the text shown in lists and detail screens.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.base.BaseActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosives.CivilExplosivesAddActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosives.CivilExplosivesDetailActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosives.CivilExplosivesListActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosives.GaCivilExplosivesListActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosives.PcsSlelctActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesProfit.GaProfitListActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesProfit.ProfitAddActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesProfit.ProfitCheckActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesProfit.ProfitDetailActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesProfit.ProfitListActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesProfit.SelectPoliceActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesProfit.SelectPoliceSubstationActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.CivilApplyAddActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.CivilApplyDetailActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.CivilUnprofitActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.GaCivilApplyCheckActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.GaCivilBgCheckActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.GaCivilListActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.ShenHeResultActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.UnprofitAddActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.UnprofitDetailActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.tehang.ShebaoListActivity;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Civil explosives: purchase/transport permits, blasting permits,
 * non-business permit applications and changes. The company starts at ShebaoListActivity with the
 * extras that TeHangCommActivity gives a TH020 row; the police through the hall's 民爆监管 menu.
 */
@RunWith(RobolectricTestRunner.class)
public class CivilExplosivesTest {

    /**
     * Used both as the enterprise name in the store and as the text typed into forms and matched
     * on screen.
     */
    private static final String COMPANY = "鑫源爆破工程公司";

    /** The company user and its TH020 company. */
    private static void companyData(Store store) {
        // mb-e1 is owned by u2, and the staff row marks u2 as its manager.
        store.add("enterprises", JSON.parseObject("{\"id\":\"mb-e1\",\"name\":\"" + COMPANY + "\",\"enterpriseType\":\"TH020\",\"userRefId\":\"u2\"}"));
        store.add("enterprise_staff", JSON.parseObject("{\"enterpriseRefId\":\"mb-e1\",\"userRefId\":\"u2\",\"ismanager\":\"1\"}"));
        // The dicts give one station, 370100, with a substation and a PCS whose parentCode is that
        // station. The station and the substation are what the police pickers list.
        store.add("dicts", JSON.parseObject("{\"dict\":\"POLICE_STATION\",\"name\":\"济南市公安局\",\"code\":\"370100\"}"));
        store.add("dicts", JSON.parseObject("{\"dict\":\"POLICE_SUBSTATION\",\"name\":\"历下分局\",\"code\":\"370102\",\"parentCode\":\"370100\"}"));
        store.add("dicts", JSON.parseObject("{\"dict\":\"PCS\",\"name\":\"文化路派出所\",\"code\":\"p1\",\"parentCode\":\"370100\"}"));
    }

    /** The company's explosives hub, as TeHangCommActivity opens it for its TH020 row (type 0). */
    private static ShebaoListActivity company(Store store) {
        // signIn returns u2's user record, and realName is set on that record.
        JSONObject me = Backend.signIn(store, "u2", "13800000002");
        me.put("realName", "李经理");
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        // type1 and conditionType are put as explicit nulls, so the bundle holds those keys with
        // null values, the same shape the hub receives from its real caller.
        bundle.putString("type1", null);
        bundle.putString("conditionType", null);
        bundle.putString("enterpriseType", "TH020");
        bundle.putString("enterpriseRefId", "mb-e1");
        bundle.putString("enterprisetypeName", COMPANY);
        // The hub is built directly from the titled intent, with COMPANY as its title, instead of
        // being reached through earlier screens.
        Intent intent = BaseActivity.titleIntent(RuntimeEnvironment.getApplication(), ShebaoListActivity.class, COMPANY, bundle);
        return Robolectric.buildActivity(ShebaoListActivity.class, intent).setup().get();
    }

    /** The police hub: the hall's 民爆监管 menu (category 3) opens ShebaoListActivity in its police mode. */
    private static ShebaoListActivity police(Store store) throws Exception {
        JSONObject me = Backend.signIn(store, "u3", "13800000003");
        // policeFailABlastingPermit expects this name back as the reviewer, shown as 审查人: 王警官.
        me.put("realName", "王警官");
        MainActivity main = Backend.hall(store, "民爆监管", "3", "MB_POLICE");
        return StartTest.next(main, ShebaoListActivity.class);
    }

    private static void waitText(Activity a, String text) throws Exception {
        // The check is List.contains, so text must equal one whole text in the view, not a
        // substring of one.
        View decor = a.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains(text));
    }

    private static List<String> texts(Activity a) {
        return StartTest.texts(a.getWindow().getDecorView());
    }

    /** Taps a picker's field, picks the row showing text in the picker screen and hands its result back. */
    private static void pick(Activity form, int field, Class<? extends Activity> picker, String text) throws Exception {
        // Tapping the field must start the picker for result. The class-name assertion fails if
        // the tap opens some other screen.
        form.findViewById(field).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
        Activity p = Robolectric.buildActivity(picker, asked.intent).setup().get();
        waitText(p, text);
        StartTest.clickRow(p.getWindow().getDecorView(), text);
        assertTrue(p.isFinishing());
        // Passes the picker's own result code and result intent, so a picker that cancels is seen
        // as cancelled by the form.
        shadowOf(form).receiveResult(asked.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    /** Chooses 是 (pass) or 否 (fail) in ShenHeResultActivity. */
    private static void result(Activity check, boolean pass) {
        // check_result starts ShenHeResultActivity for result. Tapping shenhe_yes or shenhe_no
        // sets the result that is then handed back.
        check.findViewById(R.id.check_result).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(check).getNextStartedActivityForResult();
        ShenHeResultActivity r = Robolectric.buildActivity(ShenHeResultActivity.class, asked.intent).setup().get();
        r.findViewById(pass ? R.id.shenhe_yes : R.id.shenhe_no).performClick();
        shadowOf(check).receiveResult(asked.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Long-presses the list row showing text and confirms the deletion. */
    private static void deleteRow(Activity list, String text) {
        // Climbs from the matching text view up to the RecyclerView's direct child, the item view
        // that takes the long click.
        View row = StartTest.find(list.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // The confirmation is the latest AlertDialog, and its positive button confirms the
        // deletion.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The company's purchase/transport permits: a permit at 派出所审查 is deleted, a finished one opens its details. */
    @Test
    public void listsDeletesAndOpensPurchasePermits() throws Exception {
        Store store = Backend.fresh();
        companyData(store);
        // b1 has status 1 and shows as 派出所审查, which lets it be deleted. b2 has status 5 and shows
        // as 办结.
        store.add("explosives_blasting", JSON.parseObject("{\"id\":\"b1\",\"enterpriseRefId\":\"mb-e1\",\"mbCode\":\"100001\",\"status\":1,\"optime\":1579910400000,\"createTime\":2}"));
        store.add("explosives_blasting", JSON.parseObject("{\"id\":\"b2\",\"enterpriseRefId\":\"mb-e1\",\"mbCode\":\"100002\",\"status\":5,\"optime\":1579910400000,\"createTime\":1,"
                + "\"comName\":\"" + COMPANY + "\",\"goodsName\":\"乳化炸药\",\"amount\":\"200千克\",\"pcsName\":\"文化路派出所\"}"));
        // b3 belongs to another enterprise, so the company's list must not show it.
        store.add("explosives_blasting", JSON.parseObject("{\"id\":\"b3\",\"enterpriseRefId\":\"other\",\"mbCode\":\"100003\",\"status\":1}"));
        ShebaoListActivity hub = company(store);
        hub.findViewById(R.id.linCrow1).performClick();
        CivilExplosivesListActivity list = StartTest.next(hub, CivilExplosivesListActivity.class);
        waitText(list, "100002");
        assertTrue(texts(list).contains("100001"));
        assertFalse(texts(list).contains("100003"));
        assertTrue(texts(list).contains("派出所审查"));

        deleteRow(list, "100001");
        // Three conditions together: the record is gone, its row is gone, and b2 still shows. This
        // proves the list reloaded rather than emptied.
        Backend.waitFor(() -> store.byId("explosives_blasting", "b1") == null && !texts(list).contains("100001")
                && texts(list).contains("100002"));

        StartTest.clickRow(list.getWindow().getDecorView(), "100002");
        CivilExplosivesDetailActivity detail = StartTest.next(list, CivilExplosivesDetailActivity.class);
        waitText(detail, "办结");
        assertTrue(texts(detail).contains("100002"));
        assertTrue(texts(detail).contains(COMPANY));
        // The detail joins goods name and amount with single spaces, including a trailing one, so
        // the expected string ends in a space.
        assertTrue(texts(detail).contains("乳化炸药 200千克 "));
    }

    /** The company files a purchase/transport permit (police station through PcsSlelctActivity); it waits at 派出所审查. */
    @Test
    public void filesAPurchasePermit() throws Exception {
        Store store = Backend.fresh();
        companyData(store);
        ShebaoListActivity hub = company(store);
        hub.findViewById(R.id.linCrow1).performClick();
        // Built through a controller instead of StartTest.next so the list can be paused and
        // resumed after the form closes.
        ActivityController<CivilExplosivesListActivity> listing = Robolectric.buildActivity(CivilExplosivesListActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup();
        CivilExplosivesListActivity list = listing.get();
        CardsTest.menu(list, R.menu.menu_add, R.id.tb_add);
        CivilExplosivesAddActivity add = StartTest.next(list, CivilExplosivesAddActivity.class);
        type(add, R.id.civil_add_com_name, COMPANY);
        type(add, R.id.civil_add_user_name, "李经理");
        type(add, R.id.civil_add_tel, "13800000002");
        type(add, R.id.civil_add_goods, "乳化炸药");
        type(add, R.id.civil_add_amount, "200千克");
        type(add, R.id.civil_add_end, "历城区采石场");
        pick(add, R.id.civil_add_police, SelectPoliceActivity.class, "济南市公安局");
        pick(add, R.id.civil_add_pcs, PcsSlelctActivity.class, "文化路派出所");
        add.findViewById(R.id.civil_add_commit).performClick();
        Backend.waitFor(add::isFinishing);

        // companyData adds no permits, so the first record is the one just filed.
        JSONObject permit = store.all("explosives_blasting").get(0);
        assertEquals("mb-e1", permit.getString("enterpriseRefId"));
        assertEquals("文化路派出所", permit.getString("pcsName"));
        assertEquals("1", permit.getString("status"));
        // The form generates a six-character mbCode. Its value is not checked, only read back to
        // find the row.
        assertEquals(6, permit.getString("mbCode").length());
        // The test relies on the pause/resume cycle to make the list load again and show the new
        // permit.
        listing.pause().resume();
        waitText(list, permit.getString("mbCode"));
        assertTrue(texts(list).contains("派出所审查"));
    }

    /** The police list holds the permits of every company and opens their details. */
    @Test
    public void policeListPurchasePermits() throws Exception {
        Store store = Backend.fresh();
        // b1 (status 2) and b2 belong to different enterprises. The police list shows both, and
        // status 2 shows as 治安大队审核.
        store.add("explosives_blasting", JSON.parseObject("{\"id\":\"b1\",\"enterpriseRefId\":\"mb-e1\",\"mbCode\":\"100001\",\"status\":2,\"comName\":\"" + COMPANY + "\",\"createTime\":2}"));
        store.add("explosives_blasting", JSON.parseObject("{\"id\":\"b2\",\"enterpriseRefId\":\"other\",\"mbCode\":\"100002\",\"status\":1,\"createTime\":1}"));
        ShebaoListActivity hub = police(store);
        hub.findViewById(R.id.linCrow1).performClick();
        GaCivilExplosivesListActivity list = StartTest.next(hub, GaCivilExplosivesListActivity.class);
        waitText(list, "100002");
        assertTrue(texts(list).contains("治安大队审核"));
        StartTest.clickRow(list.getWindow().getDecorView(), "100001");
        CivilExplosivesDetailActivity detail = StartTest.next(list, CivilExplosivesDetailActivity.class);
        waitText(detail, COMPANY);
        assertTrue(texts(detail).contains("治安大队审核"));
    }

    /** Blasting permits: one at the first step is deleted, a failed one shows its audit trail and attachments. */
    @Test
    public void listsDeletesAndOpensBlastingPermits() throws Exception {
        Store store = Backend.fresh();
        companyData(store);
        // p1 at status 1 can be deleted. p2 at status 6 shows as 办理失败, with one attachment in
        // bpzysqList and one audit entry whose state 2 shows as 未通过.
        store.add("explosives_profit", JSON.parseObject("{\"id\":\"p1\",\"enterpriseRefId\":\"mb-e1\",\"comName\":\"待删公司\",\"status\":1,\"createTime\":2}"));
        store.add("explosives_profit", JSON.parseObject("{\"id\":\"p2\",\"enterpriseRefId\":\"mb-e1\",\"comName\":\"" + COMPANY + "\",\"proName\":\"采石工程\",\"status\":6,\"createTime\":1,"
                + "\"bpzysqList\":[{\"path\":\"upload/a.png\",\"logicName\":\"申请书.png\"}],"
                + "\"auditlist\":[{\"auditNode\":1,\"auditTime\":1579910400000,\"userName\":\"王警官\",\"opinion\":\"材料不全\",\"state\":2}]}"));
        ShebaoListActivity hub = company(store);
        hub.findViewById(R.id.linCrow3).performClick();
        ProfitListActivity list = StartTest.next(hub, ProfitListActivity.class);
        waitText(list, "待删公司");
        deleteRow(list, "待删公司");
        Backend.waitFor(() -> store.byId("explosives_profit", "p1") == null && !texts(list).contains("待删公司")
                && texts(list).contains("办理失败"));
        StartTest.clickRow(list.getWindow().getDecorView(), COMPANY);
        ProfitDetailActivity detail = StartTest.next(list, ProfitDetailActivity.class);
        waitText(detail, "采石工程");
        assertTrue(texts(detail).contains("申请书.png"));
        // The detail prefixes the opinion with 审查意见: followed by three spaces, and the whole text
        // must match exactly.
        assertTrue(texts(detail).contains("审查意见:   材料不全"));
        assertTrue(texts(detail).contains("未通过"));
    }

    /** The company files a blasting permit with police station and substation through their pickers. */
    @Test
    public void filesABlastingPermit() throws Exception {
        Store store = Backend.fresh();
        companyData(store);
        ShebaoListActivity hub = company(store);
        hub.findViewById(R.id.linCrow3).performClick();
        ActivityController<ProfitListActivity> listing = Robolectric.buildActivity(ProfitListActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup();
        ProfitListActivity list = listing.get();
        CardsTest.menu(list, R.menu.menu_add, R.id.tb_add);
        ProfitAddActivity add = StartTest.next(list, ProfitAddActivity.class);
        type(add, R.id.profit_add_com_name, COMPANY);
        type(add, R.id.profit_add_user_name, "李经理");
        type(add, R.id.profit_add_tel, "13800000002");
        type(add, R.id.profit_add_pro_name, "采石工程");
        pick(add, R.id.profit_add_police, SelectPoliceActivity.class, "济南市公安局");
        pick(add, R.id.profit_add_substation, SelectPoliceSubstationActivity.class, "历下分局");
        add.findViewById(R.id.profit_add_commit).performClick();
        Backend.waitFor(add::isFinishing);

        // The station picked lands in GajName, and the substation picked lands in pcsName.
        JSONObject permit = store.all("explosives_profit").get(0);
        assertEquals("mb-e1", permit.getString("enterpriseRefId"));
        assertEquals("济南市公安局", permit.getString("GajName"));
        assertEquals("历下分局", permit.getString("pcsName"));
        listing.pause().resume();
        waitText(list, COMPANY);
        // A freshly filed blasting permit shows as 业务科室审查.
        assertTrue(texts(list).contains("业务科室审查"));

        StartTest.clickRow(list.getWindow().getDecorView(), COMPANY);
        // In this state a row opens the add form for editing, where p2 at status 6 opened
        // ProfitDetailActivity.
        ProfitAddActivity edit = StartTest.next(list, ProfitAddActivity.class);
        Backend.waitFor(() -> "采石工程".equals(((EditText) edit.findViewById(R.id.profit_add_pro_name)).getText().toString()));
        type(edit, R.id.profit_add_pro_name, "采石二期工程");
        edit.findViewById(R.id.profit_add_commit).performClick();
        Backend.waitFor(edit::isFinishing);
        // Saving the edit keeps one record. Reading proName from the earlier permit reference
        // expects the store to update that same object in place.
        assertEquals(1, store.all("explosives_profit").size());
        assertEquals("采石二期工程", permit.getString("proName"));
        // pcsName survives the edit although the pickers were not touched again.
        assertEquals("历下分局", permit.getString("pcsName"));
    }

    /**
     * A status-1 permit with no auditlist, shared by the two review tests.
     */
    private static void filedBlastingPermit(Store store) {
        store.add("explosives_profit", JSON.parseObject("{\"id\":\"p1\",\"enterpriseRefId\":\"mb-e1\",\"comName\":\"" + COMPANY + "\",\"userName\":\"李经理\","
                + "\"proName\":\"采石工程\",\"status\":1,\"opTime\":1579910400000}"));
    }

    /** The police fail a blasting permit with an opinion; the company's list shows it failed, its detail the opinion. */
    @Test
    public void policeFailABlastingPermit() throws Exception {
        Store store = Backend.fresh();
        companyData(store);
        filedBlastingPermit(store);
        ShebaoListActivity hub = police(store);
        hub.findViewById(R.id.linCrow3).performClick();
        GaProfitListActivity list = StartTest.next(hub, GaProfitListActivity.class);
        waitText(list, COMPANY);
        StartTest.clickRow(list.getWindow().getDecorView(), COMPANY);
        ProfitCheckActivity check = StartTest.next(list, ProfitCheckActivity.class);
        waitText(check, "采石工程");
        result(check, false);
        type(check, R.id.check_opinion, "爆破方案不全");
        check.findViewById(R.id.check_commit).performClick();
        Backend.waitFor(check::isFinishing);
        // Failing the review sets status 6.
        assertEquals("6", store.byId("explosives_profit", "p1").getString("status"));

        // company() signs u2 in over the police session and opens the company hub on the same
        // store, so it sees the review result.
        ShebaoListActivity companyHub = company(store);
        companyHub.findViewById(R.id.linCrow3).performClick();
        ProfitListActivity mine = StartTest.next(companyHub, ProfitListActivity.class);
        waitText(mine, "办理失败");
        StartTest.clickRow(mine.getWindow().getDecorView(), COMPANY);
        ProfitDetailActivity detail = StartTest.next(mine, ProfitDetailActivity.class);
        waitText(detail, "审查意见:   爆破方案不全");
        assertTrue(texts(detail).contains("审查人: 王警官"));
    }

    /** A review with no result chosen is refused and leaves the permit as it was. */
    @Test
    public void reviewWithoutResultIsRefused() throws Exception {
        Store store = Backend.fresh();
        companyData(store);
        filedBlastingPermit(store);
        ShebaoListActivity hub = police(store);
        hub.findViewById(R.id.linCrow3).performClick();
        GaProfitListActivity list = StartTest.next(hub, GaProfitListActivity.class);
        waitText(list, COMPANY);
        StartTest.clickRow(list.getWindow().getDecorView(), COMPANY);
        ProfitCheckActivity check = StartTest.next(list, ProfitCheckActivity.class);
        waitText(check, "采石工程");
        type(check, R.id.check_opinion, "同意");
        check.findViewById(R.id.check_commit).performClick();
        // Without a result, the commit only shows this toast. The screen stays open, the status
        // stays 1 and no auditlist is written.
        assertEquals("请选择审核结果！", ShadowToast.getTextOfLatestToast());
        assertFalse(check.isFinishing());
        JSONObject permit = store.byId("explosives_profit", "p1");
        assertEquals("1", permit.getString("status"));
        assertNull(permit.get("auditlist"));
    }

    /** Non-business permit applications and changes: tabs, an application at the first step deleted, details of both. */
    @Test
    public void listsDeletesAndOpensNonBusinessPermits() throws Exception {
        Store store = Backend.fresh();
        companyData(store);
        // a1 at status 1 can be deleted. a2 carries one passed audit entry that the detail shows
        // as 审查意见:同意. c1 sits on the second tab.
        store.add("explosives_apply", JSON.parseObject("{\"id\":\"a1\",\"enterpriseRefId\":\"mb-e1\",\"comName\":\"待删申请单位\",\"status\":1,\"createTime\":2}"));
        store.add("explosives_apply", JSON.parseObject("{\"id\":\"a2\",\"enterpriseRefId\":\"mb-e1\",\"comName\":\"" + COMPANY + "\",\"zyaddr\":\"历城采石场\",\"status\":5,\"createTime\":1,"
                + "\"auditlist\":[{\"auditNode\":1,\"userName\":\"王警官\",\"opinion\":\"同意\",\"state\":1}]}"));
        store.add("explosives_change", JSON.parseObject("{\"id\":\"c1\",\"enterpriseRefId\":\"mb-e1\",\"comName\":\"原单位\",\"comNameN\":\"新单位\",\"status\":2}"));
        ShebaoListActivity hub = company(store);
        hub.findViewById(R.id.linCrow2).performClick();
        CivilUnprofitActivity tabs = StartTest.next(hub, CivilUnprofitActivity.class);
        waitText(tabs, "待删申请单位");
        // The changes tab's title shows from the start, before that tab is selected.
        assertTrue(texts(tabs).contains("单位许可变更申请"));
        deleteRow(tabs, "待删申请单位");
        Backend.waitFor(() -> store.byId("explosives_apply", "a1") == null && !texts(tabs).contains("待删申请单位")
                && texts(tabs).contains(COMPANY));

        StartTest.clickRow(tabs.getWindow().getDecorView(), COMPANY);
        CivilApplyDetailActivity apply = StartTest.next(tabs, CivilApplyDetailActivity.class);
        waitText(apply, "历城采石场");
        assertTrue(texts(apply).contains("审查意见:同意"));

        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(1);
        // The changes list appears only after the pager moves to page 1.
        waitText(tabs, "原单位");
        StartTest.clickRow(tabs.getWindow().getDecorView(), "原单位");
        UnprofitDetailActivity change = StartTest.next(tabs, UnprofitDetailActivity.class);
        // The change detail shows the new name comNameN.
        waitText(change, "新单位");
    }

    /** The company files a non-business permit application and, on the second tab, a change of it. */
    @Test
    public void filesANonBusinessApplicationAndAChange() throws Exception {
        Store store = Backend.fresh();
        companyData(store);
        ShebaoListActivity hub = company(store);
        hub.findViewById(R.id.linCrow2).performClick();
        CivilUnprofitActivity tabs = StartTest.next(hub, CivilUnprofitActivity.class);
        // On the first tab the add menu item opens the application form. After the pager moves to
        // page 1, the same item opens UnprofitAddActivity.
        CardsTest.menu(tabs, R.menu.menu_add, R.id.tb_add);
        CivilApplyAddActivity add = StartTest.next(tabs, CivilApplyAddActivity.class);
        type(add, R.id.apply_add_com_name, COMPANY);
        type(add, R.id.apply_add_zyaddr, "历城采石场");
        type(add, R.id.apply_add_user_name, "李经理");
        type(add, R.id.apply_add_tel, "13800000002");
        pick(add, R.id.apply_add_police, SelectPoliceActivity.class, "济南市公安局");
        pick(add, R.id.apply_add_substation, SelectPoliceSubstationActivity.class, "历下分局");
        add.findViewById(R.id.apply_add_commit).performClick();
        Backend.waitFor(add::isFinishing);
        // companyData adds no applications, so the first record is the new one. It starts at
        // status 1.
        JSONObject apply = store.all("explosives_apply").get(0);
        assertEquals("mb-e1", apply.getString("enterpriseRefId"));
        assertEquals("历下分局", apply.getString("pcsName"));
        assertEquals("1", apply.getString("status"));

        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(1);
        CardsTest.menu(tabs, R.menu.menu_add, R.id.tb_add);
        UnprofitAddActivity change = StartTest.next(tabs, UnprofitAddActivity.class);
        // On this form the pickers are used before the text fields are typed.
        pick(change, R.id.unprofit_add_police, SelectPoliceActivity.class, "济南市公安局");
        pick(change, R.id.unprofit_add_substation, SelectPoliceSubstationActivity.class, "历下分局");
        type(change, R.id.unprofit_add_com_name, COMPANY);
        type(change, R.id.unprofit_add_com_name_new, "鑫源爆破集团");
        type(change, R.id.unprofit_add_user_name, "李经理");
        change.findViewById(R.id.unprofit_add_commit).performClick();
        Backend.waitFor(change::isFinishing);
        // The change is saved to explosives_change at status 1, tied to mb-e1.
        JSONObject bg = store.all("explosives_change").get(0);
        assertEquals("鑫源爆破集团", bg.getString("comNameN"));
        assertEquals("mb-e1", bg.getString("enterpriseRefId"));
        assertEquals("1", bg.getString("status"));
    }

    /** The police pass an application (next step) and fail a change with an opinion. */
    @Test
    public void policeReviewNonBusinessPermits() throws Exception {
        Store store = Backend.fresh();
        store.add("explosives_apply", JSON.parseObject("{\"id\":\"a1\",\"enterpriseRefId\":\"mb-e1\",\"comName\":\"申请单位\",\"zyaddr\":\"历城采石场\",\"status\":1}"));
        // store.add returns the stored record, so comAddr and comAddrN can be set afterwards as
        // JSON strings.
        JSONObject change = store.add("explosives_change", JSON.parseObject("{\"id\":\"c1\",\"enterpriseRefId\":\"mb-e1\",\"comName\":\"变更单位\",\"comNameN\":\"新单位\",\"status\":1}"));
        change.put("comAddr", "{\"addressName\":\"历下区\",\"addressDetail\":\"经十路1号\"}");
        change.put("comAddrN", "{\"addressName\":\"历城区\",\"addressDetail\":\"工业北路2号\"}");
        ShebaoListActivity hub = police(store);
        hub.findViewById(R.id.linCrow2).performClick();
        GaCivilListActivity tabs = StartTest.next(hub, GaCivilListActivity.class);
        waitText(tabs, "申请单位");
        StartTest.clickRow(tabs.getWindow().getDecorView(), "申请单位");
        GaCivilApplyCheckActivity check = StartTest.next(tabs, GaCivilApplyCheckActivity.class);
        waitText(check, "历城采石场");
        // Passing takes the application to status 2 and writes an audit entry with state 1, with
        // no opinion typed.
        result(check, true);
        check.findViewById(R.id.check_commit).performClick();
        Backend.waitFor(check::isFinishing);
        JSONObject apply = store.byId("explosives_apply", "a1");
        assertEquals("2", apply.getString("status"));
        assertEquals("1", apply.getJSONArray("auditlist").getJSONObject(0).getString("state"));

        ((ViewPager) tabs.findViewById(R.id.gA_pager)).setCurrentItem(1);
        // The change's row appears only after the police pager gA_pager moves to page 1.
        waitText(tabs, "变更单位");
        StartTest.clickRow(tabs.getWindow().getDecorView(), "变更单位");
        GaCivilBgCheckActivity bgCheck = StartTest.next(tabs, GaCivilBgCheckActivity.class);
        // The check screen joins addressName and addressDetail for each address. 历下区 with 经十路1号
        // gives 历下区经十路1号, and each old → new pair sits on its own line.
        waitText(bgCheck, "单位名称：变更单位 → 新单位\n单位地址：历下区经十路1号 → 历城区工业北路2号");
        result(bgCheck, false);
        type(bgCheck, R.id.check_opinion, "材料不全");
        bgCheck.findViewById(R.id.check_commit).performClick();
        Backend.waitFor(bgCheck::isFinishing);
        JSONObject bg = store.byId("explosives_change", "c1");
        // Failing the change sets status 6 and stores the typed opinion in the first audit entry.
        assertEquals("6", bg.getString("status"));
        assertEquals("材料不全", bg.getJSONArray("auditlist").getJSONObject(0).getString("opinion"));
    }
}
