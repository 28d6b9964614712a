/*
 * Drives the electronic-residence screens end to end on Robolectric against the in-memory Store
 * that the app's requests read and write. open() seeds the dictionary and area records that the
 * pickers list, signs in user u1 and enters the hub through the hall, and each test starts from a
 * fresh Store. From there each test moves through the screens by clicks, waits for the
 * asynchronous answers with Backend.waitFor, and checks the records the app left in the Store's
 * "e_residence" family and the texts on screen.
 */
package com.dordator.android.spsp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.Electronicresidence.ElctronTemporaryDetailActivity;
import com.dordator.android.spsp.app.activitys.Electronicresidence.ElctronicresidenceApplytype;
import com.dordator.android.spsp.app.activitys.Electronicresidence.ElctronicresidenceCulture;
import com.dordator.android.spsp.app.activitys.Electronicresidence.ElctronicresidenceDetailActivity;
import com.dordator.android.spsp.app.activitys.Electronicresidence.ElctronicresidenceJiguan;
import com.dordator.android.spsp.app.activitys.Electronicresidence.ElctronicresidenceNationtype;
import com.dordator.android.spsp.app.activitys.Electronicresidence.ElectronTemporaryAddActivity;
import com.dordator.android.spsp.app.activitys.Electronicresidence.ElectronicresidenceAddActivity;
import com.dordator.android.spsp.app.activitys.Electronicresidence.ElectronicresidenceListActivity;
import com.dordator.android.spsp.app.activitys.Electronicresidence.ElectronicresidenceMainActivity;
import com.dordator.android.spsp.app.activitys.Electronicresidence.Electronicresidence_CopyrightActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Electronic residence and temporary-residence permits: apply; my applications, delete, details. */
@RunWith(RobolectricTestRunner.class)
public class ResidenceTest {

    /**
     * Each row is {dict code, display text, value}: open() stores the text as both name and label,
     * and the saved permit keeps the value (ELC_APPAY_TYPE 就业 becomes jzzType "1") or the text
     * (ELC_HUNYIN 已婚 becomes mary).
     */
    private static final String[][] DICTS = {{"ELC_NATION_TYPE", "汉族", "01"}, {"ELC_EDULEVEL_TYPE", "本科", "3"},
            {"ELC_APPAY_TYPE", "就业", "1"}, {"ELC_HUNYIN", "已婚", "2"}};

    /**
     * Seeds the records before the hall is opened, so the pickers reached from the hub already
     * find them; u1's phone is the same one the application form is filled with.
     */
    private static ElectronicresidenceMainActivity open(Store store) throws Exception {
        Backend.signIn(store, "u1", "13800000001");
        for (String[] d : DICTS) {
            // The JSON is built by plain concatenation with no escaping, so a DICTS entry must not
            // contain a quote or backslash.
            store.add("dicts", JSON.parseObject("{\"dict\":\"" + d[0] + "\",\"name\":\"" + d[1] + "\",\"label\":\"" + d[1] + "\",\"value\":\"" + d[2] + "\"}"));
        }
        // Two levels of area: 历下区 (370102) has parentId 370100, so the address picker reaches it
        // under 济南市, and the permit's nowAddress.addressCode ends up as "370102".
        store.add("areas", JSON.parseObject("{\"id\":\"370100\",\"code\":\"370100\",\"value\":\"370100\",\"name\":\"济南市\",\"label\":\"济南市\",\"parentId\":\"ROOT\"}"));
        store.add("areas", JSON.parseObject("{\"id\":\"370102\",\"code\":\"370102\",\"value\":\"370102\",\"name\":\"历下区\",\"label\":\"历下区\",\"parentId\":\"370100\"}"));
        // The hall menu entry's title, the second argument and its code are the same three values
        // that SafeSchoolTest passes to StartTest.menu for its own tile.
        MainActivity main = Backend.hall(store, "电子居住证", "1", "ELE_RESIDENCE");
        // The hub's 申请, 临时居住证 and 认证 buttons are all clicked from the activity returned here.
        return StartTest.next(main, ElectronicresidenceMainActivity.class);
    }

