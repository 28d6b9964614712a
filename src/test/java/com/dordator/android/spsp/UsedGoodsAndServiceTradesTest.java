/*
 * Robolectric tests drive the company-side screens of several special trades through their real
 * activities against an in-memory Store. Each test seeds the store with company(...) and any
 * dictionary, ID-card or area rows, then opens a list or hub with open and reaches the add form
 * with add. It fills the form with type, pick, picker and photo, commits, and reads the saved
 * record back with store.find or store.byId. Most tests then pause and resume the list's
 * controller before tapRow opens the detail screen, whose texts are compared with what was
 * entered. The Intent array given to picker carries the started intent out, so the test can hand
 * the picker's result back to the form.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.activitys.Comm.AreaSelectActivity2;
import com.dordator.android.spsp.app.activitys.tehang.consignment.ConsignmentAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.consignment.ConsignmentDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.consignment.ConsignmentListActivity;
import com.dordator.android.spsp.app.activitys.tehang.entertainment.EntertainmentEmployeeAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.entertainment.EntertainmentEmployeeCollectionActivity;
import com.dordator.android.spsp.app.activitys.tehang.entertainment.EntertainmentEmployeeQueryActivity;
import com.dordator.android.spsp.app.activitys.tehang.entertainment.EntertainmentMainActivity;
import com.dordator.android.spsp.app.activitys.tehang.unlockCompany.DetailNoKaiSuoActivity;
import com.dordator.android.spsp.app.activitys.tehang.unlockCompany.KaiSuoActivity;
import com.dordator.android.spsp.app.activitys.tehang.unlockCompany.KaiSuoAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.unlockCompany.KaiSuoDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.unlockCompany.KaiSuoPersonActivity;
import com.dordator.android.spsp.app.activitys.tehang.usedcar.UsedCarAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.usedcar.UsedCarBrand;
import com.dordator.android.spsp.app.activitys.tehang.usedcar.UsedCarColor;
import com.dordator.android.spsp.app.activitys.tehang.usedcar.UsedCarDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.usedcar.UsedCarListActivity;
import com.dordator.android.spsp.app.activitys.tehang.usedcar.UsedCarModel;
import com.dordator.android.spsp.app.activitys.tehang.usedcomputer.UsedcomputerAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.usedcomputer.UsedcomputerDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.usedcomputer.UsedcomputerListActivity;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import static com.dordator.android.spsp.TradesTest.ID;
import static com.dordator.android.spsp.TradesTest.add;
import static com.dordator.android.spsp.TradesTest.company;
import static com.dordator.android.spsp.TradesTest.dict;
import static com.dordator.android.spsp.TradesTest.pick;
import static com.dordator.android.spsp.TradesTest.shows;
import static com.dordator.android.spsp.TradesTest.tapRow;
import static com.dordator.android.spsp.TradesTest.text;
import static com.dordator.android.spsp.TradesTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Special trades, company side: used cars, entertainment venues, locksmiths, consignment, used computers,
 * each from the screen that TeHangCommActivity opens for its code (TradesTest.tradeIntent).
 */
@RunWith(RobolectricTestRunner.class)
public class UsedGoodsAndServiceTradesTest {

