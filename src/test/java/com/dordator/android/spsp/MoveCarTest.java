/*
 * Robolectric tests that drive the move-car screens against the Backend helper's Store. A request
 * is filled in and committed from the hall menu, then shown and re-sent in the list, and opened,
 * called and closed in the detail. Each test starts from Backend.fresh and signs in user u1, so
 * each sets up its own records. Each later screen is taken with StartTest.next from the screen
 * before it, so the steps must run in order. The list helpers wait for the asynchronous loads
 * before reading rows, since the table fills after the screen is built.
 */
package com.dordator.android.spsp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.MoveCar.MoveCarAddActivity;
import com.dordator.android.spsp.app.activitys.MoveCar.MoveCarDetailActivity;
import com.dordator.android.spsp.app.activitys.MoveCar.MoveCarListActivity;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Move a car: ask for it, the list with re-sending, the detail with re-send, call and done. */
@RunWith(RobolectricTestRunner.class)
public class MoveCarTest {

    /**
     * Reads the text of a TextView found by id inside a row or a window; a missing id or a view
     * that is not a TextView throws.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list's UITableView has finished refreshing and bound at least one row, then
     * returns its inner RecyclerView; reading getChildAt(0) any earlier could give null, and an
     * empty list would keep this wait from ever succeeding.
     */
    private static RecyclerView rows(MoveCarListActivity list) throws Exception {
        UITableView table = list.findViewById(R.id.uiTableView);
        Backend.waitFor(() -> !table.isRefreshing() && table.getRecyclerView().getChildCount() > 0);
        return table.getRecyclerView();
    }

    /** The form from the hall's 挪车: a missing plate is refused, then the request shows in the list and is re-sent. */
    @Test
    public void asksForACarToBeMovedAndResends() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        MainActivity main = Backend.hall(store, "挪车", "1", "MOVE_CAR");
        MoveCarAddActivity add = StartTest.next(main, MoveCarAddActivity.class);

        // Choosing item 0 of the category dialog is what later stores categoryName 小型汽车 on the
        // record.
        add.findViewById(R.id.txtCategory).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) add.findViewById(R.id.edtAddress)).setText("文化东路");
        // Category and address are set but the plate is not, so this first commit is expected to
        // stop at the plate check with a toast and store nothing.
        add.findViewById(R.id.btnCommit).performClick();
        assertEquals("请输入车牌号码！", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.edtLicensePlate)).setText("鲁a12345");
        // A picture is handed to the screen through takeSuccess, and the test waits until
        // Backend.answered holds for the screen before committing again.
        add.takeSuccess(MineTest.png());
        Backend.waitFor(() -> Backend.answered(add));
        add.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(add::isFinishing);
        // rec is the record as the store holds it; the later wait on its smsCount relies on the
        // resend changing this same object.
        JSONObject rec = store.all("move_car").get(0);
        assertEquals("u1", rec.getString("userRefId"));
        assertEquals("小型汽车", rec.getString("categoryName"));

        MoveCarListActivity list = StartTest.next(add, MoveCarListActivity.class);
        RecyclerView rows = rows(list);
        assertEquals("处理中", text(rows.getChildAt(0), R.id.tongzhi));
        assertEquals("文化东路", text(rows.getChildAt(0), R.id.location));
        // The new request shows 3 remaining sends; after one resend its smsCount goes to 1 and the
        // row is expected to show 2.
        assertEquals("还剩余3次", text(rows.getChildAt(0), R.id.times));

        rows.getChildAt(0).findViewById(R.id.sendMessage).performClick();
        Backend.waitFor(() -> rec.getIntValue("smsCount") == 1);
        // The list reloads after the resend, so the row is read again only once a child exists,
        // which keeps getChildAt(0) from returning null in the middle of a refresh.
        Backend.waitFor(() -> rows.getChildCount() > 0 && text(rows.getChildAt(0), R.id.times).equals("还剩余2次"));
    }

    /** A row opens its detail: plate, place and photo; 122 is called; marking it done closes the request. */
    @Test
    public void detailCallsAndMarksDone() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        // The seeded request has state 2 and smsCount equal to messNum (3 of 3); its address and
        // plate are stored percent-encoded, and the detail is expected to show them plain.
        store.add("move_car", JSONObject.parseObject("{\"id\":\"mc1\",\"userRefId\":\"u1\",\"state\":\"2\",\"messNum\":3,\"smsCount\":3,"
                + "\"address\":\"%E7%BB%8F%E5%8D%81%E8%B7%AF\",\"categoryName\":\"大型汽车\",\"licensePlate\":\"%E9%B2%81A6789B\","
                + "\"intro\":\"\",\"imageList\":[{\"path\":\"seed/a.png\"}],\"createTime\":1}"));
        MainActivity main = Backend.hall(store, "挪车", "1", "MOVE_CAR");
        MoveCarAddActivity add = StartTest.next(main, MoveCarAddActivity.class);
        // The list is reached through the add screen's tb_list menu item rather than by committing
        // a new request.
        CardsTest.menu(add, R.menu.menu_list, R.id.tb_list);
        MoveCarListActivity list = StartTest.next(add, MoveCarListActivity.class);
        RecyclerView rows = rows(list);
        assertEquals("已通知", text(rows.getChildAt(0), R.id.tongzhi));
        assertTrue(!rows.getChildAt(0).findViewById(R.id.sendMessage).isEnabled());

        rows.getChildAt(0).performClick();
        MoveCarDetailActivity detail = StartTest.next(list, MoveCarDetailActivity.class);
        // The detail fills its fields after loading, so the test waits on the plate before reading
        // the address and the photo list, which holds the single imageList entry.
        Backend.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.txt_chepai).equals("鲁A6789B"));
        assertEquals("经十路", ((TextView) detail.findViewById(R.id.address)).getText().toString());
        assertEquals(1, ((com.dordator.android.weight.listViews.RecyclerView) detail.findViewById(R.id.picRecyclerView))
                .getRecyclerView().getAdapter().getItemCount());

        detail.findViewById(R.id.call).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals("tel:122", call.getDataString());

        // Marking the request done closes the detail and is expected to set the stored state to 5.
        detail.findViewById(R.id.move_over).performClick();
        Backend.waitFor(detail::isFinishing);
        assertEquals("5", store.byId("move_car", "mc1").getString("state"));
    }

    /** With 12 requests stored, scrolling to the end of the list fetches page 2 and shows all 12. */
    @Test
    public void scrollingLoadsThePageAfterTheFirst() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        // Twelve requests owned by u1, with createTime 1 to 12 and no sends used yet.
        for (int i = 0; i < 12; i++) {
            store.add("move_car", JSONObject.parseObject("{\"id\":\"mc" + i + "\",\"userRefId\":\"u1\",\"state\":\"1\",\"messNum\":3,"
                    + "\"smsCount\":0,\"address\":\"x\",\"createTime\":" + (i + 1) + "}"));
        }
        MainActivity main = Backend.hall(store, "挪车", "1", "MOVE_CAR");
        MoveCarAddActivity add = StartTest.next(main, MoveCarAddActivity.class);
        CardsTest.menu(add, R.menu.menu_list, R.id.tb_list);
        MoveCarListActivity list = StartTest.next(add, MoveCarListActivity.class);
        RecyclerView rows = rows(list);
        // Only the first page is loaded, 10 rows; scrolling far past the end requests the next
        // page, which adds the remaining 2 for a total of 12.
        assertEquals(10, rows.getAdapter().getItemCount());

        rows.scrollBy(0, 100000);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 12);
    }
}
