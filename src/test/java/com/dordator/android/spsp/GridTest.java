/*
 * Drives the grid-worker screens end to end under Robolectric. Each test starts from
 * `Backend.fresh()`, signs a user in, opens a hall entry and works the forms by typing into fields
 * and clicking. It then checks both the records in the store and the rows the lists render.
 * `reportHouses` submits one rental house (category 1, popup row `rl_1`) and one self-occupied
 * house (category 2, `rl_2`). `reportThing` submits one thing report with one photo and one video.
 * The police tests reuse those helpers, then sign in u3 with role "3" and browse the same records.
 * Some assertions read a record fetched before a later edit, so they expect the edit to land on
 * that same object.
 */
package com.dordator.android.spsp;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivity;
import com.dordator.android.spsp.app.activitys.Comm.PlayVideoActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeFangAddDetailActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeFangAddDetailZiZhuActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeFangListActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeFangPoliceDetailActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeFangTypeListActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeFangTypePoliceListActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeFangZiZhuPoliceDetailActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeWuShiAddActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeWuShiListActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeWuShiPoliceDetailActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeWuShiPoliceListActivity;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Grid workers' reports: houses, things and events, and the police views of both. */
@RunWith(RobolectricTestRunner.class)
public class GridTest {

