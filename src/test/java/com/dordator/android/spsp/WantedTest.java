/*
 * Robolectric tests of the wanted-notices flow against a Store that open seeds with two notices.
 * w1 (赵某) has isWanted 1; w2 (钱某) has isWanted 0 plus sex and age. open signs in u1, builds the
 * list activity from the hall's started intent and waits until the WantedBadlyFragment tab shows
 * both rows. rows finds a tab's recycler by fragment class, and row climbs from a matching text to
 * that row's item view. One test checks the report button on each row and the URL the notice page
 * loads; the other files a tip with a photo, checks the stored record, then resumes the list to
 * see the tip in the MyComplaintFragment tab and its detail.
 */
package com.dordator.android.spsp;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.WantedBadly.MyComplaintsDetailActivity;
import com.dordator.android.spsp.app.activitys.WantedBadly.WantedBadlyDetailActivity;
import com.dordator.android.spsp.app.activitys.WantedBadly.WantedBadlyListActivity;
import com.dordator.android.spsp.app.activitys.WantedBadly.WantedComplaintsAddActivity;
import com.dordator.android.spsp.app.fragments.MyComplaintFragment;
import com.dordator.android.spsp.app.fragments.WantedBadlyFragment;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wanted notices: the list and a notice's page, a tip on a wanted person, my tips and their details. */
@RunWith(RobolectricTestRunner.class)
public class WantedTest {

    /**
     * Returns the recycler inside the UITableView of the first attached fragment that is an
     * instance of tab.
     */
    private static RecyclerView rows(WantedBadlyListActivity list, Class<? extends Fragment> tab) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return ((UITableView) f.getView().findViewById(R.id.wbRecyclerView)).getRecyclerView();
            }
        }
        // Reached when no attached fragment matches the tab class, for example before the list has
        // attached its tabs.
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Walks up the parent chain from the view showing text until its parent is the recycler
     * itself. The result is the row's item view, whose own children, such as the report button,
     * can then be looked up. It assumes the text lies inside rows.
     */
    private static View row(RecyclerView rows, String text) {
        View v = StartTest.find(rows, text);
        while (v.getParent() != rows) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The hall's 悬赏通缉 with two notices, one already claimed (no report button). */
    private static ActivityController<WantedBadlyListActivity> open(Store store) throws Exception {
        Backend.signIn(store, "u1", "13800000001");
        store.add("wanted", JSONObject.parseObject("{\"id\":\"w1\",\"name\":\"赵某\",\"level\":\"1\",\"wantedNum\":\"W2020001\",\"money\":\"50000\","
                + "\"isWanted\":\"1\",\"createTime\":1}"));
        store.add("wanted", JSONObject.parseObject("{\"id\":\"w2\",\"name\":\"钱某\",\"level\":\"2\",\"wantedNum\":\"W2020002\",\"money\":\"20000\","
                + "\"isWanted\":\"0\",\"sex\":\"1\",\"age\":\"28\",\"createTime\":2}"));
        MainActivity main = Backend.hall(store, "悬赏通缉", "1", "WANTED");
        // Built from the hall's started intent with an ActivityController rather than
        // StartTest.next, so a caller can later drive its lifecycle, as sendsATipAndSeesIt does
        // with pause and resume.
        ActivityController<WantedBadlyListActivity> listing = Robolectric.buildActivity(WantedBadlyListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // Both notices must be on screen before any test looks rows up by name.
        Backend.waitFor(() -> rows(listing.get(), WantedBadlyFragment.class).getChildCount() == 2);
        return listing;
    }

    /** The notices; a claimed one has no report button; a row opens the notice's page. */
    @Test
    public void showsTheNotices() throws Exception {
        WantedBadlyListActivity list = open(Backend.fresh()).get();
        RecyclerView wanted = rows(list, WantedBadlyFragment.class);
        // w1, with isWanted 1, has its report button gone; w2, with isWanted 0, keeps it visible.
        assertEquals(View.GONE, row(wanted, "赵某").findViewById(R.id.complaint).getVisibility());
        assertEquals(View.VISIBLE, row(wanted, "钱某").findViewById(R.id.complaint).getVisibility());

        StartTest.clickRow(wanted, "赵某");
        WantedBadlyDetailActivity page = StartTest.next(list, WantedBadlyDetailActivity.class);
        // The notice page is a WebView, and the last URL it was asked to load must end with the id
        // of the tapped notice, w1.
        String url = shadowOf((WebView) page.findViewById(R.id.webShows)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("&id=w1"));
        // The URL is then fetched outside the WebView, and its body must contain w1's wantedNum
        // W2020001, so the served page belongs to that notice.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("W2020001"));
        }
    }

    /** A tip with a photo on a notice shows among my tips, and its details with the notice's data. */
    @Test
    public void sendsATipAndSeesIt() throws Exception {
        Store store = Backend.fresh();
        ActivityController<WantedBadlyListActivity> listing = open(store);
        WantedBadlyListActivity list = listing.get();
        RecyclerView wanted = rows(list, WantedBadlyFragment.class);
        // Presses the report button on 钱某's row, the only row that shows one.
        row(wanted, "钱某").findViewById(R.id.complaint).performClick();
        WantedComplaintsAddActivity add = StartTest.next(list, WantedComplaintsAddActivity.class);
        assertTrue(StartTest.texts(add.getWindow().getDecorView()).contains("钱某"));
        ((EditText) add.findViewById(R.id.edtName)).setText("张居民");
        ((EditText) add.findViewById(R.id.edtIntro)).setText("在火车站附近见过此人");
        add.findViewById(R.id.btnAddPic).performClick();
        // takeSuccess hands the activity a PNG as if a picture had been taken. The wait lets the
        // activity get its reply for that picture before Commit is pressed.
        add.takeSuccess(MineTest.png());
        Backend.waitFor(() -> Backend.answered(add));
        add.findViewById(R.id.btnCommit).performClick();
        // The add screen finishing marks the commit as done, after which the store is read.
        Backend.waitFor(add::isFinishing);
        // The tip must point at notice w2, take the signed-in user's phone as its contact and
        // carry one attachment, the picture added above.
        JSONObject tip = store.all("wanted_complaints").get(0);
        assertEquals("w2", tip.getString("wantedRefId"));
        assertEquals("13800000001", tip.getString("linkPhone"));
        assertEquals(1, tip.getJSONArray("attachment").size());

        // The pause and resume cycle is what the test relies on to bring the new tip into the
        // MyComplaintFragment tab.
        listing.pause().resume();
        RecyclerView mine = rows(list, MyComplaintFragment.class);
        Backend.waitFor(() -> mine.getChildCount() == 1);
        // The row shows the notice name, the state 未受理 and w2's money 20000 with the 元 suffix.
        assertTrue(StartTest.texts(mine).containsAll(Arrays.asList("钱某", "未受理", "20000元")));
        mine.getChildAt(0).performClick();
        MyComplaintsDetailActivity detail = StartTest.next(list, MyComplaintsDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(root).contains("在火车站附近见过此人"));
        List<String> shown = StartTest.texts(root);
        // The detail joins the notice's data (name, age 28, wantedNum W2020002) with the tip's
        // (name 张居民, states 未受理 and 未发放). shown.toString() is the failure message listing every
        // text found.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("钱某", "28", "W2020002", "张居民", "未受理", "未发放")));
        // One attachment item, matching the single picture sent with the tip.
        assertEquals(1, ((com.dordator.android.weight.listViews.RecyclerView) detail.findViewById(R.id.detailComplaintRecyclerView))
                .getRecyclerView().getAdapter().getItemCount());
    }
}
