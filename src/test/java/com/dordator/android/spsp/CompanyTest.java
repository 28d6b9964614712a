/*
 * Robolectric tests for the company-membership and unit-authentication screens, run against an
 * in-memory Store served by Backend. seed builds the shared fixture: owner u1 of authenticated
 * company e1, staff rows for u1 and employee u2, and u9's company e2. Individual tests edit those
 * records before opening a screen. Screens are opened either by building an activity with explicit
 * extras or by clicking through from MainActivity, and next and menu follow the app's own
 * navigation. Each test waits with Backend.waitFor for replies, then asserts on displayed text and
 * on the Store records the screens wrote.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivity;
import com.dordator.android.spsp.app.activitys.CompanyAuth.CompanyAuthActivity;
import com.dordator.android.spsp.app.activitys.CompanyAuth.CompanyAuthDetailActivity;
import com.dordator.android.spsp.app.activitys.CompanyAuth.CompanyAuthListActivity;
import com.dordator.android.spsp.app.activitys.CompanyAuth.CompanyAuthMapActivity;
import com.dordator.android.spsp.app.activitys.CompanyAuth.CompanyAuthSbActivity;
import com.dordator.android.spsp.app.activitys.CompanyAuth.StaffAdd;
import com.dordator.android.spsp.app.activitys.CompanyAuth.StaffAddListActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.EmployeeActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.PersonMail;
import com.dordator.android.spsp.app.activitys.UserCenter.myCompany.CompanyDetailActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.myCompany.CompanySearchResultActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.myCompany.MyCompanyActivity;
import com.dordator.android.spsp.app.fragments.CompanyAuthFragment;
import com.dordator.android.spsp.app.fragments.CompanyMailFragment;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.dordator.android.spsp.CardsTest.menu;
import static com.dordator.android.spsp.CardsTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My company and unit authentication. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

    /**
     * Text of the TextView with that id under v; used for activity views, fragment views and
     * reused list rows alike.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, so it also finds views that belong to fragments attached to
     * the activity.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** A company (unit authentication) with its owner, an employee and an unrelated company. */
    private static Store seed() throws Exception {
        Store store = Backend.fresh();
        // signIn returns the stored user record, so realName is set on it directly.
        Backend.signIn(store, "u1", "13800000001").put("realName", "王法人");
        store.add("users", JSON.parseObject("{\"id\":\"u2\",\"realName\":\"李员工\",\"mobile\":\"13800000002\",\"phone\":\"13800000002\"}"));
        // address is a JSON string inside the record, so its quotes are escaped twice. authState 3
        // is what the tests treat as authenticated; the unit list shows it as "成功".
        store.add("enterprises", JSON.parseObject("{\"id\":\"e1\",\"userRefId\":\"u1\",\"name\":\"平安保安公司\",\"regNum\":\"SD123456789012\","
                + "\"legalPerson\":\"王法人\",\"category\":\"TH025\",\"categoryName\":\"保安公司\",\"authState\":3,\"createTime\":2,"
                + "\"address\":\"{\\\"addressCode\\\":\\\"370100\\\",\\\"addressName\\\":\\\"山东省,济南市\\\",\\\"addressDetail\\\":\\\"经十路1号\\\"}\"}"));
        store.add("enterprises", JSON.parseObject("{\"id\":\"e2\",\"userRefId\":\"u9\",\"name\":\"顺达物流\",\"authState\":3,\"createTime\":1}"));
        // s1 makes u1 owner and manager of e1. s2 makes u2 an ordinary member with ismanager "2",
        // which changesAnEmployeesRole later moves to "3".
        store.add("enterprise_staff", JSON.parseObject("{\"id\":\"s1\",\"enterpriseRefId\":\"e1\",\"userRefId\":\"u1\",\"isowner\":\"1\",\"ismanager\":\"1\",\"state\":\"1\",\"createTime\":1}"));
        store.add("enterprise_staff", JSON.parseObject("{\"id\":\"s2\",\"enterpriseRefId\":\"e1\",\"userRefId\":\"u2\",\"isowner\":\"0\",\"ismanager\":\"2\",\"state\":\"1\",\"createTime\":2}"));
        return store;
    }

    /**
     * Returns the first attached support fragment of the given class. If none is attached, it
     * fails the test with the class name.
     */
    private static Fragment page(Activity a, Class<? extends Fragment> cls) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(cls.getName());
    }

    /**
     * Staff lists live in a CompanyMailFragment. This returns once loading has stopped and at
     * least one row is laid out.
     */
    private static RecyclerView mailRows(Activity a) throws Exception {
        UITableView table = page(a, CompanyMailFragment.class).getView().findViewById(R.id.uiTableView);
        Backend.waitFor(() -> !table.isRefreshing() && table.getRecyclerView().getChildCount() > 0);
        return table.getRecyclerView();
    }

    /** The unit owner's authentication details screen, as CompanyAuthSbActivity's button opens it. */
    private static CompanyAuthDetailActivity authDetail() {
        // state is passed as an int here, while staffAddressBook passes CompanyDetailActivity the
        // String "1".
        Intent intent = new Intent().putExtra("id", "e1").putExtra("state", 3).putExtra("isSB", false);
        return Robolectric.buildActivity(CompanyAuthDetailActivity.class, intent).setup().get();
    }

    /** A member without a unit of their own opens 我的单位: the current company and its state, the earlier ones below. */
    @Test
    public void myCompanyAndState() throws Exception {
        Store store = seed();
        // Handing e1 to u9 leaves u1 without a unit of their own, while staff row s1 still lists
        // u1 as a member of e1.
        store.byId("enterprises", "e1").put("userRefId", "u9");
        // A membership with a leaveTime is a past company; it is expected as the first history
        // row.
        store.add("enterprise_staff", JSON.parseObject("{\"enterpriseRefId\":\"e2\",\"userRefId\":\"u1\",\"leaveTime\":5,\"createTime\":0}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MineTest.open clicks the given item on the mine tab and returns the activity it starts.
        MyCompanyActivity mine = MineTest.open(main, MineTest.mineTab(main), R.id.mycompany, MyCompanyActivity.class);
        Backend.waitFor(() -> text(mine, R.id.txtCompanyName).equals("平安保安公司"));
        assertEquals("已加入", text(mine, R.id.state));
        assertEquals("王法人", text(mine, R.id.txtOwner));
        RecyclerView history = ((com.dordator.android.weight.listViews.RecyclerView) mine.findViewById(R.id.recyclerView)).getRecyclerView();
        assertEquals("顺达物流", text(history.getChildAt(0), R.id.txtTitle));
    }

    /** Without a company: search by name, open the match, apply to join; the application waits for review, and once accepted the company can be changed. */
    @Test
    public void findsCompanyAndAppliesToJoin() throws Exception {
        Store store = seed();
        // Moving s1 to u8 removes u1's only membership, so the screen is expected to show
        // btnInputCompany.
        store.byId("enterprise_staff", "s1").put("userRefId", "u8");
        ActivityController<MyCompanyActivity> controller = Robolectric.buildActivity(MyCompanyActivity.class).setup();
        MyCompanyActivity mine = controller.get();
        Backend.waitFor(() -> mine.findViewById(R.id.btnInputCompany).getVisibility() == View.VISIBLE);
        mine.findViewById(R.id.btnInputCompany).performClick();
        CommSearchActivity search = next(mine, CommSearchActivity.class);
        ((EditText) search.findViewById(R.id.edtValue)).setText("平安");
        // On the search screen, the submit item uses the tb_add id inside menu_search.
        menu(search, R.menu.menu_search, R.id.tb_add);
        CompanySearchResultActivity result = next(search, CompanySearchResultActivity.class);
        UITableView table = result.findViewById(R.id.search_result_uiTableView);
        Backend.waitFor(() -> !table.isRefreshing() && table.getRecyclerView().getChildCount() > 0);
        // Of the seeded companies, only e1's name contains "平安", so exactly one result is
        // expected.
        assertEquals(1, table.getRecyclerView().getAdapter().getItemCount());

        // a company that is no longer authenticated: its reused row is blank and opens nothing
        JSONObject company = store.byId("enterprises", "e1");
        // Dropping authState to 1 and reloading checks that the reused row for a company that is
        // no longer authenticated is blanked rather than keeping its old title.
        company.put("authState", 1);
        table.initLoad();
        Backend.waitFor(() -> !table.isRefreshing() && table.getRecyclerView().getChildCount() == 1
                && text(table.getRecyclerView().getChildAt(0), R.id.txtCompanyTitle).isEmpty());
        table.getRecyclerView().getChildAt(0).performClick();
        // peek is used rather than get, so nothing queued is consumed by the check.
        assertNull(shadowOf(result).peekNextStartedActivity());
        company.put("authState", 3);
        // Restoring authState 3 and reloading must bring the title back into the same row before
        // the click that opens the details.
        table.initLoad();
        Backend.waitFor(() -> !table.isRefreshing() && table.getRecyclerView().getChildCount() == 1
                && text(table.getRecyclerView().getChildAt(0), R.id.txtCompanyTitle).equals("平安保安公司"));

        table.getRecyclerView().getChildAt(0).performClick();
        CompanyDetailActivity detail = next(result, CompanyDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.et_company).equals("平安保安公司"));
        detail.findViewById(R.id.btnInputCompany).performClick();
        Backend.waitFor(detail::isFinishing);
        // The join request is expected to add a staff row for u1 that points at e1.
        JSONObject applied = store.find("enterprise_staff", "userRefId", "u1");
        assertEquals("e1", applied.getString("enterpriseRefId"));

        // Pausing and resuming makes MyCompanyActivity reload, which is how it picks up the new
        // staff row.
        controller.pause().resume();
        Backend.waitFor(() -> text(mine, R.id.state).equals("审核中"));

        // Setting state "1" on the stored staff row plays the part of the owner accepting the
        // application.
        applied.put("state", "1");
        controller.pause().resume();
        Backend.waitFor(() -> text(mine, R.id.state).equals("已加入"));
        // Once membership is accepted, the change-company button is expected to be visible.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btnChangeCompany).getVisibility());
    }

    /** The unit owner opens an employee from the staff tab and makes them a manager. */
    @Test
    public void changesAnEmployeesRole() throws Exception {
        Store store = seed();
        CompanyAuthDetailActivity detail = authDetail();
        // Row 1 is the employee u2; row 0 is the owner, as staffAddressBook checks.
        RecyclerView rows = mailRows(detail);
        rows.getChildAt(1).performClick();
        EmployeeActivity employee = next(detail, EmployeeActivity.class);
        Backend.waitFor(() -> text(employee, R.id.realName).equals("李员工"));
        employee.findViewById(R.id.change).performClick();
        // The role dialog offers its choices as views; guanli is the one expected to store
        // ismanager "3".
        ShadowDialog.getLatestDialog().findViewById(R.id.guanli).performClick();
        Backend.waitFor(employee::isFinishing);
        assertEquals("3", store.byId("enterprise_staff", "s2").getString("ismanager"));
    }

    /** A company's details open its staff address book: names, phones, roles. */
    @Test
    public void staffAddressBook() throws Exception {
        // Only the seeded Store contents matter here, so the returned Store is not kept.
        seed();
        CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class,
                new Intent().putExtra("id", "e1").putExtra("state", "1")).setup().get();
        Backend.waitFor(() -> text(detail, R.id.et_company).equals("平安保安公司"));
        detail.findViewById(R.id.person).performClick();
        PersonMail mail = next(detail, PersonMail.class);
        RecyclerView rows = mailRows(mail);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The owner's row, seeded with isowner "1", is expected to show the role "法人".
        assertEquals("法人", text(rows.getChildAt(0), R.id.role));
        assertEquals("李员工", text(rows.getChildAt(1), R.id.name));
        assertEquals("13800000002", text(rows.getChildAt(1), R.id.phone));
    }

    /** The unit owner opens 单位认证 from the mine tab: their units with their states. */
    @Test
    public void unitAuthenticationsList() throws Exception {
        Store store = seed();
        // A second unit of u1, with the newest createTime and authState 4, is expected first in
        // the list and shown as "失败".
        store.add("enterprises", JSON.parseObject("{\"userRefId\":\"u1\",\"name\":\"平安二部\",\"authState\":4,\"createTime\":3}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CompanyAuthListActivity list = MineTest.open(main, MineTest.mineTab(main), R.id.layout_companyAuth, CompanyAuthListActivity.class);
        UITableView table = list.findViewById(R.id.uiTableView);
        // Waits for exactly u1's two units; e2 belongs to u9 and is not expected.
        Backend.waitFor(() -> !table.isRefreshing() && table.getRecyclerView().getChildCount() == 2);
        assertEquals("平安二部", text(table.getRecyclerView().getChildAt(0), R.id.name));
        assertEquals("失败", text(table.getRecyclerView().getChildAt(0), R.id.auth_state));
        assertEquals("成功", text(table.getRecyclerView().getChildAt(1), R.id.auth_state));
    }

    /** A new unit authentication: type, area, the place picked on the map; it reaches the store as being reviewed. */
    @Test
    public void appliesForUnitAuthentication() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        // The category dialog is expected to list this one ENTERPRISE_TYPE entry, so TH011 is item
        // 0.
        store.add("dicts", JSON.parseObject("{\"dict\":\"ENTERPRISE_TYPE\",\"id\":\"TH011\",\"name\":\"娱乐场所\"}"));
        CompanyAuthListActivity list = Robolectric.buildActivity(CompanyAuthListActivity.class).setup().get();
        Backend.waitFor(() -> Backend.answered(list));
        menu(list, R.menu.menu_add, R.id.tb_add);
        // The add action starts the form only after a reply, so the test waits for a queued start
        // before calling next.
        Backend.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        CompanyAuthActivity form = next(list, CompanyAuthActivity.class);

        ((EditText) form.findViewById(R.id.edtName)).setText("欢乐KTV");
        form.findViewById(R.id.txtCategory).performClick();
        // The category list loads asynchronously, so the dialog may appear only after a delay.
        Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((EditText) form.findViewById(R.id.edtLegalPerson)).setText("王法人");
        ((EditText) form.findViewById(R.id.edtLegalPersonPhone)).setText("13800000001");
        // pickArea walks the area dialogs, which need the area records seeded here.
        MineTest.seedAreas(store);
        MineTest.pickArea(form, R.id.txtArea, "济南市", "历下区");
        ((EditText) form.findViewById(R.id.edtAddressDetail)).setText("经十路1号");

        form.findViewById(R.id.txtLocation).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(form).getNextStartedActivityForResult();
        CompanyAuthMapActivity map = Robolectric.buildActivity(CompanyAuthMapActivity.class, picking.intent).setup().get();
        // Idling the main looper runs the map screen's posted start-up work before its OK item is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        menu(map, R.menu.menu_ok, R.id.tb_ok);
        // The map's result carries the picked position back to the form; the result is delivered
        // by hand.
        shadowOf(form).receiveResult(picking.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject unit = store.find("enterprises", "name", "欢乐KTV");
        assertEquals("u1", unit.getString("userRefId"));
        assertEquals("TH011", unit.getString("category"));
        // A new application is stored with authState "2"; unitAuthenticationResultAndDetails shows
        // this value as "认证中".
        assertEquals("2", unit.getString("authState"));
        // areaCode 370102 is expected from picking 济南市 and then 历下区 through pickArea.
        assertEquals("370102", unit.getString("areaCode"));
        // The expected latitude reads the spsp.lat system property, falling back to 30.6586 when
        // it is unset.
        assertEquals(System.getProperty("spsp.lat", "30.6586"), unit.getString("latitude"));
    }

    /** An authenticated unit's result screen leads to the two-tab details: the unit, and its staff. */
    @Test
    public void unitAuthenticationResultAndDetails() throws Exception {
        Store store = seed();
        // authState 2 makes the result screen show "认证中"; the intent's state extra carries the
        // same 2.
        store.byId("enterprises", "e1").put("authState", 2);
        Intent opener = new Intent().putExtra("id", "e1").putExtra("state", 2).putExtra("isSB", false);
        CompanyAuthSbActivity result = Robolectric.buildActivity(CompanyAuthSbActivity.class, opener).setup().get();
        Backend.waitFor(() -> text(result, R.id.state).equals("认证中"));
        assertEquals("保安公司", text(result, R.id.type));
        // With isSB false, the modify button leads to the two-tab details activity.
        result.findViewById(R.id.modify).performClick();
        CompanyAuthDetailActivity detail = next(result, CompanyAuthDetailActivity.class);

        View unit = page(detail, CompanyAuthFragment.class).getView();
        Backend.waitFor(() -> text(unit, R.id.txtName).equals("平安保安公司"));
        assertEquals("认证中", text(unit, R.id.txtState));
        // The shown address is addressName with its comma removed, followed by addressDetail:
        // "山东省,济南市" and "经十路1号" give "山东省济南市经十路1号".
        assertEquals("山东省济南市经十路1号", text(unit, R.id.txtAddress));
        // Both of e1's staff rows are expected on the staff tab.
        assertEquals(2, mailRows(detail).getAdapter().getItemCount());
    }

    /** From an authenticated unit's staff list: search people by name and add one as an ordinary employee. */
    @Test
    public void addsAnEmployee() throws Exception {
        Store store = seed();
        store.add("users", JSON.parseObject("{\"id\":\"u3\",\"realName\":\"张新人\",\"mobile\":\"13800000003\"}"));
        CompanyAuthSbActivity result = Robolectric.buildActivity(CompanyAuthSbActivity.class,
                new Intent().putExtra("id", "e1").putExtra("state", 3).putExtra("isSB", true)).setup().get();
        Backend.waitFor(() -> text(result, R.id.modify).equals("查看从业人员"));
        result.findViewById(R.id.modify).performClick();
        StaffAddListActivity staff = next(result, StaffAddListActivity.class);
        menu(staff, R.menu.menu_add, R.id.tb_add);
        CommSearchActivity search = next(staff, CommSearchActivity.class);
        ((EditText) search.findViewById(R.id.edtValue)).setText("张");
        menu(search, R.menu.menu_search, R.id.tb_add);
        StaffAdd add = next(search, StaffAdd.class);

        UITableView table = add.findViewById(R.id.uiTableView);
        Backend.waitFor(() -> table.getRecyclerView().getChildCount() > 0);
        // Among the seeded users, only u3's name contains "张", so one match is expected.
        assertEquals(1, table.getRecyclerView().getAdapter().getItemCount());
        table.getRecyclerView().getChildAt(0).findViewById(R.id.addbtn).performClick();
        // putong picks the ordinary-employee role, expected to be stored as ismanager "2", the
        // same value seeded for u2.
        ShadowDialog.getLatestDialog().findViewById(R.id.putong).performClick();
        Backend.waitFor(add::isFinishing);
        JSONObject added = store.find("enterprise_staff", "userRefId", "u3");
        assertEquals("e1", added.getString("enterpriseRefId"));
        assertEquals("2", added.getString("ismanager"));
        // Staff added by the unit are expected with state "1" straight away, unlike a join
        // application, which waits for review.
        assertEquals("1", added.getString("state"));
    }
}