    /**
     * Reads the text of the TextView with this id under the given view. A missing id fails with a
     * NullPointerException, and a non-TextView fails with a ClassCastException.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Sets the field's text in one call rather than by simulated keystrokes, so only the
     * text-change path of the EditText runs.
     */
    private static void type(android.app.Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** The rows of the house list on the given tab of the worker's house screen. */
    private static RecyclerView tab(WangGeFangTypeListActivity houses, int index) throws Exception {
        // Selecting the page alone is not enough: the pager creates its fragment through the
        // fragment manager, and that work only runs once the main looper is idled.
        ViewPager pager = houses.findViewById(R.id.pager);
        pager.setCurrentItem(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment page = null;
        for (Fragment f : houses.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their one-based "type" argument, so tab 0 is type 1 (rental)
            // and tab 1 is type 2. If several fragments match, the last one wins.
            if (f.getArguments() != null && f.getArguments().getInt("type") == index + 1) {
                page = f;
            }
        }
        // If no fragment carried the matching type, `page` is still null here and the test fails
        // with a NullPointerException.
        UITableView table = page.getView().findViewById(R.id.RecyclerView);
        return table.getRecyclerView();
    }

    /** The worker's 房屋上报 screen from the hall; its add button's popup opens the rental (rl_1) or self-occupied (rl_2) form. */
    private static WangGeFangAddDetailActivity addForm(WangGeFangTypeListActivity houses, int choice) {
        // Fires the toolbar's add item as a tap would. The popup it shows is then taken as the
        // latest popup window the application shadow recorded.
        houses.toolbar.getMenu().performIdentifierAction(R.id.tb_add, 0);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // `choice` is a view id inside the popup's content. Clicking it starts the form activity
        // rather than opening it directly.
        pop.getContentView().findViewById(choice).performClick();
        // `getNextStartedActivity` consumes the recorded intent, so the next call in `fill` or a
        // later `addForm` sees only newer starts.
        Intent intent = shadowOf(houses).getNextStartedActivity();
        // `rl_1` maps to the rental form; any other id maps to the self-occupied subclass. The
        // assertion below checks that the popup picked the same class.
        Class<? extends WangGeFangAddDetailActivity> cls = choice == R.id.rl_1
                ? WangGeFangAddDetailActivity.class : WangGeFangAddDetailZiZhuActivity.class;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the form the same extras the list passed it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Fills a house form: owner, address, community, the date of the picker, one tenant; then submits. */
    private static void fill(WangGeFangAddDetailActivity form, String owner, String community, String tenant) throws Exception {
        type(form, R.id.wangge_fang_name, owner);
        type(form, R.id.wangge_fang_idno, "370102197001011111");
        type(form, R.id.wangge_fang_mobile, "13800000070");
        type(form, R.id.wangge_fang_address, community + "3单元");
        type(form, R.id.wangge_fang_shequ, community);
        // Clicking the time field opens a date dialog. Pressing its positive button accepts the
        // preset date, which later shows up as a positive `lendTime`.
        form.findViewById(R.id.wangge_fang_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's callback write the date before the tenant fields are filled and
        // the form is submitted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(form, R.id.wangge_fang_tenant_name, tenant);
        type(form, R.id.wangge_fang_tenant_idno, "370102199502022222");
        type(form, R.id.wangge_fang_tenant_mobile, "13800000071");
        // The tenant is added to the form's list before commit. That is why the stored record's
        // `list` holds one tenant at index 0.
        form.findViewById(R.id.wangge_fang_tenant_add).performClick();
        form.findViewById(R.id.btn_commit).performClick();
        // Finishing is taken as the form's sign that the submission went through. Later asserts
        // read the store only after this point.
        Backend.waitFor(form::isFinishing);
    }

    /** The resident as a grid worker reports a rental and a self-occupied house. */
    private static ActivityController<WangGeFangTypeListActivity> reportHouses(Store store) throws Exception {
        // The signed-in user's record is changed after sign-in. The tests later expect this
        // `realName` as `userName` and as the reporter name on the detail screens.
        JSONObject me = Backend.signIn(store, "u1", "13800000001");
        me.put("realName", "张居民");
        // The arguments are the hall entry's title, role "1" and its code. The started list
        // activity is taken from the main activity's next started intent.
        MainActivity main = Backend.hall(store, "房屋上报", "1", "WANGGE_FANG");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The controller is returned so tests can pause and resume the list to make it reload.
        ActivityController<WangGeFangTypeListActivity> houses = Robolectric.buildActivity(WangGeFangTypeListActivity.class, intent).setup();
        // Two submissions, so the store ends with exactly two `grid_lessors` records, one per
        // category.
        fill(addForm(houses.get(), R.id.rl_1), "房东甲", "东关社区", "租客乙");
        fill(addForm(houses.get(), R.id.rl_2), "房主丙", "西城社区", "家属丁");
        return houses;
    }

    /** A rental and a self-occupied house are added from the popup, listed on their tabs, and the rental is modified. */
    @Test
    public void reportsAndModifiesHouses() throws Exception {
        Store store = Backend.fresh();
        ActivityController<WangGeFangTypeListActivity> controller = reportHouses(store);
        // Category "1" comes from the `rl_1` path, the rental form.
        JSONObject rental = store.find("grid_lessors", "category", "1");
        assertEquals("房东甲", rental.getString("lessorName"));
        assertEquals("u1", rental.getString("userRefId"));
        assertEquals("张居民", rental.getString("userName"));
        // `lendTime` is set only through the date dialog in `fill`, so a positive value shows that
        // the picked date was stored.
        assertTrue(rental.getLongValue("lendTime") > 0);
        assertEquals("租客乙", rental.getJSONArray("list").getJSONObject(0).getString("tenantryName"));
        assertEquals("房主丙", store.find("grid_lessors", "category", "2").getString("lessorName"));

        // The submissions happened while the list sat behind the forms. Pausing and resuming makes
        // it load again before its tabs are read.
        controller.pause().resume();
        WangGeFangTypeListActivity houses = controller.get();
        RecyclerView rentals = tab(houses, 0);
        Backend.waitFor(() -> rentals.getChildCount() == 1);
        assertEquals("房东甲", text(rentals.getChildAt(0), R.id.tv_name));
        RecyclerView own = tab(houses, 1);
        Backend.waitFor(() -> own.getChildCount() == 1);
        // The self-occupied tab relabels the row's last column, which tells its rows apart from
        // rental rows.
        assertEquals("购房时间", text(own.getChildAt(0), R.id.tv_last_title));

        // Clicking a row's `rl_main` opens the same add form in modify mode.
        rentals.getChildAt(0).findViewById(R.id.rl_main).performClick();
        WangGeFangAddDetailActivity modify = StartTest.next(houses, WangGeFangAddDetailActivity.class);
        // The modify form fills its fields after loading, so the test waits for the owner name
        // before editing. Editing earlier would be overwritten.
        Backend.waitFor(() -> ((EditText) modify.findViewById(R.id.wangge_fang_name)).getText().toString().equals("房东甲"));
        type(modify, R.id.wangge_fang_mobile, "13800000099");
        modify.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(modify::isFinishing);
        // Still two records: modifying updates the existing record rather than adding one.
        assertEquals(2, store.all("grid_lessors").size());
        assertEquals("13800000099", rental.getString("lessorMobile"));
        // The tenant list survives a modify that never touched the tenant fields.
        assertEquals("租客乙", rental.getJSONArray("list").getJSONObject(0).getString("tenantryName"));

        // the hall's 出租房屋 list shows the worker's houses of both kinds and opens the rental form;
        // a house without a rent time shows it blank
        store.find("grid_lessors", "category", "2").remove("lendTime");
        // The same hall, opened with another title and code, shows all of the worker's houses in
        // one list.
        MainActivity main = Backend.hall(store, "出租房屋", "1", "WANGGE_FANG_RENT");
        WangGeFangListActivity all = StartTest.next(main, WangGeFangListActivity.class);
        RecyclerView rows = ((UITableView) all.findViewById(R.id.RecyclerView)).getRecyclerView();
        Backend.waitFor(() -> rows.getChildCount() == 2);
        // Row order is not fixed, so either of the two rows may be the one with the blank rent
        // time.
        assertTrue(text(rows.getChildAt(0), R.id.tv_renttime).isEmpty() || text(rows.getChildAt(1), R.id.tv_renttime).isEmpty());
        rows.getChildAt(0).findViewById(R.id.rl_main).performClick();
        StartTest.next(all, WangGeFangAddDetailActivity.class);

        // once the rental is gone, the rental tab comes back empty
        store.remove("grid_lessors", rental);
        // The resume reload runs the same query again. `rentals` is still the rental tab's
        // RecyclerView, so its row count drops to zero.
        controller.pause().resume();
        Backend.waitFor(() -> rentals.getChildCount() == 0);
    }

    /** The resident as a grid worker reports a thing with a photo and a video from the list's add button. */
    private static ActivityController<WangGeWuShiListActivity> reportThing(Store store) throws Exception {
        JSONObject me = Backend.signIn(store, "u1", "13800000001");
        me.put("realName", "张居民");
        MainActivity main = Backend.hall(store, "物事上报", "1", "WANGGE_WUSHI");
        ActivityController<WangGeWuShiListActivity> controller = Robolectric.buildActivity(WangGeWuShiListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        WangGeWuShiListActivity list = controller.get();
        // The list's add item starts the add activity, which `StartTest.next` picks up from the
        // list.
        list.toolbar.getMenu().performIdentifierAction(R.id.tb_add, 0);
        WangGeWuShiAddActivity add = StartTest.next(list, WangGeWuShiAddActivity.class);
        type(add, R.id.wangge_wushi_type, "安全隐患");
        type(add, R.id.wangge_wushi_remark, "楼道堆放杂物");
        type(add, R.id.wangge_wushi_shequ, "东关社区");
        add.findViewById(R.id.wangge_wushi_add_image).performClick();
        // `takeSuccess` hands the form a file path as if the picker had returned it. The test then
        // waits for the upload's answer before the next attachment.
        add.takeSuccess(MineTest.png());
        Backend.waitFor(() -> Backend.answered(add));
        add.findViewById(R.id.wangge_wushi_add_video).performClick();
        // The video is a small temporary file with a few bytes. Only its upload and the stored
        // path are checked, not what it plays.
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        add.takeSuccess(video.getAbsolutePath());
        Backend.waitFor(() -> Backend.answered(add));
        // Commit comes only after both uploads are answered, so the report carries one image and
        // one attachment.
        add.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(add::isFinishing);
        return controller;
    }

    /** A thing is reported with a photo and a video, listed, and its description modified. */
    @Test
    public void reportsAndModifiesAThing() throws Exception {
        Store store = Backend.fresh();
        ActivityController<WangGeWuShiListActivity> controller = reportThing(store);
        // A fresh store with one submission, so the only `grid_things` record is this report.
        JSONObject thing = store.all("grid_things").get(0);
        assertEquals("安全隐患", thing.getString("typeName"));
        assertEquals(1, thing.getJSONArray("imageList").size());
        assertEquals(1, thing.getJSONArray("attachmentList").size());
        assertEquals("u1", thing.getString("userRefId"));

        // Pause and resume reload the list with the new report.
        controller.pause().resume();
        WangGeWuShiListActivity list = controller.get();
        UITableView table = list.findViewById(R.id.RecyclerView);
        Backend.waitFor(() -> table.getRecyclerView().getChildCount() == 1);
        table.getRecyclerView().getChildAt(0).findViewById(R.id.rl_main).performClick();
        WangGeWuShiAddActivity modify = StartTest.next(list, WangGeWuShiAddActivity.class);
        // As with houses, wait for the loaded description before changing it.
        Backend.waitFor(() -> ((EditText) modify.findViewById(R.id.wangge_wushi_remark)).getText().toString().equals("楼道堆放杂物"));
        type(modify, R.id.wangge_wushi_remark, "杂物已清理");
        modify.findViewById(R.id.btn_commit).performClick();
        Backend.waitFor(modify::isFinishing);
        assertEquals("杂物已清理", thing.getString("description"));
        // Editing the description keeps the earlier video attachment, one entry as before.
        assertEquals(1, thing.getJSONArray("attachmentList").size());
    }

    /** The police find the worker's houses by community on each tab and open their details with tenants. */
    @Test
    public void policeBrowseReportedHouses() throws Exception {
        Store store = Backend.fresh();
        // The returned controller is not needed here; only the records it leaves in the store
        // matter.
        reportHouses(store);
        // u3 with role "3" and a police hall code sees every worker's houses, not just its own.
        Backend.signIn(store, "u3", "13800000003");
        MainActivity main = Backend.hall(store, "网格房屋", "3", "GA_WANGGE_FANG");
        WangGeFangTypePoliceListActivity police = StartTest.next(main, WangGeFangTypePoliceListActivity.class);
        View decor = police.getWindow().getDecorView();
        // The rental tab loads first, so the rental owner's name appears somewhere in the window.
        Backend.waitFor(() -> StartTest.texts(decor).contains("房东甲"));

        police.toolbar.getMenu().performIdentifierAction(R.id.tb_search, 0);
        // Search is started for a result. The asserted `fromType` value is what the search screen
        // is expected to receive.
        Intent asked = shadowOf(police).getNextStartedActivityForResult().intent;
        assertEquals(5888, asked.getIntExtra("fromType", 0));
        // The search screen is built from that exact intent. Its `tb_add` item acts as submit, and
        // the query matches only the self-occupied community.
        CommSearchActivity search = Robolectric.buildActivity(CommSearchActivity.class, asked).setup().get();
        ((EditText) search.findViewById(R.id.edtValue)).setText("西城");
        search.toolbar.getMenu().performIdentifierAction(R.id.tb_add, 0);
        // The rental is in the other community, so the filtered reload drops its owner from the
        // window.
        Backend.waitFor(() -> !StartTest.texts(decor).contains("房东甲"));

        // Moving to the second tab shows the self-occupied house that still matches the filter.
        ViewPager pager = police.findViewById(R.id.wangge_fang_pager);
        pager.setCurrentItem(1);
        Backend.waitFor(() -> StartTest.texts(decor).contains("房主丙"));
        StartTest.clickRow(decor, "房主丙");
        WangGeFangZiZhuPoliceDetailActivity own = StartTest.next(police, WangGeFangZiZhuPoliceDetailActivity.class);
        View ownDecor = own.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(ownDecor).contains("家属丁"));
        // The address is the community followed by "3单元", as `fill` typed it.
        assertEquals("西城社区3单元", text(ownDecor, R.id.police_wang_ge_fang_gou_address));
        assertEquals("张居民", text(ownDecor, R.id.police_wang_ge_fang_gou_shangbao_ren));

    }

    /** The police list of things opens a report's detail with its photo and plays its video. */
    @Test
    public void policeViewAReportedThing() throws Exception {
        Store store = Backend.fresh();
        reportThing(store);
        Backend.signIn(store, "u3", "13800000003");
        MainActivity main = Backend.hall(store, "网格物事", "3", "GA_WANGGE_WUSHI");
        WangGeWuShiPoliceListActivity list = StartTest.next(main, WangGeWuShiPoliceListActivity.class);
        UITableView table = list.findViewById(R.id.RecyclerView);
        Backend.waitFor(() -> table.getRecyclerView().getChildCount() == 1);
        // Here the whole row is the click target, not an `rl_main` child.
        table.getRecyclerView().getChildAt(0).performClick();
        WangGeWuShiPoliceDetailActivity detail = StartTest.next(list, WangGeWuShiPoliceDetailActivity.class);
        View decor = detail.getWindow().getDecorView();
        Backend.waitFor(() -> text(decor, R.id.detail_wangge_wushi_police_remark).equals("楼道堆放杂物"));
        assertEquals("张居民", text(decor, R.id.detail_wangge_wushi_police_shangbao_ren));
        com.dordator.android.weight.listViews.RecyclerView videos = detail.findViewById(R.id.detail_wangge_wushi_police_video_recyclerview);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_wangge_wushi_video).getVisibility());
        // The first row of the video list has an `addico` view whose click starts the player.
        videos.getRecyclerView().getChildAt(0).findViewById(R.id.addico).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the stored attachment path unchanged as its `url` extra.
        assertEquals(store.all("grid_things").get(0).getJSONArray("attachmentList").getJSONObject(0).getString("path"),
                play.getStringExtra("url"));

        // a thing without pictures or time: its reused row keeps neither from before
        assertTrue(!text(table.getRecyclerView().getChildAt(0), R.id.tv_time).isEmpty());
        // Removing these two fields from the stored record makes the next load bind a row with no
        // picture and no time into a reused view.
        store.all("grid_things").get(0).remove("imageList");
        store.all("grid_things").get(0).remove("createTime");
        // `initLoad` starts the reload. The wait requires refreshing to be over, so the blank time
        // is not read from the old row.
        table.initLoad();
        Backend.waitFor(() -> !table.isRefreshing() && table.getRecyclerView().getChildCount() == 1
                && text(table.getRecyclerView().getChildAt(0), R.id.tv_time).isEmpty());
        // No drawable is left over from the earlier photo.
        assertNull(((ImageView) table.getRecyclerView().getChildAt(0).findViewById(R.id.iv)).getDrawable());
    }
}
