/*
 * Drives the company-side screens of four special trades under Robolectric: rental vehicles and
 * their rentals, battery-car sales and purchases, pawned items, and passenger registration. Each
 * test gets a Store from company() or TradeHubTest.seeded(), adds records where it needs them, and
 * opens a hub or list as the trade's entry screen would. It then fills a form through helpers
 * shared with TradesTest, StartTest and CardsTest, checks the record saved in the Store, and
 * reopens the list to check its rows and detail screen. Screens started by a click are taken one
 * at a time from the starting activity's shadow. Results from the scanner and the brand picker are
 * handed back to the form by hand with receiveResult.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.Comm.CommonScanActivity;
import com.dordator.android.spsp.app.activitys.tehang.Batterycar.BatterycarBuyAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.Batterycar.BatterycarBuyDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.Batterycar.BatterycarBuyListActivity;
import com.dordator.android.spsp.app.activitys.tehang.Batterycar.BatterycarMainActivity;
import com.dordator.android.spsp.app.activitys.tehang.Batterycar.BatterycarSaleAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.Batterycar.BatterycarSaleDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.Batterycar.BatterycarSaleListActivity;
import com.dordator.android.spsp.app.activitys.tehang.Batterycar.BatterycarSaleModifyActivity;
import com.dordator.android.spsp.app.activitys.tehang.Batterycar.BatterycarSale_HistoryListActivity;
import com.dordator.android.spsp.app.activitys.tehang.Paimai.PaimaiAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.Paimai.PaimaiDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.Paimai.PaimaiListActivity;
import com.dordator.android.spsp.app.activitys.tehang.Paimai.PaimaiWupType;
import com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent.MotorVehicleActivity;
import com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent.MotorVehicleAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent.MotorVehicleDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent.MotorVehicleListActivity;
import com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent.MotorVehicleRecordsAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent.MotorVehicleRecordsDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent.MotorVehicleRecordsListActivity;
import com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent.SelectCarNumberActivity;
import com.dordator.android.spsp.app.activitys.tehang.passengerAutonym.PassengerAutonymAddActivity;
import com.dordator.android.spsp.app.activitys.tehang.passengerAutonym.PassengerAutonymDetailActivity;
import com.dordator.android.spsp.app.activitys.tehang.passengerAutonym.PassengerAutonymListActivity;
import com.dordator.android.spsp.app.activitys.tehang.passengerAutonym.PassengerAutonymMainActivity;
import com.dordator.android.spsp.app.activitys.tehang.usedcar.UsedCarBrand;
import com.dordator.android.spsp.standin.Store;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dordator.android.spsp.TradesTest.ID;
import static com.dordator.android.spsp.TradesTest.company;
import static com.dordator.android.spsp.TradesTest.photo;
import static com.dordator.android.spsp.TradesTest.pick;
import static com.dordator.android.spsp.TradesTest.tapRow;
import static com.dordator.android.spsp.TradesTest.text;
import static com.dordator.android.spsp.TradesTest.type;
import static com.dordator.android.spsp.CardsTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Special trades, company side: vehicle rental, battery cars, auctions and pawns, passengers, each from the screen TeHangCommActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class VehiclePawnAndPassengerTradesTest {

    /**
     * Returns the controller rather than the activity so a test can later pause and resume the
     * list to refresh it. Precondition: a click on from must already have started an activity, or
     * the intent is null and the component lookup throws.
     */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Taking the next started intent also removes it from the shadow's queue, so a later call
        // sees the following start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the started component by class name before building, so a click that opened the
        // wrong screen fails here and not deep inside setup.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent the hub sent, so any extras the hub put on it
        // reach the new screen; setup() takes it through create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The scanner the form started reads a frame's QR code and hands it back. */
    private static void scan(Activity form, String code) {
        // The ringer is switched to silent on the application's audio service before the scan
        // screen is created a few steps below.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Tapping the scan field is what queues the CommonScanActivity intent that the next line
        // collects.
        form.findViewById(R.id.txtScan).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        ActivityController<CommonScanActivity> c = Robolectric.buildActivity(CommonScanActivity.class, started).setup();
        // Feeds a decoded QR result straight to the scanner: the text is the code, with no raw
        // bytes and no result points. The frame image passed as the second argument is null.
        c.get().handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        // The scanner must have finished itself after decoding; only then is its result intent the
        // final one.
        assertTrue(c.get().isFinishing());
        // Robolectric does not route a finished activity's result back to its caller, so the form
        // receives RESULT_OK with the scanner's result intent explicitly, keyed by the original
        // start intent.
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, shadowOf(c.get()).getResultIntent());
        // Tears the scanner down only after its result has been forwarded, since the result intent
        // is read from the live activity.
        c.pause().stop().destroy();
    }

    /** The brand picker (a sorted list) the form started: its only brand picked. */
    private static void brand(Activity form, String name) throws Exception {
        // The brand field's click starts UsedCarBrand; the form itself is not changed until the
        // result comes back.
        form.findViewById(R.id.txtBrand).performClick();
        Intent started = shadowOf(form).getNextStartedActivity();
        UsedCarBrand picker = Robolectric.buildActivity(UsedCarBrand.class, started).setup().get();
        ListView list = picker.findViewById(R.id.country_lvcountry);
        // The brand list fills only after its data arrives, so the tap waits for a non-empty
        // adapter instead of clicking an empty list.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Position 0 is used because each calling test adds exactly one USED_CAR_BRAND entry to
        // the store, making it the only row. The view for the click comes from the adapter itself
        // because the list has not laid out rows under the test.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The form gets the picker's result by hand as with the scanner, and only then can it show
        // the chosen brand.
        shadowOf(form).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Proves the round trip: the name typed into the store's dict entry is what the form's
        // brand field now shows.
        assertEquals(name, text(form, R.id.txtBrand));
    }

    /** A vehicle of the fleet registered, listed, its detail, and deleted. */
    @Test
    public void registersARentalVehicle() throws Exception {
        // company() sets up the enterprise whose reference id is later checked on the saved
        // record, and returns the store the assertions read.
        Store store = company("e19b-rent", "TH015", "安达汽车租赁公司");
        MotorVehicleActivity hub = TradesTest.trade(MotorVehicleActivity.class, "TH015", "e19b-rent", "安达汽车租赁公司");
        hub.findViewById(R.id.tv_motor_vehicle).performClick();
        // The list is opened through the controller so that it can be cycled later to pick up the
        // new vehicle.
        ActivityController<MotorVehicleListActivity> c = open(hub, MotorVehicleListActivity.class);
        MotorVehicleListActivity list = c.get();
        menu(list, R.menu.menu_add, R.id.tb_add);
        MotorVehicleAddActivity form = StartTest.next(list, MotorVehicleAddActivity.class);
        type(form, R.id.edtOwnerName, "毛车主");
        type(form, R.id.edtOwnerId, ID);
        type(form, R.id.edtOwnerTel, "13900000011");
        type(form, R.id.edtCarNum, "鲁A19B01");
        type(form, R.id.edtBrand, "丰田");
        type(form, R.id.edtModel, "卡罗拉");
        form.findViewById(R.id.btnCommit).performClick();
        // Waiting on isFinishing: the form closes itself only after the commit, so the store is
        // read after this point.
        Backend.waitFor(form::isFinishing);
        JSONObject car = store.find("rental_vehicles", "carNum", "鲁A19B01");
        // The vehicle carries the reference id of the company the hub was opened for, not any
        // value typed into the form.
        assertEquals("e19b-rent", car.getString("enterpriseRefId"));

        // Cycling the list through pause and resume, as on coming back from the form, is what the
        // test relies on for the new vehicle to appear before the row is tapped.
        c.pause().resume();
        tapRow(list, R.id.motorTableview, "鲁A19B01");
        MotorVehicleDetailActivity detail = StartTest.next(list, MotorVehicleDetailActivity.class);
        // The detail fills after a load, so its first field is waited on; the others are then read
        // directly.
        Backend.waitFor(() -> text(detail, R.id.motor_detail_name).equals("毛车主"));
        assertEquals(ID, text(detail, R.id.motor_detail_idcard));
        assertEquals("卡罗拉", text(detail, R.id.motor_detail_model));
        // The company name shown is the one the hub was opened with, since the form had no company
        // field.
        assertEquals("安达汽车租赁公司", text(detail, R.id.motor_detail_company));

        deleteRow(list, R.id.motorTableview, "鲁A19B01");
        // The success toast is waited on before the store is checked, so the delete call is known
        // to have completed.
        Backend.waitFor(() -> "数据删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(store.find("rental_vehicles", "carNum", "鲁A19B01"));
    }

    /** A long press on the row showing text, then the prompt's 删除: the list reloads without that row. */
    private static void deleteRow(Activity list, int tableId, String text) throws Exception {
        // The row is found by its visible text; the long press opens the prompt whose entry is
        // taken from the latest dialog.
        SecurityTest.row(list, text).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv).performClick();
        // Returns only once the row with that text is gone from the table, meaning the list has
        // reloaded after the delete.
        Backend.waitFor(() -> StartTest.find(list.findViewById(tableId), text) == null);
    }

    /** A rental of a fleet vehicle recorded, listed, and its detail with the vehicle's owner. */
    @Test
    public void recordsARental() throws Exception {
        Store store = company("e19b-rent", "TH015", "安达汽车租赁公司");
        // The seeded vehicle with id v1 is the only one the company has, so the car-number picker
        // below offers just this plate.
        store.add("rental_vehicles", JSON.parseObject("{\"id\":\"v1\",\"enterpriseRefId\":\"e19b-rent\",\"name\":\"毛车主\",\"idCard\":\"" + ID
                + "\",\"phone\":\"13900000011\",\"carNum\":\"鲁A19B01\",\"brandName\":\"丰田\",\"model\":\"卡罗拉\",\"createTime\":1}"));
        MotorVehicleActivity hub = TradesTest.trade(MotorVehicleActivity.class, "TH015", "e19b-rent", "安达汽车租赁公司");
        hub.findViewById(R.id.tv_motor_records).performClick();
        ActivityController<MotorVehicleRecordsListActivity> c = open(hub, MotorVehicleRecordsListActivity.class);
        MotorVehicleRecordsListActivity list = c.get();
        menu(list, R.menu.menu_add, R.id.tb_add);
        MotorVehicleRecordsAddActivity form = StartTest.next(list, MotorVehicleRecordsAddActivity.class);
        type(form, R.id.edtRenterName, "邹先生");
        // Picking the male radio button is part of the renter data; the test does not check it in
        // the saved record.
        form.findViewById(R.id.rbMale).performClick();
        type(form, R.id.edtRenterTel, "13900000012");
        type(form, R.id.edtRenterAddress, "文化东路2号");
        type(form, R.id.edtDriverNum, "370102198802021515");
        form.findViewById(R.id.txtCarNum).performClick();
        // Picks the plate in SelectCarNumberActivity, and the record stores the vehicle's id
        // rather than the plate, as the carNumId check below shows.
        pick(form, SelectCarNumberActivity.class, "鲁A19B01");
        form.findViewById(R.id.txtTimeLimit).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 0 is January and the field must read
        // 2020-01-28 after confirming.
        date.updateDate(2020, 0, 28);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time-limit field is written from the dialog's callback, so the test waits for the
        // formatted date before going on.
        Backend.waitFor(() -> text(form, R.id.txtTimeLimit).equals("2020-01-28"));
        form.findViewById(R.id.btnAddLicence).performClick();
        photo(form);
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject rec = store.find("rental_records", "name", "邹先生");
        assertEquals("v1", rec.getString("carNumId"));
        // One licence photo added gives exactly one entry in jszimageList.
        assertEquals(1, rec.getJSONArray("jszimageList").size());

        c.pause().resume();
        tapRow(list, R.id.recordsTableview, "邹先生");
        MotorVehicleRecordsDetailActivity detail = StartTest.next(list, MotorVehicleRecordsDetailActivity.class);
        // The detail shows the vehicle owner's name from the linked vehicle, not the renter typed
        // into the form.
        Backend.waitFor(() -> text(detail, R.id.detail_records_car_name).equals("毛车主"));
        assertEquals("鲁A19B01", text(detail, R.id.detail_records_car_number));
        assertEquals("卡罗拉", text(detail, R.id.detail_records_car_type));
        assertEquals("文化东路2号", text(detail, R.id.detail_records_person_address));
        // The driving-licence number typed on the form comes back unchanged on the record detail.
        assertEquals("370102198802021515", text(detail, R.id.records_driver_cards_number));
    }

    /** The battery-car hub of the sample shop, as TeHangCommActivity opens it, and its 出售电动车记录. */
    private static ActivityController<BatterycarSaleListActivity> sales() {
        // Opens the battery-car hub for the TH016 company the sale tests set up or seed, and from
        // it the sale list.
        BatterycarMainActivity hub = TradesTest.trade(BatterycarMainActivity.class, "TH016", "e19b-bike", "永久电动车行");
        hub.findViewById(R.id.tv_main_sal).performClick();
        // Callers get the controller so they can pause and resume the list after committing a
        // form.
        return open(hub, BatterycarSaleListActivity.class);
    }

    /** A battery-car sale recorded with the frame's QR code scanned and a picked brand, listed, its detail, and deleted. */
    @Test
    public void recordsABatteryCarSale() throws Exception {
        Store store = company("e19b-bike", "TH016", "永久电动车行");
        // A single brand entry keeps the brand picker to one row, which brand() relies on.
        store.add("dicts", JSON.parseObject("{\"dict\":\"USED_CAR_BRAND\",\"value\":\"2\",\"name\":\"爱玛\"}"));
        ActivityController<BatterycarSaleListActivity> c = sales();
        BatterycarSaleListActivity list = c.get();
        menu(list, R.menu.menu_add, R.id.tb_add);
        BatterycarSaleAddActivity form = StartTest.next(list, BatterycarSaleAddActivity.class);
        type(form, R.id.edtName, "岑女士");
        type(form, R.id.edtIdCard, ID);
        type(form, R.id.edtTel, "13900000013");
        // The QR code is scanned before the frame number is typed; the saved record is later found
        // by this scanned code.
        scan(form, "QR19B09");
        type(form, R.id.edtFrameNum, "FR19B09");
        brand(form, "爱玛");
        type(form, R.id.edtModel, "AM-3");
        type(form, R.id.edtValue, "3200");
        form.findViewById(R.id.btnAddPic).performClick();
        photo(form);
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject rec = store.find("batterycar_trades", "qrcode", "QR19B09");
        // Sales are stored with sell_buy_Type 1; the purchase test below expects 2 for the same
        // collection.
        assertEquals("1", rec.getString("sell_buy_Type"));
        assertEquals("e19b-bike", rec.getString("enterpriseRefId"));

        c.pause().resume();
        tapRow(list, R.id.uiTableView, "FR19B09");
        BatterycarSaleDetailActivity detail = StartTest.next(list, BatterycarSaleDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.batterysale_detail_name).equals("岑女士"));
        assertEquals("爱玛", text(detail, R.id.batterysale_detail_brand));
        // The value 3200 typed on the form is shown with the unit appended, as 3200元.
        assertEquals("3200元", text(detail, R.id.batterysale_detail_value));
        assertEquals(ID, text(detail, R.id.batterysale_detail_Id));

        deleteRow(list, R.id.uiTableView, "FR19B09");
        // deleteRow already waited for the row to leave the list, so the store is checked without
        // waiting on the toast.
        assertEquals(null, store.find("batterycar_trades", "qrcode", "QR19B09"));
    }

    /**
     * The seeded sale edited from its detail, which closes: its buyer's ID passes as seeded, its frame number
     * changed, the same record keeps the rest and the list shows it; the purchase of the same bike stays.
     */
    @Test
    public void editsABatteryCarSale() throws Exception {
        // The seeded store holds the sale e19b-bt1 that is edited here; the count is taken after
        // adding the purchase b0, so it covers both.
        Store store = TradeHubTest.seeded();
        // A purchase of the same bike with the same frame number and QR code, which must come
        // through the edit untouched.
        store.add("batterycar_trades", JSON.parseObject("{\"id\":\"b0\",\"sell_buy_Type\":\"2\",\"enterpriseRefId\":\"e19b-bike\",\"frameNum\":\"FR19B01\",\"qrcode\":\"QR19B01\"}"));
        int count = store.all("batterycar_trades").size();
        ActivityController<BatterycarSaleListActivity> c = sales();
        BatterycarSaleListActivity list = c.get();
        // The row tapped in the sale list opens the seeded sale, as the buyer name awaited on the
        // detail confirms.
        tapRow(list, R.id.uiTableView, "FR19B01");
        BatterycarSaleDetailActivity detail = StartTest.next(list, BatterycarSaleDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.batterysale_detail_name).equals("岑女士"));
        detail.findViewById(R.id.batterysale_detail_change).performClick();
        BatterycarSaleModifyActivity form = StartTest.next(detail, BatterycarSaleModifyActivity.class);
        // Opening the modify screen closes the detail, so after saving the user returns to the
        // list, not to a stale detail.
        assertTrue(detail.isFinishing());
        // The modify form loads the record before it shows it, so the test waits for the buyer
        // name before changing the frame number.
        Backend.waitFor(() -> text(form, R.id.batterysale_add_name).equals("岑女士"));
        type(form, R.id.batterysale_add_num, "FR19B11");
        form.findViewById(R.id.batterysale_add_commit).performClick();
        Backend.waitFor(form::isFinishing);
        // Same number of records: the edit updates the sale in place and does not add a new one.
        assertEquals(count, store.all("batterycar_trades").size());
        JSONObject rec = store.byId("batterycar_trades", "e19b-bt1");
        assertEquals("FR19B11", rec.getString("frameNum"));
        // Fields not touched on the form, such as model and company, keep their seeded values.
        assertEquals("AM-3", rec.getString("model"));
        assertEquals("e19b-bike", rec.getString("enterpriseRefId"));
        // The purchase sharing the old frame number is not matched or changed by the edit.
        assertEquals("FR19B01", store.byId("batterycar_trades", "b0").getString("frameNum"));
        c.pause().resume();
        // After the list reloads, it must have a row with the new frame number for this tap to
        // find.
        tapRow(list, R.id.uiTableView, "FR19B11");
    }

    /** The seeded sale with three photos edited: its first photo tapped is replaced, not refused as a fourth. */
    @Test
    public void replacesABatteryCarSalePhotoWhenThreeAreIn() throws Exception {
        Store store = TradeHubTest.seeded();
        // Gives the seeded sale three photos, the most the form accepts, all with the same seeded
        // path.
        store.byId("batterycar_trades", "e19b-bt1").put("imageList", JSON.parseArray("[{\"path\":\"seed/sample.png\"},{\"path\":\"seed/sample.png\"},{\"path\":\"seed/sample.png\"}]"));
        BatterycarSaleListActivity list = sales().get();
        tapRow(list, R.id.uiTableView, "FR19B01");
        BatterycarSaleDetailActivity detail = StartTest.next(list, BatterycarSaleDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.batterysale_detail_name).equals("岑女士"));
        detail.findViewById(R.id.batterysale_detail_change).performClick();
        BatterycarSaleModifyActivity form = StartTest.next(detail, BatterycarSaleModifyActivity.class);
        android.support.v7.widget.RecyclerView grid = ((com.dordator.android.weight.listViews.RecyclerView) form.findViewById(R.id.batterysale_add_recyclerview)).getRecyclerView();
        // The grid is waited on until it has four children, one more than the three seeded photos.
        Backend.waitFor(() -> grid.getChildCount() == 4);
        // Taps the first cell, which holds a photo, so the picture taken next replaces that photo.
        grid.getChildAt(0).findViewById(R.id.addico).performClick();
        photo(form);
        // The three-photo limit toast must not appear, because replacing a photo keeps the count
        // at three.
        assertFalse(ShadowToast.showedToast("照片最多可上传3张"));
        form.findViewById(R.id.batterysale_add_commit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONArray images = store.byId("batterycar_trades", "e19b-bt1").getJSONArray("imageList");
        // Still three images after saving: the new picture took the first slot instead of being
        // appended.
        assertEquals(3, images.size());
        // Only the first entry has a newly uploaded path; the second keeps the seeded path, so
        // order is kept.
        assertTrue(images.getJSONObject(0).getString("path").startsWith("upload/"));
        assertEquals("seed/sample.png", images.getJSONObject(1).getString("path"));
    }

    /** The sale form's 历史记录 lists the sales of the user's companies; a row opens its detail. */
    @Test
    public void showsTheSalesHistory() throws Exception {
        Store store = company("e19b-bike", "TH016", "永久电动车行");
        // b1 is a sale of this company; b2 is a purchase of the same company and b3 is a sale of
        // another enterprise, and only b1 may be listed. createTime is in epoch milliseconds.
        store.add("batterycar_trades", JSON.parseObject("{\"id\":\"b1\",\"sell_buy_Type\":\"1\",\"enterpriseRefId\":\"e19b-bike\",\"frameNum\":\"FR19B01\","
                + "\"brandName\":\"爱玛\",\"model\":\"AM-3\",\"buyerName\":\"岑女士\",\"createTime\":1579910400000}"));
        store.add("batterycar_trades", JSON.parseObject("{\"id\":\"b2\",\"sell_buy_Type\":\"2\",\"enterpriseRefId\":\"e19b-bike\",\"frameNum\":\"FR19B02\",\"createTime\":1579910400000}"));
        store.add("batterycar_trades", JSON.parseObject("{\"id\":\"b3\",\"sell_buy_Type\":\"1\",\"enterpriseRefId\":\"e5\",\"frameNum\":\"FR0001\",\"createTime\":1579910400000}"));
        BatterycarSaleListActivity list = sales().get();
        menu(list, R.menu.menu_add, R.id.tb_add);
        BatterycarSaleAddActivity form = StartTest.next(list, BatterycarSaleAddActivity.class);
        // History is reached from the add form's toolbar menu, not from the sale list.
        menu(form, R.menu.menu_history, R.id.tb_history);
        BatterycarSale_HistoryListActivity history = StartTest.next(form, BatterycarSale_HistoryListActivity.class);
        // Tapping queues the detail intent now, but it is collected only after the absence checks
        // below.
        tapRow(history, R.id.uiTableView, "FR19B01");
        // a purchase, and a sale of a company the user is not staff of, are not the user's sales
        assertTrue(StartTest.find(history.findViewById(R.id.uiTableView), "FR19B02") == null);
        assertTrue(StartTest.find(history.findViewById(R.id.uiTableView), "FR0001") == null);
        // Picks up the detail started by the earlier tap; the history row leads to the same detail
        // screen as the sale list.
        BatterycarSaleDetailActivity detail = StartTest.next(history, BatterycarSaleDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.batterysale_detail_name).equals("岑女士"));
    }

    /** A suspicious battery-car purchase recorded, listed, and its detail. */
    @Test
    public void recordsABatteryCarPurchase() throws Exception {
        Store store = company("e19b-bike", "TH016", "永久电动车行");
        // The only USED_CAR_BRAND entry, so brand() picks it.
        store.add("dicts", JSON.parseObject("{\"dict\":\"USED_CAR_BRAND\",\"value\":\"3\",\"name\":\"新日\"}"));
        BatterycarMainActivity hub = TradesTest.trade(BatterycarMainActivity.class, "TH016", "e19b-bike", "永久电动车行");
        hub.findViewById(R.id.tv_main_buy).performClick();
        ActivityController<BatterycarBuyListActivity> c = open(hub, BatterycarBuyListActivity.class);
        BatterycarBuyListActivity list = c.get();
        menu(list, R.menu.menu_add, R.id.tb_add);
        BatterycarBuyAddActivity form = StartTest.next(list, BatterycarBuyAddActivity.class);
        type(form, R.id.edtName, "薛先生");
        type(form, R.id.edtIdCard, ID);
        type(form, R.id.edtTel, "13900000014");
        scan(form, "QR19B08");
        type(form, R.id.edtFrameNum, "FR19B08");
        brand(form, "新日");
        type(form, R.id.edtModel, "XR-5");
        type(form, R.id.edtValue, "800");
        // Marking the purchase suspicious is what makes the detail show 是 in the tixing field.
        form.findViewById(R.id.rbSuspiciousYes).performClick();
        type(form, R.id.edtRemarks, "无购车发票");
        form.findViewById(R.id.btnAddPic).performClick();
        photo(form);
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject rec = store.find("batterycar_trades", "frameNum", "FR19B08");
        // Purchases are saved with sell_buy_Type 2, and the scanned QR code is kept alongside the
        // frame number.
        assertEquals("2", rec.getString("sell_buy_Type"));
        assertEquals("QR19B08", rec.getString("qrcode"));

        c.pause().resume();
        tapRow(list, R.id.uiTableView, "FR19B08");
        // The purchase row shows the brand with a 品牌: label in front of the name.
        assertTrue(StartTest.find(list.findViewById(R.id.uiTableView), "品牌:新日") != null);
        BatterycarBuyDetailActivity detail = StartTest.next(list, BatterycarBuyDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.batterybuy_detail_name).equals("薛先生"));
        assertEquals("是", text(detail, R.id.batterybuy_detail_tixing));
        // The remarks typed on the form appear as the detail's description.
        assertEquals("无购车发票", text(detail, R.id.batterybuy_detail_des));
    }

    /** A pawned item from a person, its type picked, listed and its detail. */
    @Test
    public void recordsAPawnedItem() throws Exception {
        Store store = company("e19b-pawn", "TH021", "鼎信典当行");
        store.add("dicts", JSON.parseObject("{\"dict\":\"PAIMAI_WUPTYPE\",\"value\":\"2\",\"name\":\"首饰\"}"));
        // The pawn list is opened directly from an intent built like the trade's, rather than
        // through a hub click.
        Intent intent = TradesTest.tradeIntent(PaimaiListActivity.class, "TH021", "e19b-pawn", "鼎信典当行");
        // The type1 extra selects the pawn variant of this shared auction and pawn list.
        intent.putExtra("type1", "type=diandang");
        ActivityController<PaimaiListActivity> c = Robolectric.buildActivity(PaimaiListActivity.class, intent).setup();
        PaimaiListActivity list = c.get();
        menu(list, R.menu.menu_add, R.id.tb_add);
        PaimaiAddActivity form = StartTest.next(list, PaimaiAddActivity.class);
        // Choosing a person as source shows the person fields typed next and gives 个人 on the
        // detail.
        form.findViewById(R.id.rbSourcePerson).performClick();
        type(form, R.id.edtPersonName, "雷先生");
        type(form, R.id.edtPersonId, ID);
        type(form, R.id.edtTel, "13900000015");
        form.findViewById(R.id.txtWupType).performClick();
        pick(form, PaimaiWupType.class, "首饰");
        type(form, R.id.edtGoodsName, "金项链");
        type(form, R.id.edtDescription, "足金 20 克");
        form.findViewById(R.id.rbSuspiciousNo).performClick();
        form.findViewById(R.id.btnAddPic).performClick();
        photo(form);
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject rec = store.find("auction_pawn_goods", "goodsName", "金项链");
        // This record, made from the pawn list, is saved with category 1, and the company's trade
        // code goes into enterpriseType.
        assertEquals("1", rec.getString("category"));
        assertEquals("TH021", rec.getString("enterpriseType"));

        c.pause().resume();
        // Rows here carry a 姓名： label with a full-width colon, so the row is tapped by that full
        // text.
        tapRow(list, R.id.recyListView, "姓名：雷先生");
        PaimaiDetailActivity detail = StartTest.next(list, PaimaiDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.paimai_detail_username).equals("雷先生"));
        assertEquals("典当物品", text(detail, R.id.paimai_detail_wup));
        assertEquals("个人", text(detail, R.id.paimai_detail_source));
        // The 否 in the keyi field comes from the suspicious-no choice on the form.
        assertEquals("否", text(detail, R.id.keyi));
        // Hands the list, the row text and the stored record to a shared TradesTest check on the
        // row's flag colour.
        TradesTest.clearsFlagColour(list, R.id.recyListView, "姓名：雷先生", rec);
    }

    /** A passenger without an ID card registered; the review list shows it pending, its detail. */
    @Test
    public void registersAPassengerWithoutAnId() throws Exception {
        Store store = company("e19b-bus", "TH023", "泉城客运站");
        // An earlier passenger with state 2 and hasIdCard 1; the review list must leave it out
        // while it shows the new one.
        store.add("passenger_realname", JSON.parseObject("{\"id\":\"p0\",\"enterpriseRefId\":\"e19b-bus\",\"name\":\"汤乘客\",\"state\":\"2\",\"hasIdCard\":\"1\",\"createTime\":1}"));
        PassengerAutonymMainActivity hub = TradesTest.trade(PassengerAutonymMainActivity.class, "TH023", "e19b-bus", "泉城客运站");
        hub.findViewById(R.id.paasenger_noID).performClick();
        PassengerAutonymAddActivity form = StartTest.next(hub, PassengerAutonymAddActivity.class);
        // The no-ID entry hides the ID number field, so the form is committed without one.
        assertTrue(!form.findViewById(R.id.edtPassengerId).isShown());
        type(form, R.id.edtPassengerName, "贺乘客");
        type(form, R.id.edtPassengerTel, "13900000016");
        type(form, R.id.edtCarNum, "鲁A19B02");
        type(form, R.id.edtStartAddress, "济南");
        type(form, R.id.edtEndAddress, "泰安");
        type(form, R.id.edtDriverName, "倪司机");
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);
        JSONObject rec = store.find("passenger_realname", "name", "贺乘客");
        // A passenger entered from the no-ID button is saved with hasIdCard 2, and state 1 is the
        // pending state the list shows as 待审核.
        assertEquals("2", rec.getString("hasIdCard"));
        assertEquals("1", rec.getString("state"));
        // startDate is set on commit although the form had no date typed, so it only has to be
        // positive.
        assertTrue(rec.getLongValue("startDate") > 0);

        // The review list is opened from the hub that is still alive under the form.
        hub.findViewById(R.id.chaLay).performClick();
        PassengerAutonymListActivity pending = StartTest.next(hub, PassengerAutonymListActivity.class);
        tapRow(pending, R.id.passengerTableview, "贺乘客");
        // The new passenger's row is labelled pending, while the seeded passenger with state 2 is
        // not in the list at all.
        assertTrue(StartTest.find(pending.findViewById(R.id.passengerTableview), "待审核") != null);
        assertTrue(StartTest.find(pending.findViewById(R.id.passengerTableview), "汤乘客") == null);
        PassengerAutonymDetailActivity detail = StartTest.next(pending, PassengerAutonymDetailActivity.class);
        Backend.waitFor(() -> text(detail, R.id.passenger_name_detail).equals("贺乘客"));
        assertEquals("泰安", text(detail, R.id.passenger_xiache_address_detail));
        // The drop-off place and driver typed on the form come back on the detail.
        assertEquals("倪司机", text(detail, R.id.passenger_driver_name_detail));
    }

    /** A passenger with an ID card is refused while the ID card number is left empty: nothing is sent. */
    @Test
    public void refusesAPassengerWithoutTheIdNumber() throws Exception {
        Store store = company("e19b-bus", "TH023", "泉城客运站");
        PassengerAutonymMainActivity hub = TradesTest.trade(PassengerAutonymMainActivity.class, "TH023", "e19b-bus", "泉城客运站");
        // The with-ID entry keeps the ID number field, which this test leaves empty.
        hub.findViewById(R.id.passenger_haveID).performClick();
        PassengerAutonymAddActivity form = StartTest.next(hub, PassengerAutonymAddActivity.class);
        type(form, R.id.edtPassengerName, "贺乘客");
        type(form, R.id.edtPassengerTel, "13900000016");
        form.findViewById(R.id.btnCommit).performClick();
        // The refusal is checked right after the click with no wait, so validation runs before
        // anything is sent.
        assertEquals("请输入正确格式的身份证号", ShadowToast.getTextOfLatestToast());
        // The form stays open and no passenger record exists, so nothing reached the store.
        assertTrue(!form.isFinishing() && store.all("passenger_realname").isEmpty());
    }
}