    /**
     * The activity gets the intent TradesTest.tradeIntent builds from this class, company code, id
     * and name, and setup runs it through create, start and resume. The controller is returned
     * rather than the activity so a test can later pause and resume the same screen.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> cls, String enterpriseType, String id, String name) {
        return Robolectric.buildActivity(cls, TradesTest.tradeIntent(cls, enterpriseType, id, name)).setup();
    }

    /** Opens the picker the form started; pickRow taps its row; the picker's result goes back to the form. */
    private static Activity picker(Activity form, Class<? extends Activity> cls, Intent[] started) {
        // This consumes the form's latest started intent. If the click on the form started
        // nothing, started[0] is null and the next line throws a NullPointerException instead of
        // failing the assertion.
        started[0] = shadowOf(form).getNextStartedActivity();
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        // The picker is built from that same intent so it sees whatever extras the form put in.
        // The caller keeps started[0] for receiveResult, which matches the result to the request
        // that started the picker.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** A photo taken (a file of that name) and uploaded. */
    private static void photo(Activity form, String fileName) throws Exception {
        // The name matters even though the content does not: id_cards rows are matched by fileName
        // (card-wei.png, card-shi.png), and the last test finds a photo's files row by its
        // fileName.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), fileName);
        // Every photo is a copy of MineTest.png() under a new name. REPLACE_EXISTING lets a name
        // such as door.png be copied again in a later test without a FileAlreadyExistsException.
        Files.copy(Paths.get(MineTest.png()), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ((BaseTackPhotoActivity) form).takeSuccess(f.getPath());
        // After takeSuccess starts the upload, the test waits until Backend.answered holds for the
        // form (cast to BaseAppActivity). Later steps then act only after the upload has been
        // answered.
        Backend.waitFor(() -> Backend.answered((BaseAppActivity) form));
    }

    /** A used-car trade with model, brand and colour picked; the list shows it and its detail. */
    @Test
    public void recordsAUsedCarTrade() throws Exception {
        // Each dictionary gets a single entry, so each of the three pickers offers exactly one
        // choice; those labels come back in the list row and the detail.
        Store store = company("e19a-car", "TH010", "顺达二手车行");
        dict(store, "USED_CAR_Model", "1", "两轮");
        dict(store, "USED_CAR_BRAND", "2", "爱玛");
        dict(store, "USED_CAR_COLOR", "3", "红色");
        // The controller is kept because the list is paused and resumed after the commit, before
        // its row is tapped.
        ActivityController<UsedCarListActivity> c = open(UsedCarListActivity.class, "TH010", "e19a-car", "顺达二手车行");
        UsedCarListActivity list = c.get();
        UsedCarAddActivity form = add(list, UsedCarAddActivity.class);
        type(form, R.id.edtSellerName, "褚先生");
        type(form, R.id.edtSellerId, ID);
        type(form, R.id.edtSellerTel, "13900000031");
        type(form, R.id.edtFrameNum, "LSV0009");
        form.findViewById(R.id.txtModel).performClick();
        pick(form, UsedCarModel.class, "两轮");
        // Model and colour go through pick in one step, but brand is driven by hand. Its rows sit
        // in a ListView whose adapter is only checked after the picker is built.
        form.findViewById(R.id.txtBrand).performClick();
        Intent[] started = new Intent[1];
        Activity brands = picker(form, UsedCarBrand.class, started);
        ListView rows = brands.findViewById(R.id.country_lvcountry);
        // The wait ends only when the adapter exists and holds exactly one row, the single
        // USED_CAR_BRAND entry. Clicking earlier would find no row to click.
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // The click is given row 0's own view, built from the adapter, with position 0 and id 0.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // The brand picker's result intent is delivered to the form against the intent that
        // started it, as a finished picker's result would be.
        shadowOf(form).receiveResult(started[0], Activity.RESULT_OK, shadowOf(brands).getResultIntent());
        form.findViewById(R.id.txtColor).performClick();
        pick(form, UsedCarColor.class, "红色");
        type(form, R.id.edtValue, "800");
        // This radio choice is what the detail later shows as 是 in ershoucar_tixing.
        form.findViewById(R.id.rbSuspiciousYes).performClick();
        type(form, R.id.edtRemarks, "无购车发票");
        photo(form, "car.png");
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        // The record is found by the frame number typed above. enterpriseRefId must be the id
        // given to open, and realName is a value never entered on this form.
        JSONObject rec = store.find("used_cars", "frameNum", "LSV0009");
        assertEquals("e19a-car", rec.getString("enterpriseRefId"));
        assertEquals("李经理", rec.getString("realName"));

        // Pausing and resuming the list after the form closes comes before the new row is tapped.
        // The row is expected to be there afterwards.
        c.pause().resume();
        tapRow(list, R.id.uiTableView, "褚先生");
        assertTrue(shows(list, "LSV0009|两轮|爱玛|红色"));
        UsedCarDetailActivity detail = StartTest.next(list, UsedCarDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.ershoucar_name).equals("褚先生"));
        assertEquals("爱玛", text(detail, R.id.ershoucar_brand));
        // The value typed as 800 is shown with 元 appended.
        assertEquals("800元", text(detail, R.id.ershoucar_count));
        assertEquals("是", text(detail, R.id.ershoucar_tixing));
        assertEquals("无购车发票", text(detail, R.id.ershoucar_description));
    }

    /** The used-car form refuses a trade without the seller's name: nothing is sent. */
    @Test
    public void refusesAUsedCarTradeWithoutTheSellersName() throws Exception {
        Store store = company("e19a-car", "TH010", "顺达二手车行");
        UsedCarAddActivity form = add(open(UsedCarListActivity.class, "TH010", "e19a-car", "顺达二手车行").get(), UsedCarAddActivity.class);
        type(form, R.id.edtSellerId, ID);
        type(form, R.id.edtSellerTel, "13900000031");
        // No seller name is typed, while ID and phone are.
        form.findViewById(R.id.btnCommit).performClick();
        assertEquals("请输入车主姓名", ShadowToast.getTextOfLatestToast());
        // This is checked at once, with no wait: the refusal toast comes straight from the click,
        // the form stays open, and used_cars gets no row.
        assertTrue(!form.isFinishing() && store.all("used_cars").isEmpty());
    }

    /** The venue's hub; an employee added from a photo of the ID card (recognised), then their leave recorded. */
    @Test
    public void addsAVenueEmployeeByIdCardAndRecordsTheLeave() throws Exception {
        Store store = company("e19a-venue", "TH011", "金色年华歌舞厅");
        // The fileName here equals the photo name used at the form, so recognising the card fills
        // in this name and ID.
        store.add("id_cards", JSON.parseObject("{\"fileName\":\"card-wei.png\",\"name\":\"魏服务员\",\"idCard\":\"" + ID + "\"}"));
        EntertainmentMainActivity hub = open(EntertainmentMainActivity.class, "TH011", "e19a-venue", "金色年华歌舞厅").get();
        hub.findViewById(R.id.tv_main_employee).performClick();
        // The hub's tap only starts the staff screen. The test builds it itself from the started
        // intent and keeps its controller for the later pause and resume.
        Intent toStaff = shadowOf(hub).getNextStartedActivity();
        assertEquals(EntertainmentEmployeeCollectionActivity.class.getName(), toStaff.getComponent().getClassName());
        ActivityController<EntertainmentEmployeeCollectionActivity> c = Robolectric.buildActivity(EntertainmentEmployeeCollectionActivity.class, toStaff).setup();
        EntertainmentEmployeeCollectionActivity staff = c.get();
        EntertainmentEmployeeAddActivity form = add(staff, EntertainmentEmployeeAddActivity.class);
        photo(form, "card-wei.png");
        // The name is compared only after the ID field is filled, since both are expected to
        // arrive from the same recognition.
        Backend.waitFor(() -> ((EditText) form.findViewById(R.id.employee_ID)).getText().toString().equals(ID));
        assertEquals("魏服务员", ((EditText) form.findViewById(R.id.employee_name)).getText().toString());
        type(form, R.id.Tel, "13900000032");
        type(form, R.id.employadd_detailaddress, "历下区和平路2号");
        form.findViewById(R.id.commitMessage).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject rec = store.find("venue_staff", "name", "魏服务员");
        assertEquals("e19a-venue", rec.getString("enterpriseRefId"));
        // A newly added employee is saved with state 1, which the detail shows as 在职. Recording
        // the leave changes it to 2.
        assertEquals("1", rec.getString("state"));

        c.pause().resume();
        tapRow(staff, R.id.LogTableview, "魏服务员");
        EntertainmentEmployeeQueryActivity detail = StartTest.next(staff, EntertainmentEmployeeQueryActivity.class);
        Backend.waitFor(() -> text(detail, R.id.show_employee_name).equals("魏服务员"));
        assertEquals("在职", text(detail, R.id.show_employee_zaizhi));
        detail.findViewById(R.id.btn_LiZhi).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so month 0 here appears as month 1 in the
        // lizhi_times text, without zero padding.
        date.updateDate(2030, 0, 31);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date updates the label, but nothing is saved until commit_message is
        // tapped.
        Backend.waitFor(() -> text(detail, R.id.lizhi_times).equals("2030-1-31"));
        detail.findViewById(R.id.commit_message).performClick();
        Backend.waitFor(detail::isFinishing);
        rec = store.byId("venue_staff", rec.getString("id"));
        assertEquals("2", rec.getString("state"));
        // Only a positive leaveTime is required. The exact time stored is not compared with the
        // date picked.
        assertTrue(rec.getLongValue("leaveTime") > 0);
    }

    /** A resident's request waits (待开锁); the company records who opened it, and its detail then shows it opened. */
    @Test
    public void opensARequestedLock() throws Exception {
        Store store = company("e19a-lock", "TH012", "安心开锁服务部");
        // The request starts with state 1, which the list shows as 待开锁. Its address is a JSON
        // string inside the record. The detail shows addressName's comma-separated parts joined
        // without the comma, followed by addressDetail.
        store.add("unlock_records", JSON.parseObject("{\"id\":\"ul9\",\"userRefId\":\"u1\",\"enterpriseRefId\":\"e19a-lock\",\"houseOwnerName\":\"张居民\",\"houseOwnerTel\":\"13800000001\","
                + "\"houseOwnerId\":\"" + ID + "\",\"address\":\"{\\\"addressName\\\":\\\"济南市,历下区\\\",\\\"addressDetail\\\":\\\"文化东路1号\\\"}\",\"state\":\"1\",\"createTime\":1}"));
        // The ID set on user u2 is what the finished detail shows as the unlocker's ID
        // (detail_ksr_ID). ID itself is typed as the third-party ID and appears in the other
        // field.
        store.find("users", "id", "u2").put("idCard", "370103198502023451");
        ActivityController<KaiSuoActivity> c = open(KaiSuoActivity.class, "TH012", "e19a-lock", "安心开锁服务部");
        KaiSuoActivity list = c.get();
        // The list row text carries the 屋主姓名： prefix, so the full string is needed to find it.
        tapRow(list, R.id.uiTableView, "屋主姓名：张居民");
        assertTrue(shows(list, "待开锁"));
        DetailNoKaiSuoActivity job = StartTest.next(list, DetailNoKaiSuoActivity.class);
        Backend.waitFor(() -> text(job, R.id.address).equals("济南市历下区文化东路1号"));
        job.findViewById(R.id.txtUnlockPerson).performClick();
        pick(job, KaiSuoPersonActivity.class, "李经理");
        // The ID-card-number option is chosen before the third-party ID is typed into
        // edtThirdPartyId.
        job.findViewById(R.id.rbIdCardNo).performClick();
        type(job, R.id.edtThirdPartyId, ID);
        photo(job, "door.png");
        job.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(job::isFinishing);
        // Committing moves the record from state 1 to 2. After the resume, the list and the detail
        // show that as 已开锁.
        assertEquals("2", store.byId("unlock_records", "ul9").getString("state"));

        c.pause().resume();
        tapRow(list, R.id.uiTableView, "屋主姓名：张居民");
        assertTrue(shows(list, "已开锁"));
        KaiSuoDetailActivity detail = StartTest.next(list, KaiSuoDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.state).equals("已开锁"));
        assertEquals("李经理", text(detail, R.id.detail_kaisuo_person));
        assertEquals("370103198502023451", text(detail, R.id.detail_ksr_ID));
        assertEquals(ID, text(detail, R.id.police_detail_jzr_ID));
    }

