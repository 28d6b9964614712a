/*
 * Drives the my-cards screens under Robolectric against a store seeded in each test. The tests
 * cover the list built from stored cards, removal by long press and a confirm dialog, the detail
 * view, and adding and then modifying a card. Adding goes through an options menu, a type dialog,
 * a number field, a photo and commit. Each screen is built from the intent the previous screen
 * started, by popping that intent with next. List checks first wait until the table has stopped
 * refreshing, so rows are read only after a load.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.MyCards.MyCardsAddActivity;
import com.dordator.android.spsp.app.activitys.MyCards.MyCardsDetailActivity;
import com.dordator.android.spsp.app.activitys.MyCards.MyCardsListActivity;
import com.dordator.android.spsp.app.activitys.MyCards.MyCardsModifyActivity;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My cards: delete and details, add and modify. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /** Picks an item of an options menu (by its id, with the group the menu file gives it). */
    static void menu(Activity activity, int menuRes, int itemId) {
        // A bare MenuBuilder is inflated from the given resource so that a real MenuItem can reach
        // the activity's onOptionsItemSelected without a toolbar being shown.
        Menu menu = new MenuBuilder(activity);
        activity.getMenuInflater().inflate(menuRes, menu);
        // findItem yields null if itemId is not in menuRes, and the activity then receives null.
        activity.onOptionsItemSelected(menu.findItem(itemId));
    }

    /**
     * Pops the next intent that from started, asserts that it targets cls, and builds that
     * activity through create, start, resume and visible. If nothing was started, intent is null
     * and the test fails on getComponent.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * The view found by id is cast to TextView, so an EditText id also works here.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the UITableView reports no refresh, so the first load has landed. It then
     * returns the inner RecyclerView, whose children are the laid-out rows in adapter order.
     */
    private static RecyclerView rows(Activity list) throws Exception {
        UITableView table = list.findViewById(R.id.CardrecyclerView);
        Backend.waitFor(() -> !table.isRefreshing());
        return table.getRecyclerView();
    }

    /** A rejected card is deleted by a long press; a row opens its details with state, checker's note and images. */
    @Test
    public void deletesACardAndShowsDetails() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        // c1 is category "2", authState 2, createTime 2. c2 is category "3", authState 3,
        // createTime 1, and carries a note. The checks below expect c1 at row 0 and c2 at row 1.
        // They also tie authState 2 to 已核验 and authState 3 to 未通过.
        store.add("my_cards", JSON.parseObject("{\"id\":\"c1\",\"userRefId\":\"u1\",\"category\":\"2\",\"cardNum\":\"91370100MA3C\","
                + "\"authState\":2,\"createTime\":2,\"imageList\":[{\"path\":\"upload/a.png\"}]}"));
        store.add("my_cards", JSON.parseObject("{\"id\":\"c2\",\"userRefId\":\"u1\",\"category\":\"3\",\"cardNum\":\"370102199001011231\","
                + "\"authState\":3,\"authIntro\":\"照片模糊\",\"createTime\":1}"));
        MyCardsListActivity list = Robolectric.buildActivity(MyCardsListActivity.class).setup().get();
        RecyclerView rows = rows(list);
        assertEquals("已核验", text(rows.getChildAt(0), R.id.examine_state));
        assertEquals("未通过", text(rows.getChildAt(1), R.id.examine_state));

        // Row 1 is c2, the rejected card. The long press opens a dialog, and its R.id.tv view
        // confirms the removal.
        rows.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv).performClick();
        // Both conditions are required: the store must lose c2, and the adapter must shrink to one
        // item. So the removal must reach the backend and also refresh the list.
        Backend.waitFor(() -> store.byId("my_cards", "c2") == null && rows.getAdapter().getItemCount() == 1);

        // With c2 gone, row 0 is c1, which has one image and a category shown as 营业执照.
        rows.getChildAt(0).performClick();
        MyCardsDetailActivity detail = next(list, MyCardsDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        // The detail fills in asynchronously. Waiting on the card number ensures the other fields
        // are read only after the load.
        Backend.waitFor(() -> text(root, R.id.card_number).equals("91370100MA3C"));
        assertEquals("营业执照", text(root, R.id.card_type));
        assertEquals("已核验", text(root, R.id.audit_state));
        // This RecyclerView is the app's own widget, fully qualified because the support
        // RecyclerView is imported under the same simple name. c1's single imageList entry gives
        // one item.
        assertEquals(1, ((com.dordator.android.weight.listViews.RecyclerView) detail.findViewById(R.id.card_pic))
                .getRecyclerView().getAdapter().getItemCount());
    }

    /** A new card (type, number, uploaded photo) shows in the list as waiting; once rejected it is modified and waits again. */
    @Test
    public void addsThenModifiesACard() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        // The controller is kept so that the same list can later be paused and resumed to make it
        // load again.
        ActivityController<MyCardsListActivity> listing = Robolectric.buildActivity(MyCardsListActivity.class).setup();
        MyCardsListActivity list = listing.get();
        // Waits only for the first, empty load to end before the add screen is opened; the
        // returned rows are not needed.
        rows(list);
        menu(list, R.menu.menu_add, R.id.tb_add);
        MyCardsAddActivity add = next(list, MyCardsAddActivity.class);

        add.findViewById(R.id.txtType).performClick();
        // The type dialog's item at index 1 is expected to store category "2", as asserted after
        // commit.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((EditText) add.findViewById(R.id.edtCardNum)).setText("91370100MA3C");
        add.takeSuccess(MineTest.png());
        // Commit waits until Backend.answered(add) holds after the picture is handed in. The image
        // path asserted below is the path of the first stored file.
        Backend.waitFor(() -> Backend.answered(add));
        add.findViewById(R.id.btnCommit).performClick();
        // A successful commit finishes the add screen, so isFinishing marks the end of the save.
        Backend.waitFor(add::isFinishing);
        JSONObject card = store.all("my_cards").get(0);
        assertEquals("2", card.getString("category"));
        assertEquals("u1", card.getString("userRefId"));
        assertEquals(store.all("files").get(0).getString("path"), card.getJSONArray("imageList").getJSONObject(0).getString("path"));

        // The test relies on the list reloading on resume; otherwise the new card would not appear
        // in the rows.
        listing.pause().resume();
        RecyclerView rows = rows(list);
        Backend.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("待核验", text(rows.getChildAt(0), R.id.examine_state));

        // authState 3 is written into the card object to mark it rejected, and the reopened detail
        // is then expected to read 未通过.
        card.put("authState", 3);
        rows.getChildAt(0).performClick();
        MyCardsDetailActivity detail = next(list, MyCardsDetailActivity.class);
        Backend.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.audit_state).equals("未通过"));
        detail.findViewById(R.id.btn_modify).performClick();
        MyCardsModifyActivity modify = next(detail, MyCardsModifyActivity.class);
        // The modify screen loads the card before the number is overwritten, so the edit is made
        // on a filled form.
        Backend.waitFor(() -> Backend.answered(modify));
        ((EditText) modify.findViewById(R.id.edtCardNum)).setText("91370100MA3D");
        modify.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(modify::isFinishing);
        assertEquals("91370100MA3D", card.getString("cardNum"));
        // getString returns the value as text whether it was stored as a number or a string. Here
        // the modified card is back from 3 to "1".
        assertEquals("1", card.getString("authState"));
    }
}
