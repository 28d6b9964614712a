/*
 * Robolectric tests for the news screens. Articles and a programme dictionary entry are put in a
 * fresh Store, then the news tab of MainActivity, the article detail, the comment list and the
 * hall's 今日治安 menu are checked against them. Articles carry a programmeRefId; the tests expect the
 * articles of jingwubaodao to show and n3, of programme thcms, to stay hidden. rows() reads the
 * list of the programme page on show through Fragment3's static flist and curPosition, so it sees
 * whichever page the fragment last selected. Robolectric only records started activities, so the
 * tests build each next screen from the recorded intent and pass results back themselves.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.ZiXun.JinRiZhiAnActivity;
import com.dordator.android.spsp.app.activitys.ZiXun.PingLunActivity;
import com.dordator.android.spsp.app.activitys.ZiXun.ZiXunDetailActivity;
import com.dordator.android.spsp.app.fragments.Fragment3;
import com.dordator.android.spsp.app.fragments.FragmentTask;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Stores one news record whose content is the title wrapped in a paragraph tag; every article
     * shares one fixed createTime.
     */
    private static void article(Store store, String id, String title, String program) {
        JSONObject news = new JSONObject();
        news.put("id", id);
        news.put("title", title);
        news.put("content", "<p>" + title + "</p>");
        news.put("programRefId", program);
        news.put("createTime", 1578700800000L);
        store.add("news", news);
    }

    /** The rows of the programme on show. */
    private static int rows() {
        // Each page is a map holding its position under "position" and its FragmentTask under "f";
        // equals compares the position with curPosition by value.
        for (Map<String, Object> page : Fragment3.flist) {
            if (page.get("position").equals(Fragment3.curPosition)) {
                RecyclerView.Adapter<?> adapter = ((FragmentTask) page.get("f")).ZiXunTableView.getRecyclerView().getAdapter();
                // A page whose adapter is not set yet counts as 0, as does the case with no
                // matching page, so waits on rows() keep polling instead of failing.
                return adapter == null ? 0 : adapter.getItemCount();
            }
        }
        return 0;
    }

    /** Signed in, two programmes with their articles; MainActivity on the tab 平安播报. */
    private static MainActivity newsTab(Store store) throws Exception {
        // u1 is signed in and the dictionary and articles are stored before MainActivity is built,
        // so the tab's first load sees them.
        Backend.signIn(store, "u1", "13800000001");
        JSONObject program = new JSONObject();
        program.put("dict", "zixunProgram");
        program.put("name", "警务报道");
        program.put("value", "jingwubaodao");
        store.add("dicts", program);
        article(store, "n1", "警方提醒：谨防电信诈骗", "jingwubaodao");
        article(store, "n2", "春节期间治安巡逻加强", "jingwubaodao");
        article(store, "n3", "特行企业登记须知", "thcms");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        // The tab at index 2 is clicked above; this wait expects the two jingwubaodao articles, so
        // n3 of thcms must not be counted.
        Backend.waitFor(() -> rows() == 2);
        return main;
    }

    /** A programme lists its articles; one opens in the web view and takes a comment. */
    @Test
    public void programmeListsItsArticles() throws Exception {
        Store store = Backend.fresh();
        MainActivity main = newsTab(store);
        List<String> shown = StartTest.texts(main.getWindow().getDecorView());
        assertTrue(shown.contains("警务报道"));
        assertTrue(shown.contains("警方提醒：谨防电信诈骗"));
        assertFalse(shown.contains("特行企业登记须知"));

        StartTest.clickRow(main.getWindow().getDecorView(), "警方提醒：谨防电信诈骗");
        ZiXunDetailActivity detail = StartTest.next(main, ZiXunDetailActivity.class);
        // The detail loads the article into its WebView; the last loaded URL is expected to end
        // with the article's id as a query parameter.
        String url = shadowOf((WebView) detail.findViewById(R.id.webViewShow)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("&id=n1"));
        ((EditText) detail.findViewById(R.id.review_content)).setText("很有用");
        // Sending the comment is expected to store one news_comments row tied to article n1 and
        // user u1.
        detail.findViewById(R.id.add_review).performClick();
        Backend.waitFor(() -> store.rows("news_comments").size() == 1);
        assertEquals("n1", store.rows("news_comments").get(0).getString("informationRefId"));
        assertEquals("u1", store.rows("news_comments").get(0).getString("userRefId"));
    }

    /** The toolbar's search on the news tab: the title typed in CommSearchActivity filters the current programme. */
    @Test
    public void searchFiltersTheProgramme() throws Exception {
        Store store = Backend.fresh();
        MainActivity main = newsTab(store);
        // The toolbar's tb_switch action is expected to start the search for a result, carrying a
        // fromType extra of 272.
        main.toolbar.getMenu().performIdentifierAction(R.id.tb_switch, 0);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(272, intent.getIntExtra("fromType", 0));
        CommSearchActivity search = Robolectric.buildActivity(CommSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.edtValue)).setText("电信");
        // tb_add submits the typed term, and the search is expected to finish with RESULT_OK.
        search.toolbar.getMenu().performIdentifierAction(R.id.tb_add, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The search's result intent is handed back to MainActivity by hand; only n1's title
        // contains the term, so exactly one row must remain.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        View decor = main.getWindow().getDecorView();
        Backend.waitFor(() -> rows() == 1);
        assertTrue(StartTest.texts(decor).contains("警方提醒：谨防电信诈骗"));
    }

    /** The comments of an article (from the detail's menu 查看评论), and a like on one. */
    @Test
    public void commentsListAndLike() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        JSONObject comment = new JSONObject();
        comment.put("id", "c1");
        comment.put("informationRefId", "n1");
        comment.put("content", "很有用");
        store.add("news_comments", comment);
        Intent intent = new Intent().putExtra("id", "n1");
        // PingLunActivity is built directly with the article id as an extra instead of being
        // reached through the detail's menu.
        PingLunActivity pingLun = Robolectric.buildActivity(PingLunActivity.class, intent).setup().get();
        View decor = pingLun.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains("很有用"));

        // Liking the comment is expected to store one comment_likes row pointing at c1.
        pingLun.findViewById(R.id.zan).performClick();
        Backend.waitFor(() -> store.rows("comment_likes").size() == 1);
        assertEquals("c1", store.rows("comment_likes").get(0).getString("commentRefId"));
    }

    /** The hall's 今日治安 menu (JRZA) lists the police programme's articles. */
    @Test
    public void todaysNewsListsTheProgramme() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        // The menu is stored before MainActivity is built, so the hall lists it on its first load.
        StartTest.menu(store, "今日治安", "1", "JRZA");
        article(store, "n1", "警方提醒：谨防电信诈骗", "jingwubaodao");
        article(store, "n3", "特行企业登记须知", "thcms");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = main.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains("今日治安"));

        StartTest.clickRow(decor, "今日治安");
        JinRiZhiAnActivity today = StartTest.next(main, JinRiZhiAnActivity.class);
        View shown = today.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(shown).contains("警方提醒：谨防电信诈骗"));
        // n3 belongs to another programme and must not be listed.
        assertFalse(StartTest.texts(shown).contains("特行企业登记须知"));
    }
}