    /** An unlock done on the spot recorded with the owner's address and the locksmith picked. */
    @Test
    public void recordsAnUnlockJob() throws Exception {
        Store store = company("e19a-lock", "TH012", "安心开锁服务部");
        // Two areas are seeded: a city under ROOT and a district whose parentId is the city's id.
        // The picker shows the city first and the district only after the city is tapped.
        store.add("areas", JSON.parseObject("{\"id\":\"370100\",\"code\":\"370100\",\"name\":\"济南市\",\"parentId\":\"ROOT\"}"));
        store.add("areas", JSON.parseObject("{\"id\":\"370102\",\"code\":\"370102\",\"name\":\"历下区\",\"parentId\":\"370100\"}"));
        KaiSuoAddActivity form = add(open(KaiSuoActivity.class, "TH012", "e19a-lock", "安心开锁服务部").get(), KaiSuoAddActivity.class);
        type(form, R.id.edtOwnerName, "杨先生");
        type(form, R.id.edtOwnerTel, "13900000034");
        type(form, R.id.edtOwnerId, ID);
        form.findViewById(R.id.txtAddress).performClick();
        Intent[] started = new Intent[1];
        Activity areas = picker(form, AreaSelectActivity2.class, started);
        Backend.waitFor(() -> shows(areas, "济南市"));
        StartTest.clickRow(areas.getWindow().getDecorView(), "济南市");
        Backend.waitFor(() -> shows(areas, "历下区"));
        StartTest.clickRow(areas.getWindow().getDecorView(), "历下区");
        // Tapping the district is expected to finish the area picker by itself. Only then does its
        // result go back to the form against started[0].
        Backend.waitFor(areas::isFinishing);
        shadowOf(form).receiveResult(started[0], Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        type(form, R.id.edtAddressDetail, "山大路5号");
        // The locksmith comes from KaiSuoPersonActivity. The record stores the picked name as
        // unlockName.
        form.findViewById(R.id.txtUnlockPerson).performClick();
        pick(form, KaiSuoPersonActivity.class, "李经理");
        photo(form, "door.png");
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject rec = store.find("unlock_records", "houseOwnerName", "杨先生");
        // A job recorded on the spot is saved directly in state 2, with no state 1 step.
        assertEquals("2", rec.getString("state"));
        assertEquals("e19a-lock", rec.getString("enterpriseRefId"));
        assertEquals("李经理", rec.getString("unlockName"));
        // No ID-card choice is made on this form, yet the record holds 1 in istakeIdcard.
        assertEquals("1", rec.getString("istakeIdcard"));
        JSONObject address = JSON.parseObject(rec.getString("address"));
        // addressName joins the city and district names with no separator. addressCode is the code
        // of the district picked last, 370102, not the city's.
        assertEquals("济南市历下区", address.getString("addressName"));
        assertEquals("370102", address.getString("addressCode"));
    }

    /** An escort company's item recorded, listed, and its detail. */
    @Test
    public void recordsAConsignment() throws Exception {
        Store store = company("e19a-escort", "TH024", "速安押运公司");
        ActivityController<ConsignmentListActivity> c = open(ConsignmentListActivity.class, "TH024", "e19a-escort", "速安押运公司");
        ConsignmentListActivity list = c.get();
        ConsignmentAddActivity form = add(list, ConsignmentAddActivity.class);
        type(form, R.id.edtName, "吕先生");
        type(form, R.id.edtIdCard, ID);
        type(form, R.id.edtPhone, "13900000036");
        type(form, R.id.edtGoodsName, "现金箱");
        type(form, R.id.edtDescription, "押运至银行网点");
        photo(form, "box.png");
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        // The consignment is found by the goods name typed. Its enterpriseRefId must be the id
        // given to open.
        assertEquals("e19a-escort", store.find("consignments", "goodsName", "现金箱").getString("enterpriseRefId"));

        c.pause().resume();
        tapRow(list, R.id.uiTableView, "吕先生");
        ConsignmentDetailActivity detail = StartTest.next(list, ConsignmentDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.txtGoodsName).equals("现金箱"));
        assertEquals(ID, text(detail, R.id.txtIdCard));
        assertEquals("押运至银行网点", text(detail, R.id.txtDescription));
        // The form offers no suspicious flag here, and the detail shows the record as not
        // suspicious (否).
        assertEquals("否", text(detail, R.id.txtSuspicious));
        // The record is read from the store again here, so the helper receives its current state
        // after the list and detail have been opened.
        TradesTest.clearsFlagColour(list, R.id.uiTableView, "吕先生", store.find("consignments", "goodsName", "现金箱"));
    }

