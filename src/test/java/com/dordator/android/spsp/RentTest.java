/*
 * Exercises the resident's face-to-face rental screens against a fresh in-memory Store. open()
 * reaches RentListActivity from the hall and taps away the guide dialog, rows() waits for the
 * table's refresh to end before handing out its RecyclerView, and text() reads a view's text by
 * id. One test seeds rentals and checks per-user filtering, state labels, dialing and the detail
 * screen. The other fills the add form, supplies a photo and checks the stored record and the
 * reloaded list.
 */
package com.dordator.android.spsp;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.DMRent.RentDeatilActivity;
import com.dordator.android.spsp.app.activitys.DMRent.RentListActivity;
import com.dordator.android.spsp.app.activitys.DMRent.RentaddActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Face-to-face rentals: my rentals, call, detail; register one. */
@RunWith(RobolectricTestRunner.class)
public class RentTest {

    /** My rentals from the hall, the guide (shown until it is tapped) tapped away. */
    private static ActivityController<RentListActivity> open(Store store) throws Exception {
        // The started intent is checked for its target and then built with a controller, so
        // callers can pause and resume the list to reload it.
        MainActivity main = Backend.hall(store, "当面租房", "1", "DM_RENT");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RentListActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<RentListActivity> listing = Robolectric.buildActivity(RentListActivity.class, intent).setup();
        // Every dialog shown so far is scanned, and only one that is showing and holds the guide
        // view is tapped, so the guide no longer covers the list.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.guide) != null) {
                d.findViewById(R.id.guide).performClick();
            }
        }
        return listing;
    }

    /**
     * Waits until the pull-to-refresh table stops refreshing, so the RecyclerView it returns holds
     * the loaded rows rather than an empty or stale set.
     */
    private static RecyclerView rows(RentListActivity list) throws Exception {
        UITableView table = list.findViewById(R.id.ConduitLeaseTableview);
        Backend.waitFor(() -> !table.isRefreshing());
        return table.getRecyclerView();
    }

    /**
     * Casts to TextView, so an id naming another kind of view throws ClassCastException, and an id
     * not found gives a NullPointerException.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** My rentals show rented / returned; the phone button dials the landlord; a row opens its detail. */
    @Test
    public void listsCallsAndShowsARental() throws Exception {
        Store store = Backend.fresh();
        // Three rentals, two of u1 with states 1 and 2 and one of u2: only u1's two may show, r1
        // with createTime 2 above r2 with 1, state 1 as 已出租 and 2 as 已退租. The address is a JSON
        // string whose name and detail the row joins.
        store.add("dm_rent", JSON.parseObject("{\"id\":\"r1\",\"userRefId\":\"u1\",\"czrName\":\"王房东\",\"czrIdNo\":\"370102197801017878\",\"czrMobile\":\"13800000034\","
                + "\"address\":\"{\\\"addressName\\\":\\\"历下区\\\",\\\"addressDetail\\\":\\\"某路1号\\\"}\",\"czTime\":1578268800000,\"state\":\"1\",\"createTime\":2}"));
        store.add("dm_rent", JSON.parseObject("{\"id\":\"r2\",\"userRefId\":\"u1\",\"czrName\":\"赵房东\",\"state\":\"2\",\"createTime\":1}"));
        store.add("dm_rent", JSON.parseObject("{\"id\":\"r3\",\"userRefId\":\"u2\",\"czrName\":\"别人的\",\"state\":\"1\",\"createTime\":3}"));
        Backend.signIn(store, "u1", "13800000001");
        RentListActivity list = open(store).get();
        RecyclerView rows = rows(list);
        Backend.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("已出租", text(rows.getChildAt(0), R.id.state));
        assertEquals("历下区某路1号", text(rows.getChildAt(0), R.id.lease_Address));
        assertEquals("已退租", text(rows.getChildAt(1), R.id.state));

        // The phone icon must start ACTION_DIAL with the landlord's mobile as a tel: URI, which
        // opens the dialer without placing a call.
        rows.getChildAt(0).findViewById(R.id.imag2).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000034", dial.getDataString());

        rows.getChildAt(0).performClick();
        RentDeatilActivity detail = StartTest.next(list, RentDeatilActivity.class);
        // The detail loads asynchronously, so the landlord name is polled before the date and
        // state are read.
        Backend.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.rent_czr_name).equals("王房东"));
        assertEquals("2020-01-06", text(detail.getWindow().getDecorView(), R.id.rent_date));
        assertEquals("已出租", text(detail.getWindow().getDecorView(), R.id.state));
    }

    /** A rental registered with the landlord, the address and my ID photo shows in my list as rented. */
    @Test
    public void registersARental() throws Exception {
        Store store = Backend.fresh();
        // The tenant's name is only in the saved profile and never typed into the form, yet the
        // stored record must carry it as zjrName.
        JSONObject me = Backend.signIn(store, "u1", "13800000001");
        me.put("realName", "张居民");
        me.put("idCard", "370102199001011231");
        Backend.save(me);
        ActivityController<RentListActivity> listing = open(store);
        RentListActivity list = listing.get();
        rows(list);
        CardsTest.menu(list, R.menu.menu_add, R.id.tb_add);
        RentaddActivity add = StartTest.next(list, RentaddActivity.class);
        ((EditText) add.findViewById(R.id.rent_czr_name)).setText("王房东");
        ((EditText) add.findViewById(R.id.rent_czr_id)).setText("370102197801017878");
        ((EditText) add.findViewById(R.id.rent_czr_mobile)).setText("13800000034");
        ((EditText) add.findViewById(R.id.rent_area)).setText("历下区");
        ((EditText) add.findViewById(R.id.rent_address_detail)).setText("某路1号");
        // takeSuccess hands the form a PNG as the ID photo; the upload must be answered before
        // commit, and the stored file's path must end up in zjrIdCardPath.
        add.takeSuccess(MineTest.png());
        Backend.waitFor(() -> Backend.answered(add));
        add.findViewById(R.id.rent_commit).performClick();
        Backend.waitFor(add::isFinishing);

        JSONObject rent = store.all("dm_rent").get(0);
        assertEquals("王房东", rent.getString("czrName"));
        assertEquals("张居民", rent.getString("zjrName"));
        assertEquals(store.all("files").get(0).getString("path"), rent.getString("zjrIdCardPath"));
        // Pausing and resuming reloads the list, which must now hold the single new row shown as
        // rented.
        listing.pause().resume();
        RecyclerView rows = rows(list);
        Backend.waitFor(() -> rows.getChildCount() == 1);
        assertEquals("已出租", text(rows.getChildAt(0), R.id.state));
        assertTrue(text(rows.getChildAt(0), R.id.lease_Address).equals("历下区某路1号"));
    }
}
