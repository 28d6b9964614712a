/*
 * Drives the police user's screens end to end under Robolectric against a fresh in-memory Store in
 * every test. Each test signs someone in, opens a hall menu entry, and moves from activity to
 * activity by clicking rows or buttons and catching the next started activity. It then asserts on
 * both the visible texts and the records the Store holds. The approve and return tests pass
 * activity results back by hand with receiveResult (check screen to detail to list), then pause
 * and resume the list so it reloads. The helpers police(), hub() and toCheck() build the shared
 * starting points.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.BanSecurityAddActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.BanSecurityDetailActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.BanSecurityListActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.PoliceBanSecurityListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.BaoanComActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.JuBao.MyJuBaoListActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.PoliceSecurityManagerMainActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.PoliceTypeSelectActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.SecurityManageMainActivity;
import com.dordator.android.spsp.app.activitys.WorkFlow.PoliceWorkFlowCheckActivity;
import com.dordator.android.spsp.app.activitys.WorkFlow.PoliceWorkFlowListActivity;
import com.dordator.android.spsp.app.activitys.WorkFlow.WorkFlowDetailActivity;
import com.dordator.android.spsp.app.activitys.WorkFlow.WorkFlowTypeActivity;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The police side of the security services: to-dos and done items, approving or returning a step,
 * workflow types, the security hub's HQ/branch reviews, guard applications and per-company lists.
 * The police user 13800000003 starts from the hall's category-3 menus.
 */
@RunWith(RobolectricTestRunner.class)
public class PoliceWorkflowTest {

    /**
     * Workflow id shared by the seeded guard instance and the definitions added in the tests, so a
     * definition and its applications match by wfid.
     */
    static final String GUARD_WFID = "4c44e65e-d20a-47bf-889a-cc5110d77b19";

    /** Signs the police user in (after whoever was signed in before). */
    static void signInPolice(Store store) {
        // The record returned by signIn gets the name and organisation and is passed to
        // Backend.save; the realName set here is what the approval history later shows beside the
        // opinion.
        JSONObject me = Backend.signIn(store, "u3", "13800000003");
        me.put("realName", "王警官");
        me.put("orgRefId", "o-pcs-1");
        Backend.save(me);
    }

    /** The police user signed in, with a resident's guard application waiting for review. */
    static Store police() throws Exception {
        // The seeded instance is at step 1 with flag 2 and status 处理中, the state
        // refusesAnEmptyOpinion expects to stay unchanged; returnsAGuardApplication reads it back
        // by its id wi-g1.
        Store store = Backend.fresh();
        signInPolice(store);
        // The applyInfo entries are what the detail screen renders as label：value lines, which the
        // helpers wait on as 申请人：张居民.
        store.add("workflow_instances", JSON.parseObject("{\"id\":\"wi-g1\",\"workId\":\"wk-g1\",\"wfid\":\"" + GUARD_WFID + "\","
                + "\"wfName\":\"我要当保安\",\"wfStatus\":\"处理中\",\"currentStep\":\"派出所审核\",\"currentStepNo\":\"1\","
                + "\"applyor\":\"张居民\",\"applyDate\":\"2020-01-21\",\"flag\":\"2\",\"userRefId\":\"u1\",\"applyInfo\":["
                + "{\"fieldName\":\"申请人\",\"fieldValue\":\"张居民\"},"
                + "{\"fieldName\":\"派出所\",\"fieldDisPlayName\":\"文化路派出所\",\"fieldValue\":\"p1\"}],\"createTime\":1}"));
        return store;
    }