    /** A used-computer sale (picked by its label) with the customer read from the ID card, flagged suspicious, with a photo; listed, and its detail. */
    @Test
    public void recordsAUsedComputerTrade() throws Exception {
        Store store = company("e19a-pc", "TH014", "旧电脑回收店");
        store.add("id_cards", JSON.parseObject("{\"fileName\":\"card-shi.png\",\"name\":\"施先生\",\"idCard\":\"" + ID + "\"}"));
        ActivityController<UsedcomputerListActivity> c = open(UsedcomputerListActivity.class, "TH014", "e19a-pc", "旧电脑回收店");
        UsedcomputerListActivity list = c.get();
        UsedcomputerAddActivity form = add(list, UsedcomputerAddActivity.class);
        // The company name is already on the form before anything is typed, the name passed in the
        // trade intent.
        assertEquals("旧电脑回收店", text(form, R.id.add_computer_companyName));
        // The ID-card slot is tapped before the photo, so this photo is the one recognised against
        // the id_cards row. The grid photo taken later is what imageList records.
        form.findViewById(R.id.add_computer_sfz1).performClick();
        photo(form, "card-shi.png");
        Backend.waitFor(() -> ((EditText) form.findViewById(R.id.add_computer_ID)).getText().toString().equals(ID));
        assertEquals("施先生", ((EditText) form.findViewById(R.id.add_computer_userName)).getText().toString());
        type(form, R.id.add_computer_phone, "13900000037");
        type(form, R.id.add_computer_type, "戴尔E7450");
        type(form, R.id.add_computer_description, "八成新");
        // The sale radio button is found inside the group by its label text rather than by id.
        StartTest.find(form.findViewById(R.id.radiogroup), "出售").performClick();
        form.findViewById(R.id.add_computer_yes).performClick();
        type(form, R.id.txt_tips, "无发票");
        // The layout's own RecyclerView wrapper is unwrapped to the support RecyclerView, whose
        // children are the photo cells.
        android.support.v7.widget.RecyclerView grid = ((com.dordator.android.weight.listViews.RecyclerView) form.findViewById(R.id.computerRecyclerView)).getRecyclerView();
        // With no photo yet, the grid's only child is the add cell at index 0. The one photo taken
        // after it is the single imageList entry checked below.
        grid.getChildAt(0).findViewById(R.id.addico).performClick();
        photo(form, "pc.png");
        form.findViewById(R.id.add_computer_commit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject rec = store.find("used_computers", "name", "施先生");
        // add_computer_yes sets isSuspicious to 1, shown in the detail as 是. The ID-card photo is
        // not counted in imageList, which holds one entry.
        assertEquals("1", rec.getString("isSuspicious"));
        assertEquals(1, rec.getJSONArray("imageList").size());
        assertEquals("李经理", rec.getString("realName"));

        c.pause().resume();
        tapRow(list, R.id.uiTableView, "施先生");
        UsedcomputerDetailActivity detail = StartTest.next(list, UsedcomputerDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.computer_detail_xinghao).equals("戴尔E7450"));
        assertEquals("旧电脑回收店", text(detail, R.id.computer_company_name));
        assertEquals("出售", text(detail, R.id.computer_detail_type));
        assertEquals("是", text(detail, R.id.computer_detail_tip));
        assertEquals("无发票", text(detail, R.id.computer_detail_description));
    }

