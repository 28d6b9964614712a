/*
 * Walks the security-guard services of a resident and of a security company through their screens
 * under Robolectric, with all data in the in-memory Store. Shared helpers set up each side.
 * resident gives user u1 the real name, ID number and unit that the hub and forms read. personHub
 * and companyHub reach the two hubs, and companyHub also seeds enterprise e3 with u2 as its
 * owner-manager and its top unit so1. opened, tap and row find screens and rows by visible text,
 * waiting first because lists fill asynchronously. Tests assert both on the Store's records
 * (workflow instances by wfid, cards, reports, patrol logs, track points, units and staff) and on
 * lists rebuilt from the same intent.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.base.BaseActivity;
import com.dordator.android.material.widget.CheckBox;
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivity;
import com.dordator.android.spsp.app.activitys.EleAnBaoCard.EleanbaoCardAuthActivity;
import com.dordator.android.spsp.app.activitys.EleAnBaoCard.EleanbaocardListActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.BanSecurityAddActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.BanSecurityListActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.BanTypeSelectActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.JuBao.JuBaoAddActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.JuBao.MyJuBaoListActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.SecurityManageMainActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.SecurityManageMainCompanyActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.SecurityWelcomeActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.XunLuoJournal.XunLuoDetailActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.XunLuoJournal.XunLuoListActivity;
import com.dordator.android.spsp.app.activitys.tehang.OrgannizationManagement.OrgStaffAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.OrgannizationManagement.OrganizationAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.OrgannizationManagement.OrganizationDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.OrgannizationManagement.OrganizationListActivity;
import com.dordator.android.spsp.app.services.WalksService;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Security-guard services of the person and the company: applications, guard cards, reports, patrols, the organisation tree. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    /**
     * Seeded as the guard workflow definition's wfid and expected again on the filed instance,
     * which ties the definition to the application.
     */
    static final String GUARD_WFID = "4c44e65e-d20a-47bf-889a-cc5110d77b19";

    /** Waits until the screen has started another one, then builds that one. */
    static <T extends Activity> T opened(Activity from, Class<T> cls) throws Exception {
        // peek leaves the started intent queued, so StartTest.next can still take it after the
        // wait.
        Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return StartTest.next(from, cls);
    }

    /**
     * List.contains matches whole view texts exactly, not substrings.
     */
    static boolean shows(Activity a, String text) {
        return StartTest.texts(a.getWindow().getDecorView()).contains(text);
    }

    /** The resident agrees to the guard agreement and files an application, which shows as pending in their list. */
    @Test
    public void residentAppliesToBecomeAGuard() throws Exception {
        Store store = Backend.fresh();
        JSONObject user = Backend.signIn(store, "u1", "13800000001");
        user.put("realName", "张居民");
        user.put("idCard", "370102199001011231");
        user.put("orgRefId", "o-pcs-1");
        Backend.save(user);
        // The definition supplies the name shown on the hub row and the agreement text that the
        // welcome screen displays.
        store.add("workflow_defs", JSON.parseObject("{\"wfid\":\"" + GUARD_WFID + "\",\"wfname\":\"我要当保安\",\"agreement\":\"请遵守保安服务管理条例\"}"));

        MainActivity main = Backend.hall(store, "保安服务", "1", "SECURITY");
        SecurityManageMainActivity hub = StartTest.next(main, SecurityManageMainActivity.class);
        Backend.waitFor(() -> shows(hub, "我要当保安"));
        StartTest.clickRow(hub.getWindow().getDecorView(), "我要当保安");

        SecurityWelcomeActivity welcome = opened(hub, SecurityWelcomeActivity.class);
        assertEquals("我要当保安权限", welcome.getTitle().toString());
        assertTrue(shows(welcome, "请遵守保安服务管理条例"));
        ((CheckBox) welcome.findViewById(R.id.ckXY)).setChecked(true);
        // With the box checked the button proceeds; unchecked, it only toasts, as
        // companyFilesItself shows.
        welcome.findViewById(R.id.btn).performClick();

        BanSecurityListActivity list = StartTest.next(welcome, BanSecurityListActivity.class);
        CardsTest.menu(list, R.menu.menu_add, R.id.tb_add);
        BanSecurityAddActivity form = StartTest.next(list, BanSecurityAddActivity.class);
        // The form prefills the name from the signed-in user's realName, which is why the user was
        // saved with it first.
        assertEquals("张居民", ((EditText) form.findViewById(R.id.edtName)).getText().toString());
        ((EditText) form.findViewById(R.id.edtRemark)).setText("退伍军人，身体健康");
        form.findViewById(R.id.btnCommit).performClick();
        // Waits on the store rather than on the form finishing, because the assertions below are
        // about the filed record.
        Backend.waitFor(() -> store.all("workflow_instances").size() == 1);

        JSONObject filed = store.all("workflow_instances").get(0);
        assertEquals(GUARD_WFID, filed.getString("wfid"));
        assertEquals("我要当保安", filed.getString("wfName"));
        assertEquals("处理中", filed.getString("wfStatus"));
        assertEquals("2", filed.getString("flag"));
        assertEquals("张居民", filed.getString("applyor"));
        // applyInfo is a list of field entries in form order, and index 4 is expected to hold the
        // remark typed above, so reordering the form's fields breaks this check.
        assertEquals("退伍军人，身体健康", filed.getJSONArray("applyInfo").getJSONObject(4).getString("fieldValue"));

        // A fresh list built from the same intent loads from the store and must show the filed
        // instance with its status.
        BanSecurityListActivity again = Robolectric.buildActivity(BanSecurityListActivity.class, list.getIntent()).setup().get();
        Backend.waitFor(() -> shows(again, "处理中") && shows(again, "我要当保安"));
    }

    /** The resident signed in with the real-name fields that the security hub needs. */
    static JSONObject resident(Store store) {
        JSONObject user = Backend.signIn(store, "u1", "13800000001");
        user.put("realName", "张居民");
        user.put("idCard", "370102199001011231");
        user.put("orgRefId", "o-pcs-1");
        // The fields are set on the returned object and only then passed to Backend.save; callers
        // that change the user later save it again.
        Backend.save(user);
        return user;
    }

    /** The resident's security hub, opened from its menu. */
    static SecurityManageMainActivity personHub(Store store) throws Exception {
        MainActivity main = Backend.hall(store, "保安服务", "1", "SECURITY");
        SecurityManageMainActivity hub = StartTest.next(main, SecurityManageMainActivity.class);
        // The hub's rows arrive asynchronously; waiting for the guard row means the menu is loaded
        // before callers click on it.
        Backend.waitFor(() -> shows(hub, "我要当保安"));
        return hub;
    }

    /** The company user, manager of the security company e3 (unit so1), in its hub as TeHangCommActivity opens it (TH025). */
    static SecurityManageMainCompanyActivity companyHub(Store store) throws Exception {
        JSONObject user = Backend.signIn(store, "u2", "13800000002");
        user.put("realName", "李经理");
        user.put("orgRefId", "o-pcs-1");
        Backend.save(user);
        // TH025 is the trade code under which the trade screen opens this hub. The staff row makes
        // u2 both owner and manager of e3.
        store.add("enterprises", JSON.parseObject("{\"id\":\"e3\",\"name\":\"平安保安服务公司\",\"enterpriseType\":\"TH025\",\"authState\":3,\"createTime\":1}"));
        store.add("enterprise_staff", JSON.parseObject("{\"enterpriseRefId\":\"e3\",\"userRefId\":\"u2\",\"isowner\":\"1\",\"ismanager\":\"1\",\"state\":\"1\",\"createTime\":1}"));
        // so1 hangs directly under the enterprise (parentId e3) and is the unit that ownUnit
        // expects the hub to open.
        store.add("security_orgs", JSON.parseObject("{\"id\":\"so1\",\"name\":\"一中队\",\"parentId\":\"e3\",\"enterpriseRefId\":\"e3\",\"userRefId\":\"u2\",\"createTime\":1}"));
        SecurityManageMainCompanyActivity hub = TradesTest.trade(SecurityManageMainCompanyActivity.class, "TH025", "e3", "平安保安服务公司");
        Backend.waitFor(() -> shows(hub, "机构管理"));
        return hub;
    }

    static void tap(Activity a, String text) throws Exception {
        Backend.waitFor(() -> StartTest.find(a.getWindow().getDecorView(), text) != null);
        StartTest.clickRow(a.getWindow().getDecorView(), text);
    }

    /** The list row (the RecyclerView's child) that shows text. */
    static View row(Activity a, String text) {
        View row = StartTest.find(a.getWindow().getDecorView(), text);
        // Climbs from the matched text view to the ancestor whose parent is the RecyclerView,
        // which is the whole item view. The text must be shown inside a RecyclerView item;
        // otherwise row is null, or the climb reaches a null parent and throws.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** The resident picks the HQ kind of running security services; its application list opens under that name. */
    @Test
    public void residentChoosesToRunSecurityServices() throws Exception {
        Store store = Backend.fresh();
        resident(store);
        SecurityManageMainActivity hub = personHub(store);
        StartTest.clickRow(hub.getWindow().getDecorView(), "我要办保安");
        BanTypeSelectActivity types = StartTest.next(hub, BanTypeSelectActivity.class);
        // Both the branch and the head-office kinds are offered; only the head-office one is
        // taken.
        assertTrue(shows(types, "我要办保安（分公司）"));
        // The label's opening bracket is full-width and its closing one is ASCII; tap matches
        // exact text, so the label is copied as shown.
        tap(types, "我要办保安（总公司)");

        BanSecurityListActivity list = opened(types, BanSecurityListActivity.class);
        assertEquals("我要办保安（总公司)", list.getTitle().toString());
        // The wfid extra carries the workflow chosen on the type screen over to the list.
        assertEquals("0c7c9013-fce1-4bad-a5df-fa1537d2341a", list.getIntent().getStringExtra("wfid"));
    }

    /** The seed's security company files itself as an out-of-province company, after its agreement. */
    @Test
    public void companyFilesItself() throws Exception {
        // The shared seed must already hold enterprise e3 and a signed-in manager of it, as the
        // applicant name asserted below shows.
        Store store = TradeHubTest.seeded();
        SecurityManageMainCompanyActivity hub = TradesTest.trade(SecurityManageMainCompanyActivity.class, "TH025", "e3", "平安保安服务公司");
        tap(hub, "我要备案");
        BanTypeSelectActivity types = StartTest.next(hub, BanTypeSelectActivity.class);
        tap(types, "我要备案（省外保安公司）");
        SecurityWelcomeActivity welcome = opened(types, SecurityWelcomeActivity.class);
        assertTrue(shows(welcome, "跨省提供保安服务的保安公司须向服务所在地公安机关备案。"));
        welcome.findViewById(R.id.btn).performClick();
        // With the agreement box unchecked, the button only toasts and opens nothing.
        assertEquals("请先同意协议！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) welcome.findViewById(R.id.ckXY)).setChecked(true);
        welcome.findViewById(R.id.btn).performClick();

        BanSecurityListActivity list = StartTest.next(welcome, BanSecurityListActivity.class);
        CardsTest.menu(list, R.menu.menu_add, R.id.tb_add);
        BanSecurityAddActivity form = StartTest.next(list, BanSecurityAddActivity.class);
        type(form, R.id.edtIdCard, "370103198502023451");
        type(form, R.id.edtCompany, "平安保安服务公司");
        form.findViewById(R.id.btnCommit).performClick();
        // The filed instance is looked up by its wfid rather than by its position in the
        // collection.
        Backend.waitFor(() -> store.find("workflow_instances", "wfid", "ad5c01c9-7db3-4a1c-afbd-d0fae41afb56") != null);
        JSONObject filed = store.find("workflow_instances", "wfid", "ad5c01c9-7db3-4a1c-afbd-d0fae41afb56");
        assertEquals("我要备案（省外保安公司）", filed.getString("wfName"));
        assertEquals("李经理", filed.getString("applyor"));
        assertEquals("2", filed.getString("flag"));
    }

    /** The police's card list, as the police hub opens it (type 2). */
    static EleanbaocardListActivity policeCards(Store store) {
        Backend.signIn(store, "u3", "13800000003");
        Bundle bundle = new Bundle();
        // type 2 selects the police view of the list, whose rows open the audit screen; the
        // resident reaches the same list from the hub without this extra.
        bundle.putInt("type", 2);
        Intent intent = BaseActivity.titleIntent(RuntimeEnvironment.getApplication(), EleanbaocardListActivity.class, "电子保安证", bundle);
        return Robolectric.buildActivity(EleanbaocardListActivity.class, intent).setup().get();
    }

    /** The resident applies for an electronic guard card; the police approve it with number and issue date; the resident sees it passed. */
    @Test
    public void guardCardIsAppliedForAndApproved() throws Exception {
        Store store = Backend.fresh();
        JSONObject me = resident(store);
        SecurityManageMainActivity hub = personHub(store);
        StartTest.clickRow(hub.getWindow().getDecorView(), "电子保安证");
        EleanbaocardListActivity mine = StartTest.next(hub, EleanbaocardListActivity.class);
        CardsTest.menu(mine, R.menu.menu_add, R.id.tb_add);
        // Tapping add files a card at once, with no form, and its row shows as pending.
        Backend.waitFor(() -> store.all("e_security_cards").size() == 1 && shows(mine, "待审核"));

        // Signs in as u3, who then acts as the auditing police user.
        EleanbaocardListActivity police = policeCards(store);
        tap(police, "张居民");
        EleanbaoCardAuthActivity auth = StartTest.next(police, EleanbaoCardAuthActivity.class);
        type(auth, R.id.eleanbaoauth_code, "BA2026001");
        auth.findViewById(R.id.ll_anbaotime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 11 is the twelfth month; the reopened list is
        // expected to print it as month 12.
        date.updateDate(2026, 11, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's posted callbacks so the chosen date reaches the screen before submit.
        shadowOf(Looper.getMainLooper()).idle();
        auth.findViewById(R.id.eleanbaoauth_tijiao).performClick();
        Backend.waitFor(auth::isFinishing);
        JSONObject card = store.all("e_security_cards").get(0);
        // auditState 1 is what the list shows as passed; a pending card starts at 0, as the
        // rejection test seeds it.
        assertEquals("1", card.getString("auditState"));
        assertEquals("BA2026001", card.getString("securityNumber"));

        Backend.save(me);
        EleanbaocardListActivity again = Robolectric.buildActivity(EleanbaocardListActivity.class, mine.getIntent()).setup().get();
        Backend.waitFor(() -> shows(again, "已通过") && shows(again, "BA2026001") && shows(again, "2026-12-17"));
    }

    /** A rejection without an opinion is refused and leaves the card pending. */
    @Test
    public void rejectingACardNeedsAnOpinion() throws Exception {
        Store store = Backend.fresh();
        store.add("users", JSON.parseObject("{\"id\":\"u1\",\"realName\":\"张居民\"}"));
        // A pending card (auditState 0) for a user with a real name, since the police list row is
        // found by that name.
        store.add("e_security_cards", JSON.parseObject("{\"id\":\"esc1\",\"userRefId\":\"u1\",\"auditState\":\"0\",\"createTime\":1}"));
        EleanbaocardListActivity police = policeCards(store);
        tap(police, "张居民");
        EleanbaoCardAuthActivity auth = StartTest.next(police, EleanbaoCardAuthActivity.class);
        // Chooses not-pass and leaves the opinion empty, so submit must be refused.
        auth.findViewById(R.id.ll_nopass).performClick();
        auth.findViewById(R.id.eleanbaoauth_tijiao).performClick();
        assertEquals("请输入审核意见！", ShadowToast.getTextOfLatestToast());
        assertTrue(!auth.isFinishing());
        // The stored card is unchanged, so the refusal happens before any write.
        assertEquals("0", store.byId("e_security_cards", "esc1").getString("auditState"));
    }

    /** The company reports a security issue; its report list shows it. */
    @Test
    public void companyReportsAnIssue() throws Exception {
        Store store = Backend.fresh();
        SecurityManageMainCompanyActivity hub = companyHub(store);
        tap(hub, "我要举报");
        MyJuBaoListActivity list = StartTest.next(hub, MyJuBaoListActivity.class);
        CardsTest.menu(list, R.menu.menu_add, R.id.tb_add);
        JuBaoAddActivity form = StartTest.next(list, JuBaoAddActivity.class);
        type(form, R.id.edtAddress, "经十路88号");
        type(form, R.id.edtContent, "小区门口有可疑人员徘徊");
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject report = store.all("security_reports").get(0);
        // The report is tied to the hub's enterprise e3.
        assertEquals("e3", report.getString("enterpriseRefId"));

        MyJuBaoListActivity again = Robolectric.buildActivity(MyJuBaoListActivity.class, list.getIntent()).setup().get();
        // The list shows the reporter's real name, set on u2 in companyHub.
        Backend.waitFor(() -> shows(again, "小区门口有可疑人员徘徊") && shows(again, "李经理"));
    }

    /** A patrol started from the log list runs WalksService, which uploads each position; stopping ends it and its track shows. */
    @Test
    public void patrolUploadsItsTrack() throws Exception {
        Store store = Backend.fresh();
        SecurityManageMainCompanyActivity hub = companyHub(store);
        tap(hub, "巡逻日志管理");
        XunLuoListActivity list = StartTest.next(hub, XunLuoListActivity.class);
        // The menu is driven through onOptionsItemSelected with a RoboMenuItem that carries only
        // the start id.
        list.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.tb_xunluo_start));
        Backend.waitFor(() -> shadowOf(list).peekNextStartedService() != null);
        Intent started = shadowOf(list).getNextStartedService();
        assertEquals(WalksService.class.getName(), started.getComponent().getClassName());
        // Starting the patrol also creates its log, and that log's id is what each track point
        // refers to.
        String patrol = store.all("patrol_logs").get(0).getString("id");

        // The service is only created here; the first point is expected to be uploaded after
        // create alone.
        ServiceController<WalksService> service = Robolectric.buildService(WalksService.class, started).create();
        // the first upload has answered (its point index counted) before the next position comes, 5 s later
        Backend.waitFor(() -> store.all("track_points").size() == 1
                && PreferencesUtil.getInstatnce(RuntimeEnvironment.getApplication()).getInt("pointIndexs") == 1);
        // Advances the main looper's clock by the 5 s interval so the service produces its next
        // position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Backend.waitFor(() -> store.all("track_points").size() == 2);
        JSONObject point = store.all("track_points").get(1);
        assertEquals(patrol, point.getString("refId"));
        // The second point carries index 1, one more than the first, matching the stored
        // pointIndexs counter.
        assertEquals("1", point.getString("pointIndex"));

        list.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.tb_xunluo_end));
        // Ending the patrol makes the list stop WalksService.
        assertEquals(WalksService.class.getName(), shadowOf(list).getNextStoppedService().getComponent().getClassName());
        // Destroying the service is what closes the patrol log, after which its state is expected
        // to become 2.
        service.destroy();
        Backend.waitFor(() -> "2".equals(store.byId("patrol_logs", patrol).getString("state")));
        // A further 5 s pass without a third point, which shows that uploads ended with the
        // service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, store.all("track_points").size());

        // The log's row label includes its point count, so it is tapped by that text.
        tap(list, "轨迹点 2 个");
        XunLuoDetailActivity track = StartTest.next(list, XunLuoDetailActivity.class);
        Backend.waitFor(() -> shows(track, "共 2 个轨迹点"));
    }

    /** The unit detail that the company hub's 机构管理 opens: the company's own unit so1. */
    static OrganizationDetailActivity ownUnit(Store store) throws Exception {
        SecurityManageMainCompanyActivity hub = companyHub(store);
        // Waits for the hub's request to answer before tapping, so that the unit entry has its
        // data when it opens.
        Backend.waitFor(() -> Backend.answered(hub));
        tap(hub, "机构管理");
        OrganizationDetailActivity detail = StartTest.next(hub, OrganizationDetailActivity.class);
        // The detail opens on so1, the unit seeded for u2 in companyHub.
        Backend.waitFor(() -> "一中队".equals(((TextView) detail.findViewById(R.id.detail_orgname)).getText().toString()));
        return detail;
    }

    /** The unit's sub-units list; a unit is added, renamed and deleted. */
    @Test
    public void organisationTree() throws Exception {
        Store store = Backend.fresh();
        OrganizationDetailActivity own = ownUnit(store);
        own.findViewById(R.id.rl_down).performClick();
        OrganizationListActivity list = StartTest.next(own, OrganizationListActivity.class);
        // Taps the guide view of the dialog the list shows on opening, before the list's menu is
        // used.
        ShadowDialog.getLatestDialog().findViewById(R.id.guide).performClick();
        CardsTest.menu(list, R.menu.menu_add, R.id.tb_add);
        OrganizationAddActivity add = StartTest.next(list, OrganizationAddActivity.class);
        type(add, R.id.add_orgname, "一中队二班");
        add.findViewById(R.id.org_commit).performClick();
        Backend.waitFor(add::isFinishing);
        JSONObject unit = store.find("security_orgs", "name", "一中队二班");
        // The new unit is placed under the unit whose list it was added from.
        assertEquals("so1", unit.getString("parentId"));

        OrganizationListActivity units = Robolectric.buildActivity(OrganizationListActivity.class, list.getIntent()).setup().get();
        tap(units, "一中队二班");
        OrganizationDetailActivity detail = StartTest.next(units, OrganizationDetailActivity.class);
        Backend.waitFor(() -> "一中队二班".equals(((TextView) detail.findViewById(R.id.detail_orgname)).getText().toString()));
        // The detail's name field is editable, and commit saves the rename to the same record,
        // looked up by id.
        type(detail, R.id.detail_orgname, "一中队三班");
        detail.findViewById(R.id.commit).performClick();
        Backend.waitFor(detail::isFinishing);
        assertEquals("一中队三班", store.byId("security_orgs", unit.getString("id")).getString("name"));

        OrganizationListActivity again = Robolectric.buildActivity(OrganizationListActivity.class, list.getIntent()).setup().get();
        Backend.waitFor(() -> StartTest.find(again.getWindow().getDecorView(), "一中队三班") != null);
        // A long press on the item view opens a dialog whose tv view confirms the delete.
        row(again, "一中队三班").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv).performClick();
        Backend.waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(store.byId("security_orgs", unit.getString("id")));
    }

    /** Searches the user by name from the unit's staff tab and adds them as an ordinary guard (普通). */
    private static void addAsGuard(OrganizationDetailActivity own, String name) throws Exception {
        own.findViewById(R.id.btnAddPerson).performClick();
        CommSearchActivity search = StartTest.next(own, CommSearchActivity.class);
        type(search, R.id.edtValue, name);
        CardsTest.menu(search, R.menu.menu_search, R.id.tb_add);
        OrgStaffAddActivity pick = StartTest.next(search, OrgStaffAddActivity.class);
        // The pick list masks a name's first character with *, so the row is found by that masked
        // text; a three-character name keeps only its last two characters.
        String masked = "*" + name.substring(1);
        Backend.waitFor(() -> Backend.answered(pick) && shows(pick, masked));
        row(pick, masked).findViewById(R.id.addbtn).performClick();
        // The putong choice adds the user in the ordinary guard role, which is stored as isowner
        // 2.
        ShadowDialog.getLatestDialog().findViewById(R.id.putong).performClick();
        Backend.waitFor(pick::isFinishing);
    }

    /** The staff tab lists the unit's staff; a searched user is added as an ordinary guard. */
    @Test
    public void addsStaffToAUnit() throws Exception {
        Store store = Backend.fresh();
        store.add("users", JSON.parseObject("{\"id\":\"u5\",\"realName\":\"王保安\",\"mobile\":\"13900000005\"}"));
        store.add("users", JSON.parseObject("{\"id\":\"u6\",\"realName\":\"赵队长\",\"mobile\":\"13900000006\"}"));
        // An existing staff member with isowner 3, which the staff tab shows as management staff.
        store.add("security_org_staff", JSON.parseObject("{\"baglOrgId\":\"so1\",\"userRefId\":\"u6\",\"enterpriseRefId\":\"e3\",\"isowner\":\"3\",\"createTime\":1}"));
        OrganizationDetailActivity own = ownUnit(store);
        Backend.waitFor(() -> shows(own, "赵队长") && shows(own, "管理人员"));
        addAsGuard(own, "王保安");
        JSONObject added = store.find("security_org_staff", "userRefId", "u5");
        assertEquals("so1", added.getString("baglOrgId"));
        // isowner 2 is what the reopened detail shows as guard staff.
        assertEquals("2", added.getString("isowner"));

        OrganizationDetailActivity again = Robolectric.buildActivity(OrganizationDetailActivity.class, own.getIntent()).setup().get();
        Backend.waitFor(() -> shows(again, "王保安") && shows(again, "保安员"));
    }

    /** A signed-in user without a real name adds a searched user as an ordinary guard. */
    @Test
    public void addsStaffWithoutARealName() throws Exception {
        Store store = Backend.fresh();
        store.add("users", JSON.parseObject("{\"id\":\"u5\",\"realName\":\"王保安\",\"mobile\":\"13900000005\"}"));
        OrganizationDetailActivity own = ownUnit(store);
        // realName is removed only after the hub and unit have loaded, so the add runs with a
        // signed-in user who has no real name.
        store.byId("users", "u2").remove("realName");
        addAsGuard(own, "王保安");
        assertEquals("2", store.find("security_org_staff", "userRefId", "u5").getString("isowner"));
    }
}
