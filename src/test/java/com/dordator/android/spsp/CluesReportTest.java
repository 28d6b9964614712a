/*
 * Robolectric tests that drive the clue-report screens end to end against an in-memory Store. Each
 * test seeds the Store, signs in user u1 and opens the clue list through the hall with the list
 * helper. It then clicks through the add, anonymity and detail screens. Results are checked both
 * on screen and in the Store records the screens write. Replies arrive asynchronously, so every
 * step that depends on one waits with Backend.waitFor before asserting.
 */
package com.dordator.android.spsp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.CluesReport.CluesReportAddActivity;
import com.dordator.android.spsp.app.activitys.CluesReport.CluesReportDetailActivity;
import com.dordator.android.spsp.app.activitys.CluesReport.CluesReportDetailsActivity;
import com.dordator.android.spsp.app.activitys.CluesReport.CluesReportListActivity;
import com.dordator.android.spsp.app.activitys.CluesReport.IsAnonymousActivity;
import com.dordator.android.spsp.app.activitys.Comm.PlayVideoActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Clue reports: report one, anonymously, with photo and video, my clues and their details. */
@RunWith(RobolectricTestRunner.class)
public class CluesReportTest {

    /**
     * Reads the text of the view with the given id under v; the cast assumes that view is a
     * TextView.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The list from the hall's 线索举报, with the informant state answered; the informant's record has the given state. */
    private static ActivityController<CluesReportListActivity> list(Store store, String informant) throws Exception {
        // The informant record must exist before the hall opens the list, because the list is only
        // returned once it has been answered. The state string is spliced into the JSON without
        // escaping, so callers pass plain digits.
        store.add("informants", JSONObject.parseObject("{\"userRefId\":\"u1\",\"state\":\"" + informant + "\"}"));
        // The list is built from the intent the hall actually started, so it carries the hall's
        // extras rather than hand-made ones.
        MainActivity main = Backend.hall(store, "线索举报", "1", "CLUES_REPORT");
        ActivityController<CluesReportListActivity> c = Robolectric.buildActivity(CluesReportListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        UITableView table = c.get().findViewById(R.id.CluesrecyclerView);
        // Waits until the list's request is answered and its refresh spinner has stopped, so
        // callers start from loaded rows.
        Backend.waitFor(() -> Backend.answered(c.get()) && !table.isRefreshing());
        return c;
    }

    /**
     * The UITableView wraps the RecyclerView whose children are the visible clue rows.
     */
    private static RecyclerView rows(CluesReportListActivity list) {
        return ((UITableView) list.findViewById(R.id.CluesrecyclerView)).getRecyclerView();
    }

    /** An active informant reports an anonymous clue with a photo and a video; it shows as not accepted and can be withdrawn. */
    @Test
    public void reportsAClue() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        ActivityController<CluesReportListActivity> listing = list(store, "1");
        // Tapping the add menu item starts the add screen, and StartTest.next builds that activity
        // from the started intent.
        CardsTest.menu(listing.get(), R.menu.menu_add, R.id.tb_add);
        CluesReportAddActivity add = StartTest.next(listing.get(), CluesReportAddActivity.class);

        add.findViewById(R.id.txtCategory).performClick();
        // Item 0 of the category dialog later shows up as category "1" in the Store and as "人" in
        // the list row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) add.findViewById(R.id.edtRelatedPerson)).setText("戴帽男子");
        ((EditText) add.findViewById(R.id.edtDescription)).setText("夜间多次撬车门");
        add.findViewById(R.id.txtAnonymous).performClick();
        // The anonymity choice is made in a separate activity started for a result. The test
        // builds it from the captured intent and hands its result back by hand.
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        IsAnonymousActivity picker = Robolectric.buildActivity(IsAnonymousActivity.class, asked.intent).setup().get();
        picker.findViewById(R.id.Anonymous).performClick();
        shadowOf(add).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("匿名", text(add.getWindow().getDecorView(), R.id.txtAnonymous));

        add.findViewById(R.id.btnAddPic).performClick();
        // takeSuccess feeds in a picture path as if the capture had returned it. The wait covers
        // its upload before the video step starts.
        add.takeSuccess(MineTest.png());
        Backend.waitFor(() -> Backend.answered(add));
        add.findViewById(R.id.btnAddVideo).performClick();
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // Four bytes are enough for the file to exist and be uploaded; nothing here needs it to be
        // playable.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24});
        add.takeSuccess(clip.getPath());
        Backend.waitFor(() -> Backend.answered(add));
        add.findViewById(R.id.btnCommit).performClick();
        // The add screen finishes only after the commit goes through, so waiting on isFinishing
        // waits for the save.
        Backend.waitFor(add::isFinishing);

        JSONObject clue = store.all("clues").get(0);
        assertEquals("1", clue.getString("category"));
        assertEquals("1", clue.getString("isAnonymous"));
        assertEquals("1", clue.getString("state"));
        assertEquals(1, clue.getJSONArray("imageList").size());
        // The uploaded video's attachment entry is expected to carry isTranscoding 2.
        assertEquals(2, clue.getJSONArray("attachment").getJSONObject(0).getIntValue("isTranscoding"));

        // Pausing and resuming the list makes it reload, which is how the new clue appears.
        listing.pause().resume();
        RecyclerView rows = rows(listing.get());
        Backend.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("人", text(rows.getChildAt(0), R.id.category_show));
        assertEquals("未受理", text(rows.getChildAt(0), R.id.handle_state));
        rows.getChildAt(0).performClick();
        CluesReportDetailActivity detail = StartTest.next(listing.get(), CluesReportDetailActivity.class);
        Backend.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.Details_xiansuoContent).equals("夜间多次撬车门"));
        // Withdrawing is checked on the same JSONObject read from store.all earlier, so the final
        // assertion relies on the Store updating that record in place to state "4".
        detail.findViewById(R.id.btnCancel).performClick();
        Backend.waitFor(detail::isFinishing);
        assertEquals("4", clue.getString("state"));
    }

    /** An accepted clue opens read-only with its answer, photo and a playable video. */
    @Test
    public void showsAnAcceptedClue() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        // relatedArea is itself a JSON string nested inside the record, hence the double escaping.
        // The list shows its addressName, and the details screen shows its addressDetail.
        store.add("clues", JSONObject.parseObject("{\"id\":\"cl2\",\"userRefId\":\"u1\",\"category\":\"3\",\"state\":\"2\",\"relatedPerson\":\"\","
                + "\"relatedArea\":\"{\\\"addressCode\\\":\\\"370102\\\",\\\"addressName\\\":\\\"济南市历下区\\\",\\\"addressDetail\\\":\\\"泉城广场\\\"}\","
                + "\"description\":\"兜售假证\",\"recvResult\":\"已转派出所核查\",\"imageList\":[{\"path\":\"seed/a.png\"}],"
                + "\"attachment\":[{\"path\":\"seed/clue.mp4\",\"isTranscoding\":2}],\"createTime\":1}"));
        ActivityController<CluesReportListActivity> listing = list(store, "1");
        RecyclerView rows = rows(listing.get());
        Backend.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("济南市历下区", text(rows.getChildAt(0), R.id.areaClues));
        rows.getChildAt(0).performClick();
        // A clue in state "2" opens the read-only details activity, not the detail activity with a
        // cancel button used in reportsAClue.
        CluesReportDetailsActivity detail = StartTest.next(listing.get(), CluesReportDetailsActivity.class);
        View root = detail.getWindow().getDecorView();
        Backend.waitFor(() -> text(root, R.id.Details_studas).equals("已受理"));
        assertEquals("已转派出所核查", text(root, R.id.Details_chuliyijian));
        assertEquals("泉城广场", text(root, R.id.Details_detailAddress));
        // This is the project's own RecyclerView wrapper, not the support-library class imported
        // above; its inner list holds the video tiles.
        RecyclerView videos = ((com.dordator.android.weight.listViews.RecyclerView) detail.findViewById(R.id.SvideorecyclerView)).getRecyclerView();
        Backend.waitFor(() -> videos.getChildCount() == 1);
        videos.getChildAt(0).findViewById(R.id.addico).performClick();
        // Tapping the video tile is expected to start PlayVideoActivity with the attachment path
        // as the "url" extra.
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("seed/clue.mp4", play.getStringExtra("url"));
    }

    /** A stopped informant may not report. */
    @Test
    public void stoppedInformantCannotReport() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        // Informant state "2" is the stopped state, for which the add action is refused with a
        // toast.
        ActivityController<CluesReportListActivity> listing = list(store, "2");
        CardsTest.menu(listing.get(), R.menu.menu_add, R.id.tb_add);
        assertEquals("您的信息员处于停用状态暂不能操作", ShadowToast.getTextOfLatestToast());
        // started activities are counted app-wide: the hall's update check may have asked for a permission meanwhile
        for (Intent started; (started = shadowOf(listing.get()).getNextStartedActivity()) != null; ) {
            // Every intent still queued must have no component, meaning no screen was started.
            // Implicit intents such as a permission request are tolerated.
            assertNull(started.getComponent());
        }
    }
}