    /** The row at a position, scrolled into view (a row of this list is taller than half the screen). */
    private static View row(RecyclerView rows, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and each
        // row is taller than half the screen, so a row further down must first be scrolled to.
        rows.scrollToPosition(position);
        // Idling the main looper runs the layout pass that the scroll requested; without it the
        // holder of the new position may not exist yet.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The view is looked up under the given root and cast, so the id must name an EditText there,
     * or the cast throws.
     */
    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Takes a photo for the image view (its click picks which one). */
    private static void photo(BaseAppActivity form, int id) throws Exception {
        // The click decides which image view receives the photo that follows.
        form.findViewById(id).performClick();
        ((com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity) form).takeSuccess(MineTest.png());
        // Returning only after the upload has been answered keeps consecutive photos from racing
        // each other, as happens with img3 and img4.
        Backend.waitFor(() -> Backend.answered(form));
    }

    /** After the terms, a residence permit filled through its pickers waits for the police station; a second one is refused. */
    @Test
    public void appliesForAResidencePermit() throws Exception {
        Store store = Backend.fresh();
        ElectronicresidenceMainActivity hub = open(store);
        // 申请 first asks the server whether the user already holds a permit, so the terms screen
        // starts only after that answer, which the next line waits for.
        hub.findViewById(R.id.apply).performClick();
        Backend.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Electronicresidence_CopyrightActivity terms = StartTest.next(hub, Electronicresidence_CopyrightActivity.class);
        // Ticking the agreement is what starts the application form.
        terms.findViewById(R.id.ckXY).performClick();
        ElectronicresidenceAddActivity form = StartTest.next(terms, ElectronicresidenceAddActivity.class);
        View root = form.getWindow().getDecorView();

        type(root, R.id.add_dianzi_name, "张居民");
        form.findViewById(R.id.add_dianzi_sex).performClick();
        // Item 0 of the sex dialog is picked; the test asserts no field that depends on which sex
        // it is.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        type(root, R.id.add_dianzi_sfz, "370102199001011231");
        type(root, R.id.add_dianzi_phone, "13800000001");
        form.findViewById(R.id.nation).performClick();
        SameNameTest.pick(form, ElctronicresidenceNationtype.class, "汉族");
        form.findViewById(R.id.culture).performClick();
        SameNameTest.pick(form, ElctronicresidenceCulture.class, "本科");
        form.findViewById(R.id.add_dianzi_hystate).performClick();
        // The marriage-state choices are loaded from the ELC_HUNYIN dictionary on the click, so
        // the dialog exists only after that answer; item 0 is 已婚, the only entry seeded, which is
        // why mary is asserted as 已婚.
        Backend.waitFor(() -> Backend.answered(form));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        form.findViewById(R.id.sq_type).performClick();
        SameNameTest.pick(form, ElctronicresidenceApplytype.class, "就业");
        form.findViewById(R.id.detail_dianzi_residence).performClick();
        // The residence field takes the first level of the area tree; the address picker below
        // goes one level deeper to 历下区.
        SameNameTest.pick(form, ElctronicresidenceJiguan.class, "济南市");
        type(root, R.id.detail_dianzi_residence_address, "经四路8号");
        form.findViewById(R.id.address).performClick();
        SameNameTest.pick(form, ElctronicresidenceJiguan.class, "历下区");
        type(root, R.id.detail_address, "文化东路1号");
        // The two ID photos become the two entries of idCardImgList asserted below.
        photo(form, R.id.img3);
        photo(form, R.id.img4);
        type(root, R.id.proof_name, "某某公司");
        type(root, R.id.proof_date, "2019-03-01");
        // The proof photo becomes the one entry of ldhtlist.
        photo(form, R.id.proof_img);
        form.findViewById(R.id.btn_commit).performClick();
        // A submitted form finishes itself, so isFinishing marks the point after which the record
        // is in the Store.
        Backend.waitFor(form::isFinishing);

        // The Store was fresh and nothing else adds to e_residence, so the only record is the one
        // just submitted.
        JSONObject permit = store.all("e_residence").get(0);
        // applyType "1" marks a residence permit; the temporary permit of the next test is saved
        // with "2".
        assertEquals("1", permit.getString("applyType"));
        // A submitted permit goes to state "2", the police-station audit, rather than 待提交 as a
        // saved temporary permit does.
        assertEquals("2", permit.getString("state"));
        assertEquals("派出所审核", permit.getString("stateStr"));
        assertEquals("汉族", permit.getString("nationStr"));
        assertEquals("已婚", permit.getString("mary"));
        assertEquals("1", permit.getString("jzzType"));
        assertEquals("某某公司", permit.getString("dwmc"));
        // nowAddress is stored as a JSON string rather than a nested object, so it has to be
        // parsed before its addressCode can be read.
        assertEquals("370102", JSON.parseObject(permit.getString("nowAddress")).getString("addressCode"));
        assertEquals(2, permit.getJSONArray("idCardImgList").size());
        assertEquals(1, permit.getJSONArray("ldhtlist").size());

        // The same 申请 button now meets the permit just stored, so no screen starts and the check
        // ends in the toast asserted below.
        hub.findViewById(R.id.apply).performClick();
        Backend.waitFor(() -> Backend.answered(hub));
        assertEquals("该用户已存在申领过的电子居住证！", ShadowToast.getTextOfLatestToast());
    }

    /** A temporary-residence permit is saved to be submitted later. */
    @Test
    public void savesATemporaryPermit() throws Exception {
        Store store = Backend.fresh();
        ElectronicresidenceMainActivity hub = open(store);
        // Unlike 申请, 临时居住证 is followed straight away by StartTest.next: the terms screen is
        // expected to start from the click itself, without a wait for the server.
        hub.findViewById(R.id.temporary).performClick();
        Electronicresidence_CopyrightActivity terms = StartTest.next(hub, Electronicresidence_CopyrightActivity.class);
        terms.findViewById(R.id.ckXY).performClick();
        ElectronTemporaryAddActivity form = StartTest.next(terms, ElectronTemporaryAddActivity.class);
        View root = form.getWindow().getDecorView();
        type(root, R.id.detail_danzhu_sqname, "张居民");
        type(root, R.id.detail_danzhu_sqid, "370102199001011231");
        type(root, R.id.detail_dianzi_phone, "13800000001");
        form.findViewById(R.id.detail_dianzi_nowaddress).performClick();
        SameNameTest.pick(form, ElctronicresidenceJiguan.class, "历下区");
        type(root, R.id.detail_dianzi_moreaddress, "文化东路1号");
        photo(form, R.id.img3);
        photo(form, R.id.img4);
        // 保存 stores the application without submitting it, hence stateStr 待提交 below.
        form.findViewById(R.id.btn_save).performClick();
        Backend.waitFor(form::isFinishing);

        JSONObject permit = store.all("e_residence").get(0);
        assertEquals("2", permit.getString("applyType"));
        assertEquals("待提交", permit.getString("stateStr"));
        // Temporary permits keep their ID photos under idCardImg, not idCardImgList as residence
        // permits do.
        assertEquals(2, permit.getJSONArray("idCardImg").size());
    }

    /** My applications by state; a draft is deleted by a long press; the details show the audit. */
    @Test
    public void listsDeletesAndShowsApplications() throws Exception {
        Store store = Backend.fresh();
        // Within the record's JSON, nowAddress holds an escaped JSON string, the same form that
        // appliesForAResidencePermit parses back.
        String address = "\"nowAddress\":\"{\\\"addressName\\\":\\\"历下区\\\",\\\"addressDetail\\\":\\\"文化东路1号\\\"}\"";
        // A refused residence permit (applyType "1", state "5") with one audit opinion; the detail
        // screen later has to show that opinion's text and the dwmc.
        store.add("e_residence", JSON.parseObject("{\"id\":\"p1\",\"userRefId\":\"u1\",\"name\":\"张居民\",\"applyType\":\"1\",\"state\":\"5\",\"stateStr\":\"审核不通过\","
                + address + ",\"jzzType\":\"1\",\"dwmc\":\"某某公司\",\"validateTime\":1579478400000,\"createTime\":3,"
                + "\"tfDzjzzAuditOpinionList\":[{\"username\":\"王警官\",\"audittime\":1579478400000,\"orgName\":\"历下派出所\",\"opinion\":\"劳动合同不清楚\"}]}"));
        // validTime 1610928000000 is 18645 whole days of 86400000 ms, a UTC midnight, so the
        // detail's date text is the same day in UTC and in UTC+8.
        store.add("e_residence", JSON.parseObject("{\"id\":\"t1\",\"userRefId\":\"u1\",\"name\":\"张居民\",\"applyType\":\"2\",\"state\":\"4\",\"stateStr\":\"审核通过\","
                + address + ",\"idCardImg\":[],\"validateTime\":1579478400000,\"validTime\":1610928000000,\"createTime\":2}"));
        // createTime 3, 2 and 1 match the order the assertions expect: p1 at row 0, t1 at row 1
        // and the draft t2 at row 2.
        store.add("e_residence", JSON.parseObject("{\"id\":\"t2\",\"userRefId\":\"u1\",\"name\":\"张居民\",\"applyType\":\"2\",\"state\":\"1\",\"stateStr\":\"待提交\","
                + address + ",\"createTime\":1}"));
        ElectronicresidenceMainActivity hub = open(store);
        hub.findViewById(R.id.auth).performClick();
        ElectronicresidenceListActivity list = StartTest.next(hub, ElectronicresidenceListActivity.class);
        UITableView table = list.findViewById(R.id.dianziUitableview);
        RecyclerView rows = table.getRecyclerView();
        // Both conditions are needed: the adapter can be counted before the first load has filled
        // it.
        Backend.waitFor(() -> !table.isRefreshing() && rows.getAdapter().getItemCount() == 3);
        assertTrue(StartTest.texts(row(rows, 0)).contains("审核不通过"));
        assertTrue(StartTest.texts(row(rows, 1)).contains("审核通过"));

        // Long-pressing the draft opens a dialog, and its R.id.tv view confirms the delete.
        row(rows, 2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv).performClick();
        // The wait covers both the server record and the list, so the rows below are re-indexed:
        // p1 is still row 0 and t1 becomes row 1.
        Backend.waitFor(() -> store.byId("e_residence", "t2") == null && rows.getAdapter().getItemCount() == 2);

        // p1 has applyType "1" and so opens the residence-permit detail; t1 at row 1 has "2" and
        // opens the temporary-permit detail.
        row(rows, 0).performClick();
        ElctronicresidenceDetailActivity permit = StartTest.next(list, ElctronicresidenceDetailActivity.class);
        View root = permit.getWindow().getDecorView();
        // The detail loads its record after it starts, so its texts are waited for before being
        // checked.
        Backend.waitFor(() -> StartTest.texts(root).contains("劳动合同不清楚"));
        assertTrue(StartTest.texts(root).contains("审核不通过"));
        assertTrue(StartTest.texts(root).contains("某某公司"));

        // The list activity stays alive under the detail, so its RecyclerView can still be
        // scrolled and clicked.
        row(rows, 1).performClick();
        ElctronTemporaryDetailActivity temporary = StartTest.next(list, ElctronTemporaryDetailActivity.class);
        View troot = temporary.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(troot).contains("审核通过"));
        // This is validTime formatted as a date, which only the approved temporary record carries.
        assertTrue(StartTest.texts(troot).contains("2021-01-18"));
    }
}
