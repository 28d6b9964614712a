/*
 * Exercises the personal seal engraving list, detail, terms and form screens against the in-memory
 * Store. open signs the user in, follows the hall entry to the list and returns its controller, so
 * a test can pause and resume the list to make it load again. rows waits for the list's refresh to
 * end before handing out its RecyclerView. Records are seal_engraving entries tied to the user by
 * userRefId, with state 1 shown as waiting and state 2 as agreed.
 */
package com.dordator.android.spsp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.KezhangApply.KezhangApplyListActivity;
import com.dordator.android.spsp.app.activitys.KezhangApply.KezhangApplyModifyActivity;
import com.dordator.android.spsp.app.activitys.KezhangApply.KezhangApply_CopyrightActivity;
import com.dordator.android.spsp.app.activitys.KezhangApply.KezhangApply_DetailActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal seal engraving: my applications, call, detail; apply, then modify while waiting. */
@RunWith(RobolectricTestRunner.class)
public class SealTest {

    private static ActivityController<KezhangApplyListActivity> open(Store store) throws Exception {
        Backend.signIn(store, "u1", "13800000001");
        MainActivity main = Backend.hall(store, "印章刻字", "1", "KEZHANG_APPLY");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(KezhangApplyListActivity.class.getName(), intent.getComponent().getClassName());
        // Returns the controller rather than the activity so appliesThenModifies can pause and
        // resume the same list later.
        return Robolectric.buildActivity(KezhangApplyListActivity.class, intent).setup();
    }

    private static RecyclerView rows(KezhangApplyListActivity list) throws Exception {
        UITableView table = list.findViewById(R.id.uiTableView);
        // Reading the children before the refresh ends would see an empty or stale list.
        Backend.waitFor(() -> !table.isRefreshing());
        return table.getRecyclerView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** My applications show their state; the phone button dials; an agreed one opens its detail. */
    @Test
    public void listsCallsAndShowsAnApplication() throws Exception {
        Store store = Backend.fresh();
        store.add("seal_engraving", JSON.parseObject("{\"id\":\"k1\",\"userRefId\":\"u1\",\"handingName\":\"张居民\",\"handingId\":\"370102199001011231\","
                + "\"handingTel\":\"13800000001\",\"sealContent\":\"张居民印\",\"state\":\"2\",\"auditIntro\":\"同意刻制\",\"createTime\":2}"));
        store.add("seal_engraving", JSON.parseObject("{\"id\":\"k2\",\"userRefId\":\"u1\",\"handingName\":\"张居民\",\"handingId\":\"370102199001011231\","
                + "\"handingTel\":\"13800000001\",\"state\":\"1\",\"createTime\":1}"));
        // This record belongs to another user, so only two rows are expected. createTime fixes the
        // order: k1 (2) sits above k2 (1).
        store.add("seal_engraving", JSON.parseObject("{\"id\":\"k3\",\"userRefId\":\"u2\",\"handingName\":\"李经理\",\"state\":\"1\",\"createTime\":3}"));
        KezhangApplyListActivity list = open(store).get();
        RecyclerView rows = rows(list);
        Backend.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("同意", text(rows.getChildAt(0), R.id.state));
        assertEquals("待审核", text(rows.getChildAt(1), R.id.state));

        // The phone icon starts a dial intent whose tel: URI carries the application's handling
        // phone number.
        rows.getChildAt(0).findViewById(R.id.imag).performClick();
        assertEquals("tel:13800000001", shadowOf(list).getNextStartedActivity().getDataString());
        // An agreed row opens the detail screen, whereas a waiting row opens the modify form, as
        // the second test shows.
        rows.getChildAt(0).performClick();
        KezhangApply_DetailActivity detail = StartTest.next(list, KezhangApply_DetailActivity.class);
        View root = detail.getWindow().getDecorView();
        Backend.waitFor(() -> text(root, R.id.kz_content).equals("张居民印"));
        assertEquals("同意", text(root, R.id.state));
        assertEquals("同意刻制", text(root, R.id.kz_opinion));
    }

    /** After the terms, an application is filed as waiting; while it waits its row opens the form to modify it. */
    @Test
    public void appliesThenModifies() throws Exception {
        Store store = Backend.fresh();
        ActivityController<KezhangApplyListActivity> listing = open(store);
        KezhangApplyListActivity list = listing.get();
        rows(list);
        CardsTest.menu(list, R.menu.menu_add, R.id.tb_add);
        KezhangApply_CopyrightActivity terms = StartTest.next(list, KezhangApply_CopyrightActivity.class);
        // Checking the terms box alone moves on to the form, and the terms screen finishes so that
        // going back skips it.
        terms.findViewById(R.id.ckXY).performClick();
        KezhangApplyModifyActivity form = StartTest.next(terms, KezhangApplyModifyActivity.class);
        assertTrue(terms.isFinishing());
        ((EditText) form.findViewById(R.id.kz_name)).setText("张居民");
        ((EditText) form.findViewById(R.id.kz_id)).setText("370102199001011231");
        ((EditText) form.findViewById(R.id.kz_tel)).setText("13800000001");
        ((EditText) form.findViewById(R.id.kz_content)).setText("张居民印");
        // Feeds one image as a taken photo; the wait that follows lets its upload answer before
        // commit, which is why imageList holds exactly one entry.
        form.takeSuccess(MineTest.png());
        Backend.waitFor(() -> Backend.answered(form));
        form.findViewById(R.id.kz_commit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject apply = store.all("seal_engraving").get(0);
        assertEquals("1", apply.getString("state"));
        assertEquals("u1", apply.getString("userRefId"));
        assertEquals(1, apply.getJSONArray("imageList").size());

        // Pausing and resuming the list makes it load again, so the newly filed application shows
        // up.
        listing.pause().resume();
        RecyclerView rows = rows(list);
        Backend.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("待审核", text(rows.getChildAt(0), R.id.state));
        rows.getChildAt(0).performClick();
        KezhangApplyModifyActivity modify = StartTest.next(list, KezhangApplyModifyActivity.class);
        Backend.waitFor(() -> text(modify.getWindow().getDecorView(), R.id.kz_content).equals("张居民印"));
        ((EditText) modify.findViewById(R.id.kz_content)).setText("张居民之印");
        modify.findViewById(R.id.kz_commit).performClick();
        Backend.waitFor(modify::isFinishing);
        // There is still one record, and the same JSONObject read before now carries the new
        // content, so modifying updates the stored application in place instead of adding one.
        assertEquals(1, store.all("seal_engraving").size());
        assertEquals("张居民之印", apply.getString("sealContent"));
    }
}
