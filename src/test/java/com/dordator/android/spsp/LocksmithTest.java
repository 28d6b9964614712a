/*
 * Drives the locksmith-request screens against the seeded store: filling and committing a request
 * through the area and company pickers, then viewing one's own requests and a finished one's
 * details. Every test resets the store first. Then open signs in u1, seeds one city with its
 * district and a company in that district, and enters the request list from the main hall. The add
 * form is reached through the list's menu once the list has loaded. Assertions read back what the
 * app wrote into the store or shows on screen.
 */
package com.dordator.android.spsp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.Comm.AreaSelectActivity2;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.PersionKaiSuo.PKaiSuoAddActivity;
import com.dordator.android.spsp.app.activitys.PersionKaiSuo.PKaiSuoCompanyActivity;
import com.dordator.android.spsp.app.activitys.PersionKaiSuo.PKaiSuoDetailActivity;
import com.dordator.android.spsp.app.activitys.PersionKaiSuo.PKaiSuoListActivity;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Locksmith requests: request one, my requests and their details. */
@RunWith(RobolectricTestRunner.class)
public class LocksmithTest {

    /**
     * Adds to the store passed in, so the caller resets it first and may add more areas or records
     * beforehand. The company's areaCode 370102 matches the seeded district, which is what lets it
     * appear for that area.
     */
    private static PKaiSuoListActivity open(Store store) throws Exception {
        Backend.signIn(store, "u1", "13800000001");
        store.add("areas", JSON.parseObject("{\"id\":\"370100\",\"code\":\"370100\",\"name\":\"济南市\",\"parentId\":\"ROOT\"}"));
        store.add("areas", JSON.parseObject("{\"id\":\"370102\",\"code\":\"370102\",\"name\":\"历下区\",\"parentId\":\"370100\"}"));
        store.add("enterprises", JSON.parseObject("{\"id\":\"e4\",\"name\":\"快捷开锁店\",\"enterpriseType\":\"TH012\",\"areaCode\":\"370102\"}"));
        MainActivity main = Backend.hall(store, "开锁申请", "1", "PERSION_KAISUO");
        return StartTest.next(main, PKaiSuoListActivity.class);
    }

    /** The add form, opened from the list's menu once the list has loaded. */
    private static PKaiSuoAddActivity addForm(PKaiSuoListActivity list) throws Exception {
        // Waits for the list's first load before the menu is used.
        rows(list);
        CardsTest.menu(list, R.menu.menu_add, R.id.tb_add);
        return StartTest.next(list, PKaiSuoAddActivity.class);
    }

    private static RecyclerView rows(PKaiSuoListActivity list) throws Exception {
        UITableView table = list.findViewById(R.id.kaisuoTableview);
        // Returns only after the table stops refreshing, so callers get the loaded rows.
        Backend.waitFor(() -> !table.isRefreshing());
        return table.getRecyclerView();
    }

    /** Owner, area, company and address picked through the pickers reach the store as a waiting request. */
    @Test
    public void requestsALocksmith() throws Exception {
        Store store = Backend.fresh();
        PKaiSuoAddActivity add = addForm(open(store));

        // The company area is picked before the company, since the company picker lists the
        // companies of that area.
        add.findViewById(R.id.ks_area).performClick();
        SameNameTest.pick(add, AreaSelectActivity2.class, "济南市", "历下区");
        add.findViewById(R.id.qiye).performClick();
        SameNameTest.pick(add, PKaiSuoCompanyActivity.class, "快捷开锁店");
        ((EditText) add.findViewById(R.id.kaisuo_wuzhu_name)).setText("张居民");
        ((EditText) add.findViewById(R.id.kaisuo_wuzhu_phone)).setText("13800000001");
        ((EditText) add.findViewById(R.id.kaisuo_wuzhu_ID)).setText("370102199001011231");
        // The owner's address goes through the same area picker a second time.
        add.findViewById(R.id.kaisuo_wuzhu_address).performClick();
        SameNameTest.pick(add, AreaSelectActivity2.class, "济南市", "历下区");
        ((EditText) add.findViewById(R.id.kaisuo_wuzhu_detail_address)).setText("文化东路1号");
        add.findViewById(R.id.kaisuo_commit_data).performClick();
        // Finishing marks that the commit has gone through; the record is read from the store
        // after it.
        Backend.waitFor(add::isFinishing);

        // The store was reset, so the committed request is its only unlock record.
        JSONObject request = store.all("unlock_records").get(0);
        assertEquals("e4", request.getString("enterpriseRefId"));
        // State "1" is the waiting state, which the list shows as 待开锁.
        assertEquals("1", request.getString("state"));
        assertEquals("u1", request.getString("userRefId"));
        // The address is kept as a JSON string inside the record, so it is parsed again; its code
        // is the district picked, 370102.
        JSONObject address = JSON.parseObject(request.getString("address"));
        assertEquals("370102", address.getString("addressCode"));
        assertEquals("文化东路1号", address.getString("addressDetail"));
    }