    /** With three photos in, a tapped photo is replaced, not refused as a fourth: the trade keeps three, the new one first. */
    @Test
    public void replacesAUsedComputerPhotoWhenThreeAreIn() throws Exception {
        Store store = company("e19a-pc", "TH014", "旧电脑回收店");
        UsedcomputerAddActivity form = add(open(UsedcomputerListActivity.class, "TH014", "e19a-pc", "旧电脑回收店").get(), UsedcomputerAddActivity.class);
        type(form, R.id.add_computer_userName, "施先生");
        type(form, R.id.add_computer_phone, "13900000037");
        type(form, R.id.add_computer_ID, ID);
        type(form, R.id.add_computer_type, "戴尔E7450");
        type(form, R.id.add_computer_description, "八成新");
        android.support.v7.widget.RecyclerView grid = ((com.dordator.android.weight.listViews.RecyclerView) form.findViewById(R.id.computerRecyclerView)).getRecyclerView();
        for (String name : new String[]{"pc1.png", "pc2.png", "pc3.png"}) {
            // Each round taps the grid's last child, the cell after the photos taken so far. Each
            // photo is therefore added rather than replacing one.
            grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.addico).performClick();
            photo(form, name);
        }
        // With three photos in, index 0 is an existing photo, so this photo replaces it instead of
        // being a fourth.
        grid.getChildAt(0).findViewById(R.id.addico).performClick();
        photo(form, "pc4.png");
        // The three-photo limit toast must not appear, since a replacement does not raise the
        // count.
        assertFalse(ShadowToast.showedToast("照片最多可上传3张"));
        form.findViewById(R.id.add_computer_commit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONArray images = store.find("used_computers", "name", "施先生").getJSONArray("imageList");
        // The count stays at 3. The first entry's path leads, through its files row, back to
        // pc4.png, the replacement photo's file name.
        assertEquals(3, images.size());
        assertEquals("pc4.png", store.find("files", "path", images.getJSONObject(0).getString("path")).getString("fileName"));
    }
}
