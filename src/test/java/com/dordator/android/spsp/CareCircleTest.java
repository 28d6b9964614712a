/*
 * Walks the care-circle screens under Robolectric, starting from the hall's 工作圈 entry. The path
 * covers an optional gesture lock, JingShenCircleActivity and its patient list, the patient
 * record, daily reports, visit lists and feedback history. seed prepares a signed-in officer with
 * one patient, one visit and one feedback record. When seed is given a gesture it also sets one,
 * so the circle asks for it. patient reaches a loaded record through the screens that most tests
 * share. Each screen is built from the intent its predecessor started, using StartTest,
 * GestureTest and Backend helpers. Results are then checked on the seeded store.
 */
package com.dordator.android.spsp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.Gesture.LockScreenActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.Psychiatry.HuiFangHistoryListActivity;
import com.dordator.android.spsp.app.activitys.Psychiatry.JingShenCircleActivity;
import com.dordator.android.spsp.app.activitys.Psychiatry.JingShenCircleListActivity;
import com.dordator.android.spsp.app.activitys.Psychiatry.PaintDetailActivity;
import com.dordator.android.spsp.app.activitys.Psychiatry.PaintHuiFangActivity;
import com.dordator.android.spsp.app.activitys.Psychiatry.PaintHuiFangListActivity;
import com.dordator.android.spsp.app.activitys.Psychiatry.PaintShangBaoActivity;
import com.dordator.android.spsp.app.activitys.Psychiatry.PaintShangBaoListActivity;
import com.dordator.android.spsp.app.activitys.Psychiatry.WorkCircleListActivity;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mental-health care circle: the gesture-guarded entry, a patient's record, daily reports, visits and feedback. */
@RunWith(RobolectricTestRunner.class)
public class CareCircleTest {

