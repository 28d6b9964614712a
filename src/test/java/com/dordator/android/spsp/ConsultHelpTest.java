/*
 * Drives the consultation screens end to end in Robolectric against a seeded store. list() opens
 * the list the way the main hall starts it and waits for the first load, and rows() takes the
 * RecyclerView out of the list's table widget. Each test then acts through menus, dialogs and
 * clicks, and checks both the texts on screen and the store's consult_help records. The list must
 * be opened only after the store is seeded and the user signed in, because its first load reads
 * them.
 */
package com.dordator.android.spsp;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.ConsultHelpe.ConsultHelpAddActivity;
import com.dordator.android.spsp.app.activitys.ConsultHelpe.ConsultHelpDetailActivity;
import com.dordator.android.spsp.app.activitys.ConsultHelpe.ConsultHelpListActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Consultations: ask the police, the list with delete and the detail with the answer. */
@RunWith(RobolectricTestRunner.class)
public class ConsultHelpTest {

    /**
     * Builds the list from the intent the hall started, so it gets the hall's extras, and returns
     * the controller so a test can cycle the activity's lifecycle.
     */
    private static ActivityController<ConsultHelpListActivity> list(Store store) throws Exception {
        MainActivity main = Backend.hall(store, "咨询求助", "1", "CONSULT_HELP");
        ActivityController<ConsultHelpListActivity> c = Robolectric.buildActivity(ConsultHelpListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        UITableView table = c.get().findViewById(R.id.ConsultrecyclerView);
        // Waits for the table's first refresh to end, so callers see loaded rows rather than an
        // empty list in the middle of loading.
        Backend.waitFor(() -> !table.isRefreshing());
        return c;
    }

    private static RecyclerView rows(ConsultHelpListActivity list) {
        return ((UITableView) list.findViewById(R.id.ConsultrecyclerView)).getRecyclerView();
    }

    /** A question of a type, title and content shows in the list as not yet handled. */
    @Test
    public void asksThePolice() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        ActivityController<ConsultHelpListActivity> listing = list(store);
        CardsTest.menu(listing.get(), R.menu.menu_add, R.id.tb_add);
        ConsultHelpAddActivity add = StartTest.next(listing.get(), ConsultHelpAddActivity.class);

        add.findViewById(R.id.txtRecType).performClick();
        // Picks the dialog entry at index 2, which the store must record as recType "3" and the
        // list must label with the traffic type.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((EditText) add.findViewById(R.id.edtTitle)).setText("驾照换证");
        ((EditText) add.findViewById(R.id.edtContent)).setText("驾照到期怎么换证？");
        add.findViewById(R.id.btnCommit).performClick();
        // The add screen finishes only after the submit is answered, so from here on the record
        // exists in the store.
        Backend.waitFor(add::isFinishing);
        assertEquals("3", store.all("consult_help").get(0).getString("recType"));

        // Pausing and resuming the list makes it load again; without this the new question would
        // not show.
        listing.pause().resume();
        RecyclerView rows = rows(listing.get());
        Backend.waitFor(() -> rows.getChildCount() == 1);
        List<String> shown = StartTest.texts(rows.getChildAt(0));
        // The one row must show the type label, the title, the content and the not-handled state
        // together.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("交通", "驾照换证", "驾照到期怎么换证？", "未处理")));
    }

    /** A handled question opens with the police's answer; a long press deletes another. */
    @Test
    public void opensTheAnswerAndDeletes() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        // The content is seeded percent-encoded, yet the detail is checked for readable text, so
        // the screen is expected to decode it.
        store.add("consult_help", JSONObject.parseObject("{\"id\":\"ch1\",\"userRefId\":\"u1\",\"recType\":\"2\",\"state\":\"2\",\"title\":\"户口迁移\","
                + "\"content\":\"%E5%A6%82%E4%BD%95%E8%BF%81%E6%88%B7%E5%8F%A3\",\"replyContent\":\"请带户口本到派出所办理。\",\"createTime\":2}"));
        store.add("consult_help", JSONObject.parseObject("{\"id\":\"ch2\",\"userRefId\":\"u1\",\"recType\":\"1\",\"state\":\"1\",\"title\":\"噪音\","
                + "\"content\":\"x\",\"createTime\":1}"));
        ActivityController<ConsultHelpListActivity> listing = list(store);
        RecyclerView rows = rows(listing.get());
        // Rows come newest first: ch1 (createTime 2) is child 0 and ch2 (createTime 1) is child 1.
        Backend.waitFor(() -> rows.getChildCount() == 2);

        rows.getChildAt(0).performClick();
        ConsultHelpDetailActivity detail = StartTest.next(listing.get(), ConsultHelpDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        // The answer loads after the screen opens, so the test waits for it before it checks the
        // other fields.
        Backend.waitFor(() -> StartTest.texts(root).contains("请带户口本到派出所办理。"));
        assertTrue(StartTest.texts(root).containsAll(java.util.Arrays.asList("户政", "已处理", "户口迁移", "如何迁户口")));

        rows.getChildAt(1).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the store deletion and the list refresh must happen; a removed record with a stale
        // row would keep this waiting.
        Backend.waitFor(() -> store.byId("consult_help", "ch2") == null && rows.getChildCount() == 1);
    }
}
