/*
 * Walks the public appeals path in one test. The hall opens the appeals index, one entry there
 * lists the appeals of a single type, and a row opens the detail with its police contact, its
 * video attachment and the clues linked to it. A clue then opens its own detail. Each screen is
 * built from the intent the previous one started, and the seeded crowdfunding and clues records
 * decide what each screen shows.
 */
package com.dordator.android.spsp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.CluesReport.CluesReportDetailActivity;
import com.dordator.android.spsp.app.activitys.Comm.PlayVideoActivity;
import com.dordator.android.spsp.app.activitys.Crowdfunding.DetailActivity;
import com.dordator.android.spsp.app.activitys.Crowdfunding.IndexActivity;
import com.dordator.android.spsp.app.activitys.Crowdfunding.ListAcitivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Public appeals: the appeals of a kind, one with its text, police contact, video and related clues. */
@RunWith(RobolectricTestRunner.class)
public class CrowdfundingTest {

    /**
     * Seeds two appeals of types 17 and 1 and one clue linked to the first; the linCrow2 entry
     * must list only the type-17 appeal.
     */
    @Test
    public void showsTheAppealsOfAKind() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        store.add("crowdfunding", JSONObject.parseObject("{\"id\":\"cf1\",\"type\":17,\"title\":\"寻找目击者\",\"policeName\":\"王警官\","
                + "\"policeTel\":\"13800000003\",\"content\":\"征集线索\",\"userName\":\"王警官\",\"imageList\":[],"
                + "\"attachmentList\":[{\"path\":\"seed/clue.mp4\"}],\"createTime\":2}"));
        store.add("crowdfunding", JSONObject.parseObject("{\"id\":\"cf2\",\"type\":1,\"title\":\"追捕嫌疑人\",\"createTime\":1}"));
        // The clue belongs to another user, u3, and points at cf1 through crowRefId, so it should
        // show on cf1's detail.
        store.add("clues", JSONObject.parseObject("{\"id\":\"cl9\",\"userRefId\":\"u3\",\"category\":\"3\",\"state\":\"2\",\"crowRefId\":\"cf1\","
                + "\"description\":\"看到一辆白色面包车\",\"createTime\":1}"));
        MainActivity main = Backend.hall(store, "众筹", "1", "CROWDFUNDING");
        IndexActivity index = StartTest.next(main, IndexActivity.class);
        index.findViewById(R.id.linCrow2).performClick();
        ListAcitivity list = StartTest.next(index, ListAcitivity.class);
        RecyclerView rows = ((UITableView) list.findViewById(R.id.uiTableView)).getRecyclerView();
        // Exactly one row, together with the checks below, shows the type-1 appeal was filtered
        // out rather than merely loaded later.
        Backend.waitFor(() -> rows.getChildCount() == 1);
        List<String> shown = StartTest.texts(rows);
        assertTrue(shown.contains("寻找目击者"));
        assertFalse(shown.contains("追捕嫌疑人"));

        StartTest.clickRow(rows, "寻找目击者");
        DetailActivity detail = StartTest.next(list, DetailActivity.class);
        View root = detail.getWindow().getDecorView();
        // The clue list loads after the detail's own fields, so the wait is on the clue's text.
        Backend.waitFor(() -> StartTest.texts(root).contains("看到一辆白色面包车"));
        assertTrue(StartTest.texts(root).containsAll(java.util.Arrays.asList("寻找目击者", "王警官", "13800000003", "征集线索")));

        // The video list is an app widget that wraps a RecyclerView; its first child is the row
        // for cf1's single attachment.
        RecyclerView videos = ((com.dordator.android.weight.listViews.RecyclerView) detail.findViewById(R.id.spRecyListView)).getRecyclerView();
        videos.getChildAt(0).findViewById(R.id.addico).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());

        StartTest.clickRow(root, "看到一辆白色面包车");
        CluesReportDetailActivity clue = StartTest.next(detail, CluesReportDetailActivity.class);
        Backend.waitFor(() -> StartTest.texts(clue.getWindow().getDecorView()).contains("已受理"));
        // A clue in state "2" shows as accepted and must not offer the cancel button.
        assertEquals(View.GONE, clue.findViewById(R.id.btnCancel).getVisibility());
    }
}