    /** The police user (with a circle gesture when given) and one patient with a visit and its feedback. */
    private static Store seed(String gesture) throws Exception {
        Store store = Backend.fresh();
        // signIn returns the user as JSON; it is edited here and written back with Backend.save.
        JSONObject me = Backend.signIn(store, "u3", "13800000003");
        me.put("realName", "王警官");
        // A null gesture leaves both lock fields unset, which the patient helper relies on to
        // reach the circle without a lock screen.
        if (gesture != null) {
            // jewelryState 2 together with a jewelryPass is the setting under which the tests
            // expect the circle to demand the gesture.
            me.put("jewelryState", 2);
            me.put("jewelryPass", gesture);
        }
        Backend.save(me);
        // Both address fields are JSON inside a JSON string, escaped once for the Java literal and
        // once for the outer JSON. The record later shows the living address's addressDetail.
        store.add("psych_patients", JSON.parseObject("{\"id\":\"pt1\",\"userType\":\"001\",\"patName\":\"某患者\",\"sexName\":\"男\","
                + "\"patientStateName\":\"稳定\",\"permanentAreaDetail\":\"{\\\"addressName\\\":\\\"历下区\\\",\\\"addressDetail\\\":\\\"户籍1号\\\"}\","
                + "\"livingAreaDetail\":\"{\\\"addressName\\\":\\\"历下区\\\",\\\"addressDetail\\\":\\\"居住2号\\\"}\",\"guardian\":\"家属\","
                + "\"villageName\":\"村干部\",\"villageLink\":\"13800000051\",\"createTime\":1}"));
        // optTime is in epoch milliseconds. The visit points to pt1 through patId.
        store.add("psych_visits", JSON.parseObject("{\"id\":\"pv1\",\"patId\":\"pt1\",\"optTime\":1578355200000,\"contactPoliceName\":\"李警官\","
                + "\"visitAddress\":\"患者家中\",\"isAccident\":\"0\",\"createTime\":1}"));
        // The feedback points to visit pv1 through visitRefId, and its content is later expected
        // in that visit's history.
        store.add("psych_feedback", JSON.parseObject("{\"id\":\"pf1\",\"visitRefId\":\"pv1\",\"userRefId\":\"u3\",\"content\":\"情况稳定\","
                + "\"feedBackTypeStr\":\"走访反馈\",\"createTime\":1}"));
        return store;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The hall's 工作圈 menu, the circle's entry (no gesture set) and its patient list, then the patient's record. */
    private static PaintDetailActivity patient(Store store) throws Exception {
        // Backend.hall opens the main screen with the 工作圈 entry, from which the work-circle list
        // is started.
        MainActivity main = Backend.hall(store, "工作圈", "3", "WORK_CIRCLE");
        WorkCircleListActivity work = StartTest.next(main, WorkCircleListActivity.class);
        // With no gesture set, the jingshen tap is expected to start JingShenCircleActivity
        // directly.
        work.findViewById(R.id.jingshen).performClick();
        JingShenCircleActivity circle = StartTest.next(work, JingShenCircleActivity.class);
        circle.findViewById(R.id.jingshen_list).performClick();
        JingShenCircleListActivity list = StartTest.next(circle, JingShenCircleListActivity.class);
        View decor = list.getWindow().getDecorView();
        // The list loads asynchronously, so the patient's row is clicked only once its name is on
        // screen.
        Backend.waitFor(() -> StartTest.texts(decor).contains("某患者"));
        StartTest.clickRow(decor, "某患者");
        PaintDetailActivity detail = StartTest.next(list, PaintDetailActivity.class);
        // The record also loads asynchronously; waiting on the name ensures its other fields are
        // filled.
        Backend.waitFor(() -> text(detail, R.id.paint_name).equals("某患者"));
        return detail;
    }

    /** With a circle gesture set, the right drawing opens the circle and its patient list. */
    @Test
    public void gestureOpensTheCircle() throws Exception {
        Store store = seed("1478");
        MainActivity main = Backend.hall(store, "工作圈", "3", "WORK_CIRCLE");
        WorkCircleListActivity work = StartTest.next(main, WorkCircleListActivity.class);
        work.findViewById(R.id.jingshen).performClick();
        // Because a gesture is set, the tap starts the lock screen for a result instead of opening
        // the circle.
        ShadowActivity.IntentForResult asked = shadowOf(work).getNextStartedActivityForResult();
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, asked.intent).setup().get();
        // "1478" matches the jewelryPass given to seed, so the drawing is accepted and the lock
        // finishes.
        GestureTest.draw(lock, "1478");
        assertTrue(lock.isFinishing());
        // receiveResult passes the lock's result code and intent back to the work list. The list
        // starts the circle only after this.
        shadowOf(work).receiveResult(asked.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        JingShenCircleActivity circle = StartTest.next(work, JingShenCircleActivity.class);
        circle.findViewById(R.id.jingshen_list).performClick();
        JingShenCircleListActivity list = StartTest.next(circle, JingShenCircleListActivity.class);
        Backend.waitFor(() -> StartTest.texts(list.getWindow().getDecorView()).contains("某患者"));
    }

    /** A wrong drawing keeps the lock up (back does not leave it), so the circle stays shut. */
    @Test
    public void wrongGestureKeepsTheCircleShut() throws Exception {
        Store store = seed("1478");
        MainActivity main = Backend.hall(store, "工作圈", "3", "WORK_CIRCLE");
        WorkCircleListActivity work = StartTest.next(main, WorkCircleListActivity.class);
        work.findViewById(R.id.jingshen).performClick();
        Intent asked = shadowOf(work).getNextStartedActivity();
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, asked).setup().get();
        // "1235" differs from the seeded "1478". After this one wrong drawing, the prompt is
        // expected to show exactly the given text.
        GestureTest.draw(lock, "1235");
        assertEquals("密码输入错误，您还可以输入2次", text(lock, R.id.prompt));
        // A back key press on the lock is expected to be swallowed, so the lock does not finish.
        lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(lock.isFinishing());
        // the work circle started the lock and nothing else
        for (Intent started = shadowOf(work).getNextStartedActivity(); started != null; started = shadowOf(work).getNextStartedActivity()) {
            assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    /** The record shows the patient and the village contact, whom the dialog calls or texts; feedback is sent from it. */
    @Test
    public void showsARecordAndReachesTheVillageContact() throws Exception {
        Store store = seed(null);
        PaintDetailActivity detail = patient(store);
        // The value comes from addressDetail inside the seeded livingAreaDetail JSON string.
        assertEquals("居住2号", text(detail, R.id.paint_jz_address));
        assertEquals("村干部", text(detail, R.id.paint_cun_name));

        // Tapping the village contact's number opens a dialog offering msg and call.
        detail.findViewById(R.id.paint_cun_tel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.msg).performClick();
        // The msg option starts ACTION_SENDTO with an smsto: URI built from the seeded
        // villageLink.
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800000051", sms.getDataString());

        // CALL_PHONE is granted before the second tap, so the screen's permission check can pass
        // and ACTION_CALL is started with a tel: URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.paint_cun_tel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.call).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000051", call.getDataString());

        ((EditText) detail.findViewById(R.id.fk_content)).setText("家属配合良好");
        detail.findViewById(R.id.fk_commit).performClick();
        // The wait matches visitRefId against the patient id pt1. So feedback sent from the record
        // is stored keyed by the patient.
        Backend.waitFor(() -> store.all("psych_feedback").stream().anyMatch(f -> "家属配合良好".equals(f.getString("content"))
                && "pt1".equals(f.getString("visitRefId"))));
    }

    /** A guardian's daily report (at home, medicated, in hospital) is filed, listed and shown read-only. */
    @Test
    public void filesAndShowsADailyReport() throws Exception {
        Store store = seed(null);
        PaintDetailActivity detail = patient(store);
        // btn_sb opens an empty report form for the patient.
        detail.findViewById(R.id.btn_sb).performClick();
        PaintShangBaoActivity report = StartTest.next(detail, PaintShangBaoActivity.class);
        // The eat and in_hospital taps are expected to store medState "1" and inHosTreatState "1".
        report.findViewById(R.id.eat).performClick();
        report.findViewById(R.id.in_hospital).performClick();
        ((EditText) report.findViewById(R.id.life)).setText("饮食正常");
        report.findViewById(R.id.commit).performClick();
        Backend.waitFor(report::isFinishing);
        // seed adds no reports, so the first stored report is the one just filed.
        JSONObject filed = store.all("psych_reports").get(0);
        assertEquals("pt1", filed.getString("patId"));
        assertEquals("1", filed.getString("medState"));
        assertEquals("1", filed.getString("inHosTreatState"));
        // optUser is the signed-in user from seed.
        assertEquals("u3", filed.getString("optUser"));

        detail.findViewById(R.id.sb_list).performClick();
        PaintShangBaoListActivity list = StartTest.next(detail, PaintShangBaoListActivity.class);
        com.dordator.android.weight.listViews.pullloadview.UITableView table = list.findViewById(R.id.uiTableView);
        // Only the report filed above exists, so exactly one row is expected.
        Backend.waitFor(() -> table.getRecyclerView().getChildCount() == 1);
        table.getRecyclerView().getChildAt(0).performClick();
        // Opened from the list row, the same activity shows the stored report.
        PaintShangBaoActivity shown = StartTest.next(list, PaintShangBaoActivity.class);
        Backend.waitFor(() -> ((EditText) shown.findViewById(R.id.life)).getText().toString().equals("饮食正常"));
        // The commit button is gone in this mode, which makes the form read-only.
        assertEquals(View.GONE, shown.findViewById(R.id.commit).getVisibility());
    }

    /** The visits list opens a visit's feedback history, and feedback on a visit joins it. */
    @Test
    public void showsVisitsAndTheirFeedback() throws Exception {
        Store store = seed(null);
        PaintDetailActivity detail = patient(store);
        detail.findViewById(R.id.zs_list).performClick();
        PaintHuiFangListActivity visits = StartTest.next(detail, PaintHuiFangListActivity.class);
        // The visit list loads asynchronously; the seeded visitAddress marks that the row is
        // there.
        Backend.waitFor(() -> StartTest.texts(visits.getWindow().getDecorView()).contains("患者家中"));
        // The row must also carry the contact officer's name from the seeded visit, behind its
        // label.
        StartTest.find(visits.getWindow().getDecorView(), "回访人：李警官");

        com.dordator.android.weight.listViews.pullloadview.UITableView table = visits.findViewById(R.id.uiTableView);
        // The row view is kept so that its fk and history buttons can both be clicked, before and
        // after the feedback screen.
        View row = table.getRecyclerView().getChildAt(0);
        row.findViewById(R.id.fk).performClick();
        PaintHuiFangActivity feedback = StartTest.next(visits, PaintHuiFangActivity.class);
        // The feedback form is expected to prefill the visit's address before anything is typed.
        Backend.waitFor(() -> ((EditText) feedback.findViewById(R.id.hf_address)).getText().toString().equals("患者家中"));
        ((EditText) feedback.findViewById(R.id.fk_content)).setText("已电话回访");
        feedback.findViewById(R.id.fk_commit).performClick();
        // The new feedback is committed before the history is opened, so the history can show it.
        Backend.waitFor(feedback::isFinishing);

        row.findViewById(R.id.history).performClick();
        HuiFangHistoryListActivity history = StartTest.next(visits, HuiFangHistoryListActivity.class);
        View decor = history.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains("已电话回访"));
        // The history holds both the feedback added here and the seeded record pf1.
        assertTrue(StartTest.texts(decor).contains("情况稳定"));
    }

    /** A return visit is registered for the patient by the signed-in officer. */
    @Test
    public void registersAReturnVisit() throws Exception {
        Store store = seed(null);
        PaintDetailActivity detail = patient(store);
        detail.findViewById(R.id.btn_hf).performClick();
        PaintHuiFangActivity visit = StartTest.next(detail, PaintHuiFangActivity.class);
        // The officer field is prefilled with the realName that seed gave the signed-in user.
        assertEquals("王警官", ((EditText) visit.findViewById(R.id.hf_police_name)).getText().toString());
        ((EditText) visit.findViewById(R.id.hf_address)).setText("村委会");
        // accident_no is expected to store isAccident "0".
        visit.findViewById(R.id.accident_no).performClick();
        visit.findViewById(R.id.commit).performClick();
        Backend.waitFor(visit::isFinishing);
        // Takes whichever of the two stored visits is not the seeded pv1, so the order returned by
        // store.all does not matter.
        JSONObject added = store.all("psych_visits").get(0).getString("id").equals("pv1")
                ? store.all("psych_visits").get(1) : store.all("psych_visits").get(0);
        assertEquals("pt1", added.getString("patId"));
        assertEquals("村委会", added.getString("visitAddress"));
        assertEquals("0", added.getString("isAccident"));
    }
}