    /**
     * Polls through Backend.waitFor until a text under the decor view equals the given text;
     * contains on the collected texts needs a whole match, not a substring.
     */
    static void waitText(Activity a, String text) throws Exception {
        View decor = a.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains(text));
    }

    /** The hall's 保安监管 (category 3) opens the police security hub. */
    private static PoliceSecurityManagerMainActivity hub(Store store) throws Exception {
        // The hall entry is picked by label, category 3 and a code; the hub counts as ready once
        // its patrol-log entry shows, so later row clicks find their rows.
        MainActivity main = Backend.hall(store, "保安监管", "3", "SECURITY_POLICE");
        PoliceSecurityManagerMainActivity hub = StartTest.next(main, PoliceSecurityManagerMainActivity.class);
        waitText(hub, "巡逻日志管理");
        return hub;
    }

    /** 流程审批 → the pending row → its detail → 审批. */
    private static PoliceWorkFlowCheckActivity toCheck(Store store, ActivityController<PoliceWorkFlowListActivity>[] lists,
            WorkFlowDetailActivity[] detail) throws Exception {
        MainActivity main = Backend.hall(store, "流程审批", "3", "WORK_FLOW");
        // The list is built through a controller rather than StartTest.next so the caller can
        // pause and resume it later to force a reload; the one-element arrays hand the controller
        // and the detail activity back alongside the returned check screen.
        lists[0] = Robolectric.buildActivity(PoliceWorkFlowListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        PoliceWorkFlowListActivity list = lists[0].get();
        waitText(list, "张居民");
        // Each waitText holds the walk until the asynchronous load has rendered, since a click on
        // a row or button that is not yet there would find nothing.
        StartTest.clickRow(list.getWindow().getDecorView(), "张居民");
        detail[0] = StartTest.next(list, WorkFlowDetailActivity.class);
        waitText(detail[0], "申请人：张居民");
        detail[0].findViewById(R.id.wf_detail_check).performClick();
        PoliceWorkFlowCheckActivity check = StartTest.next(detail[0], PoliceWorkFlowCheckActivity.class);
        waitText(check, "张居民");
        return check;
    }

    /**
     * The resident files a guard application; it is the police user's to-do, which opens
     * with the application; approved with an opinion it moves to 已审批 with its history, and the resident sees it approved.
     */
    @Test
    public void approvesAResidentsGuardApplication() throws Exception {
        // First the resident acts: the profile is saved and a guard definition seeded so the
        // resident hub lists the entry, and committing the form creates the workflow instance the
        // police user then handles.
        Store store = Backend.fresh();
        JSONObject resident = Backend.signIn(store, "u1", "13800000001");
        resident.put("realName", "张居民");
        resident.put("idCard", "370102199001011231");
        resident.put("orgRefId", "o-pcs-1");
        Backend.save(resident);
        store.add("workflow_defs", JSON.parseObject("{\"wfid\":\"" + GUARD_WFID + "\",\"wfname\":\"我要当保安\",\"agreement\":\"\"}"));
        MainActivity main = Backend.hall(store, "保安服务", "1", "SECURITY");
        SecurityManageMainActivity hub = StartTest.next(main, SecurityManageMainActivity.class);
        waitText(hub, "我要当保安");
        StartTest.clickRow(hub.getWindow().getDecorView(), "我要当保安");
        BanSecurityListActivity mine = SecurityTest.opened(hub, BanSecurityListActivity.class);
        CardsTest.menu(mine, R.menu.menu_add, R.id.tb_add);
        BanSecurityAddActivity form = StartTest.next(mine, BanSecurityAddActivity.class);
        // The form is committed without typing anything; waiting until it finishes means the
        // instance is in the Store before the user is switched.
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);

        // Switching users on the same Store keeps the resident's instance; the arrays filled by
        // toCheck give the list controller and detail activity needed for the result replay below.
        signInPolice(store);
        @SuppressWarnings("unchecked")
        ActivityController<PoliceWorkFlowListActivity>[] lists = new ActivityController[1];
        WorkFlowDetailActivity[] detail = new WorkFlowDetailActivity[1];
        PoliceWorkFlowCheckActivity check = toCheck(store, lists, detail);
        PoliceWorkFlowListActivity list = lists[0].get();
        ((EditText) check.findViewById(R.id.sp_idea)).setText("材料齐全，同意");
        // Approving with an opinion must rewrite the stored instance: status 已批准, flag 4, and a
        // first auditList entry carrying the typed opinion.
        check.findViewById(R.id.btn_agree).performClick();
        Backend.waitFor(check::isFinishing);
        JSONObject wi = store.all("workflow_instances").get(0);
        assertEquals("已批准", wi.getString("wfStatus"));
        assertEquals("4", wi.getString("flag"));
        assertEquals("材料齐全，同意", wi.getJSONArray("auditList").getJSONObject(0).getString("opinion"));

        // The check screen's result goes to the detail, which then finishes; the detail's result
        // goes to the list, which must switch its pager to page 1, the approved items.
        ShadowActivity.IntentForResult asked = shadowOf(detail[0]).getNextStartedActivityForResult();
        shadowOf(detail[0]).receiveResult(asked.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        assertTrue(detail[0].isFinishing());
        asked = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(asked.intent, shadowOf(detail[0]).getResultCode(), shadowOf(detail[0]).getResultIntent());
        assertEquals(1, ((ViewPager) list.findViewById(R.id.pager)).getCurrentItem());
        // Pausing and resuming makes the list reload, after which the approved row shows on that
        // page.
        lists[0].pause().resume();
        waitText(list, "已批准");

        // The finished item opens the same detail screen, now with a history line ending in the
        // approver's name and opinion and with the check button gone.
        StartTest.clickRow(list.getWindow().getDecorView(), "已批准");
        WorkFlowDetailActivity done = StartTest.next(list, WorkFlowDetailActivity.class);
        waitText(done, "已批准");
        assertTrue(StartTest.texts(done.getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith("王警官 同意：材料齐全，同意")));
        assertEquals(View.GONE, done.findViewById(R.id.wf_detail_check).getVisibility());

        // The resident record is saved again before a new list is built from the resident's
        // earlier intent, which must now show the application as approved.
        Backend.save(resident);
        BanSecurityListActivity again = Robolectric.buildActivity(BanSecurityListActivity.class, mine.getIntent()).setup().get();
        waitText(again, "已批准");
    }

    /** An empty opinion is refused and the item stays to do. */
    @Test
    public void refusesAnEmptyOpinion() throws Exception {
        // The controller and detail arrays are passed only to satisfy toCheck; this case does not
        // use them.
        Store store = police();
        PoliceWorkFlowCheckActivity check = toCheck(store, new ActivityController[1], new WorkFlowDetailActivity[1]);
        // Disagreeing with a blank opinion must only toast: the check screen stays open and the
        // stored status is still 处理中, so nothing was written.
        check.findViewById(R.id.btn_disagree).performClick();
        Backend.waitFor(() -> "请填写审批意见".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(check.isFinishing());
        assertEquals("处理中", store.byId("workflow_instances", "wi-g1").getString("wfStatus"));
    }

    /** The workflow types by class (hidden ones left out); a type lists its applications. */
    @Test
    public void browsesTypesToAnApplication() throws Exception {
        Store store = police();
        // Two definitions in one class: memo 0 is listed and memo 1 must be left out once the
        // group is expanded.
        store.add("workflow_defs", JSON.parseObject("{\"wfid\":\"" + GUARD_WFID + "\",\"wfname\":\"当保安审核\",\"workflowClassCode\":\"security\","
                + "\"workflowClassName\":\"保安管理\",\"memo\":\"0\",\"createTime\":1}"));
        store.add("workflow_defs", JSON.parseObject("{\"wfid\":\"wf-hidden\",\"wfname\":\"停用流程\",\"workflowClassCode\":\"security\","
                + "\"workflowClassName\":\"保安管理\",\"memo\":\"1\",\"createTime\":2}"));
        MainActivity main = Backend.hall(store, "流程分类", "3", "WORK_FLOW_TYPE");
        WorkFlowTypeActivity types = StartTest.next(main, WorkFlowTypeActivity.class);
        waitText(types, "保安管理");
        ExpandableListView groups = types.findViewById(R.id.expand_list);
        // Expanding the group and idling the main looper lets the child rows be laid out before
        // their texts are read.
        groups.expandGroup(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(StartTest.texts(types.getWindow().getDecorView()).contains("停用流程"));
        StartTest.find(types.getWindow().getDecorView(), "当保安审核").performClick();
        // The list title takes the definition's name, and the seeded instance appears because both
        // carry GUARD_WFID.
        PoliceBanSecurityListActivity list = StartTest.next(types, PoliceBanSecurityListActivity.class);
        assertEquals("当保安审核", list.getTitle().toString());
        waitText(list, "张居民");
    }

    /** 办保安审核 offers the branch and HQ reviews; the branch review lists the branch applications only. */
    @Test
    public void reviewsBranchApplications() throws Exception {
        Store store = police();
        // Adds a branch-company instance under another wfid; the branch list must show it and not
        // the seeded guard instance, so the list filters by workflow.
        store.add("workflow_instances", JSON.parseObject("{\"workId\":\"wk-b1\",\"wfid\":\"2a292950-a4b2-4bad-8631-6b609c75820d\","
                + "\"wfName\":\"我要办保安（分公司）\",\"wfStatus\":\"处理中\",\"currentStep\":\"派出所审核\",\"applyor\":\"李经理\",\"flag\":\"2\"}"));
        PoliceSecurityManagerMainActivity hub = hub(store);
        StartTest.clickRow(hub.getWindow().getDecorView(), "办保安审核");
        PoliceTypeSelectActivity types = StartTest.next(hub, PoliceTypeSelectActivity.class);
        // Waiting on the head-office entry confirms both choices have loaded before the branch
        // entry is clicked.
        waitText(types, "办保安审核（总公司)");
        StartTest.clickRow(types.getWindow().getDecorView(), "办保安审核（分公司）");
        PoliceBanSecurityListActivity list = StartTest.next(types, PoliceBanSecurityListActivity.class);
        assertEquals("办保安审核（分公司）", list.getTitle().toString());
        waitText(list, "李经理");
        assertFalse(StartTest.texts(list.getWindow().getDecorView()).contains("张居民"));
    }

    /** 当保安审核 lists the guard applications; one returned with an opinion shows 未批准 under 已审批. */
    @Test
    public void returnsAGuardApplication() throws Exception {
        Store store = police();
        PoliceSecurityManagerMainActivity hub = hub(store);
        StartTest.clickRow(hub.getWindow().getDecorView(), "当保安审核");
        // Here the check screen is reached through the hub and BanSecurityDetailActivity instead
        // of the workflow list; the controller lets the list be reloaded after the replay.
        ActivityController<PoliceBanSecurityListActivity> lists =
                Robolectric.buildActivity(PoliceBanSecurityListActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
        PoliceBanSecurityListActivity list = lists.get();
        waitText(list, "张居民");
        StartTest.clickRow(list.getWindow().getDecorView(), "张居民");
        BanSecurityDetailActivity detail = StartTest.next(list, BanSecurityDetailActivity.class);
        waitText(detail, "申请人：张居民");
        detail.findViewById(R.id.wf_detail_check).performClick();
        PoliceWorkFlowCheckActivity check = StartTest.next(detail, PoliceWorkFlowCheckActivity.class);
        waitText(check, "张居民");
        ((EditText) check.findViewById(R.id.sp_idea)).setText("缺少体检证明");
        // Disagreeing with an opinion stores status 未批准 and a first audit entry with state 2.
        check.findViewById(R.id.btn_disagree).performClick();
        Backend.waitFor(check::isFinishing);
        JSONObject wi = store.byId("workflow_instances", "wi-g1");
        assertEquals("未批准", wi.getString("wfStatus"));
        assertEquals("2", wi.getJSONArray("auditList").getJSONObject(0).getString("state"));

        // Same replay as in the approval test: check to detail, detail to list, and the list must
        // land on page 1 and show 未批准 after reloading.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).receiveResult(asked.intent, shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        asked = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(asked.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(1, ((ViewPager) list.findViewById(R.id.pager)).getCurrentItem());
        lists.pause().resume();
        waitText(list, "未批准");
    }

    /** 举报管理 lists the security companies with their number of reports; a company opens its reports. */
    @Test
    public void reportsByCompany() throws Exception {
        Store store = police();
        // One company with two reports: its row in the company list must show the count 2, and
        // opening it must list both report contents.
        store.add("enterprises", JSON.parseObject("{\"id\":\"e3\",\"name\":\"平安保安服务公司\"}"));
        store.add("security_reports", JSON.parseObject("{\"enterpriseRefId\":\"e3\",\"content\":\"发现可疑车辆\",\"createTime\":1}"));
        store.add("security_reports", JSON.parseObject("{\"enterpriseRefId\":\"e3\",\"content\":\"路灯损坏\",\"createTime\":2}"));
        PoliceSecurityManagerMainActivity hub = hub(store);
        StartTest.clickRow(hub.getWindow().getDecorView(), "举报管理");
        BaoanComActivity companies = StartTest.next(hub, BaoanComActivity.class);
        waitText(companies, "平安保安服务公司");
        assertTrue(StartTest.texts(companies.getWindow().getDecorView()).contains("2"));
        StartTest.clickRow(companies.getWindow().getDecorView(), "平安保安服务公司");
        MyJuBaoListActivity reports = StartTest.next(companies, MyJuBaoListActivity.class);
        waitText(reports, "路灯损坏");
        assertTrue(StartTest.texts(reports.getWindow().getDecorView()).contains("发现可疑车辆"));
    }
}