    /** The company picker lists the companies of the company area, not of the owner's address picked after it. */
    @Test
    public void listsCompaniesOfTheCompanyArea() throws Exception {
        Store store = Backend.fresh();
        // A second district lets the owner's address differ from the company area.
        store.add("areas", JSON.parseObject("{\"id\":\"370103\",\"code\":\"370103\",\"name\":\"市中区\",\"parentId\":\"370100\"}"));
        PKaiSuoAddActivity add = addForm(open(store));

        add.findViewById(R.id.ks_area).performClick();
        SameNameTest.pick(add, AreaSelectActivity2.class, "济南市", "历下区");
        add.findViewById(R.id.kaisuo_wuzhu_address).performClick();
        SameNameTest.pick(add, AreaSelectActivity2.class, "济南市", "市中区");
        add.findViewById(R.id.qiye).performClick();
        SameNameTest.pick(add, PKaiSuoCompanyActivity.class, "快捷开锁店");
        // Picking 快捷开锁店, whose area is 历下区, works only if the picker kept the company area rather
        // than the later 市中区 address.
        assertEquals("快捷开锁店", ((TextView) add.findViewById(R.id.qiye)).getText().toString());
    }

    /** The list shows each request's state; a done one shows its locksmith and company. */
    @Test
    public void showsMyRequests() throws Exception {
        Store store = Backend.fresh();
        // Request ul1 is done (state "2"). It carries the locksmith's name, phone and id, a photo,
        // and an address held as an escaped JSON string.
        store.add("unlock_records", JSON.parseObject("{\"id\":\"ul1\",\"userRefId\":\"u1\",\"enterpriseRefId\":\"e4\",\"houseOwnerName\":\"张居民\","
                + "\"houseOwnerTel\":\"13800000001\",\"houseOwnerId\":\"370102199001011231\",\"address\":\"{\\\"addressName\\\":\\\"济南市,历下区\\\",\\\"addressDetail\\\":\\\"文化东路1号\\\"}\","
                + "\"unlockName\":\"钱师傅\",\"unlockTel\":\"13800000009\",\"unlockId\":\"370102198001019992\",\"state\":\"2\",\"createTime\":2,"
                + "\"imageList\":[{\"path\":\"seed/sample.png\"}]}"));
        store.add("unlock_records", JSON.parseObject("{\"id\":\"ul2\",\"userRefId\":\"u1\",\"houseOwnerName\":\"张居民\",\"state\":\"1\",\"createTime\":1}"));
        // ul3 belongs to u2 and must not show; ul2 is u1's waiting request.
        store.add("unlock_records", JSON.parseObject("{\"id\":\"ul3\",\"userRefId\":\"u2\",\"houseOwnerName\":\"李经理\",\"state\":\"1\",\"createTime\":3}"));
        PKaiSuoListActivity list = open(store);
        RecyclerView rows = rows(list);
        // Two rows means only u1's requests are listed. ul1 (createTime 2) comes before ul2
        // (createTime 1), so the newest is first.
        Backend.waitFor(() -> rows.getChildCount() == 2);
        assertEquals("已开锁", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_ID)).getText().toString());
        assertEquals("待开锁", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_ID)).getText().toString());

        rows.getChildAt(0).performClick();
        PKaiSuoDetailActivity detail = StartTest.next(list, PKaiSuoDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        // The detail screen loads after opening, so the test waits for the locksmith's name before
        // checking the state and company.
        Backend.waitFor(() -> StartTest.texts(root).contains("钱师傅"));
        assertTrue(StartTest.texts(root).contains("已开锁"));
        assertTrue(StartTest.texts(root).contains("快捷开锁店"));
    }
}
