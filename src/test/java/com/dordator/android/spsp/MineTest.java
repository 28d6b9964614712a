/*
 * Covers the 我的 tab of MainActivity and the screens its rows open, each test running against a
 * freshly reset store with u1 signed in through me. mineTab switches to the tab and waits for the
 * profile answer. open then clicks a row, waits for whatever activity it starts, checks its class
 * and builds it, so a wrong screen fails at that assertion. The helpers for picking areas, seeding
 * areas from the sample seed file and writing a photo file are static so other tests can reuse
 * them. Assertions read the screens and the records the app wrote into the store.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.MyCar.MyCarListActivity;
import com.dordator.android.spsp.app.activitys.MyCards.MyCardsListActivity;
import com.dordator.android.spsp.app.activitys.PersonAuth.PersonAuthActivity;
import com.dordator.android.spsp.app.activitys.PersonAuth.PersonAuthSuccessActivity;
import com.dordator.android.spsp.app.activitys.Psychiatry.AreaSelectActivity2;
import com.dordator.android.spsp.app.activitys.Role.RoleListActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.JiFenActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.LoginActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.MyTwoCodeActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.PersonalMessageActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.SettingActivity;
import com.dordator.android.spsp.app.fragments.Fragment4;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The "mine" tab (Fragment4 in MainActivity) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Set by mine and used by the instance open overload, so a test calls mine before opening any
     * row.
     */
    private MainActivity main;

    /** MainActivity (as LoginActivity opens it) on its 我的 tab, once the profile query has answered. */
    static View mineTab(MainActivity main) throws Exception {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Runs the pending main-thread work so the tab's fragment exists before it is looked up by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        final View tab = ((Fragment4) main.getSupportFragmentManager().findFragmentByTag("我的")).getView();
        // The points line is filled from the profile query's answer, so its prefix marks that the
        // tab is ready.
        Backend.waitFor(() -> ((TextView) tab.findViewById(R.id.tv_gold)).getText().toString().startsWith("平安币："));
        return tab;
    }

    /** Clicks a row of the tab and builds the screen it started (after a request where the row asks first). */
    static <T extends Activity> T open(MainActivity main, View tab, int row, Class<T> cls) throws Exception {
        tab.findViewById(row).performClick();
        // A one-slot array lets the lambda hand the started intent out. Polling covers rows that
        // make a request before starting anything.
        final Intent[] started = new Intent[1];
        Backend.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        // Fails here if the row opened a different screen.
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        // The screen is built from the very intent the row started, so that intent's extras reach
        // it.
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    private View mine() throws Exception {
        // Built directly, with the user already saved by me.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return mineTab(main);
    }

    private <T extends Activity> T open(View tab, int row, Class<T> cls) throws Exception {
        return open(main, tab, row, cls);
    }

    /** The sample seed's areas (stubs/server/seed.json), into the store. */
    static void seedAreas(Store store) throws Exception {
        // The path is relative, so the tests run from the directory that holds stubs/server.
        String seed = new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8);
        for (Object area : JSON.parseObject(seed).getJSONArray("areas")) {
            store.add("areas", (JSONObject) area);
        }
    }

    /** Taps the form's area row, picks the names level by level in the area picker and hands its result back. */
    static void pickArea(Activity form, int row, String... names) throws Exception {
        // The row starts the picker for a result; the picker is built from that intent so it sees
        // the same request.
        form.findViewById(row).performClick();
        ShadowActivity.IntentForResult picking = shadowOf(form).getNextStartedActivityForResult();
        AreaSelectActivity2 picker = Robolectric.buildActivity(AreaSelectActivity2.class, picking.intent).setup().get();
        View decor = picker.getWindow().getDecorView();
        for (String name : names) {
            // Each level's names load asynchronously, so each name is waited for before its row is
            // clicked.
            Backend.waitFor(() -> StartTest.texts(decor).contains(name));
            StartTest.clickRow(decor, name);
        }
        // The picker finishes once the last level is picked. Its result code and intent are then
        // handed to the form as the answer to its request.
        Backend.waitFor(picker::isFinishing);
        shadowOf(form).receiveResult(picking.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** A real small PNG in the app's cache dir, as a picked photo arrives. */
    static String png() throws Exception {
        // The nanoTime suffix keeps the files apart when one test takes two photos, as the
        // authentication test does.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick-" + System.nanoTime() + ".png");
        Files.write(f.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        return f.getPath();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Signs in u1, adds the profile fields the tab and forms show, and saves. The returned object
     * is what later steps in a test change.
     */
    private static JSONObject me(Store store) {
        JSONObject me = Backend.signIn(store, "u1", "13800000001");
        me.put("nickName", "小明");
        me.put("realName", "王小明");
        me.put("idCard", "370102199001011231");
        me.put("score", "120");
        Backend.save(me);
        return me;
    }

    /** The card shows the cached nickname and the points that PERSON_QUERY answers. */
    @Test
    public void profileCard() throws Exception {
        Store store = Backend.fresh();
        me(store);
        View tab = mine();
        assertEquals("小明", ((TextView) tab.findViewById(R.id.Nickname)).getText().toString());
        // The 120 points come from the score saved by me.
        assertEquals("平安币：120", ((TextView) tab.findViewById(R.id.tv_gold)).getText().toString());
    }

    /** Sharing picks a platform in the share sheet and tells that it was shared. */
    @Test
    public void sharesTheApp() throws Exception {
        Store store = Backend.fresh();
        me(store);
        View tab = mine();
        tab.findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the third item of the share sheet.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
        // Sharing ends in a system chooser intent started from MainActivity.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** The head opens personal data; a new photo is uploaded and saved with the nickname. */
    @Test
    public void editsPersonalData() throws Exception {
        Store store = Backend.fresh();
        me(store);
        PersonalMessageActivity edit = open(mine(), R.id.head, PersonalMessageActivity.class);
        // The form's fields fill after a query, so the test waits for the ID card number before
        // reading them.
        Backend.waitFor(() -> text(edit, R.id.txtIdCard).equals("370102199001011231"));
        assertEquals("王小明", text(edit, R.id.txtRealName));

        // Hands the file over as the picked photo. The upload is awaited before saving so that the
        // photo path is ready.
        edit.takeSuccess(png());
        Backend.waitFor(() -> Backend.answered(edit));
        ((EditText) edit.findViewById(R.id.edtNickName)).setText("大明");
        edit.findViewById(R.id.btnSave).performClick();
        Backend.waitFor(edit::isFinishing);
        JSONObject user = store.byId("users", "u1");
        assertEquals("大明", user.getString("nickName"));
        // The saved photo is the path of the first file uploaded.
        assertEquals(store.all("files").get(0).getString("path"), user.getString("photo"));
        // The cached user in preferences is updated as well as the store.
        assertEquals("大明", PreferencesUtil.getInstatnce(edit).getUser(edit).getString("nickName"));
    }

    /** The settings row (pinned id) opens system settings; logging out there clears the user and opens login. */
    @Test
    public void systemSettingsLogOut() throws Exception {
        Store store = Backend.fresh();
        me(store);
        View tab = mine();
        // Fails if the generated id of the settings row changes from the pinned value.
        assertEquals(2131233563, R.id.layout_setting);
        SettingActivity settings = open(tab, R.id.layout_setting, SettingActivity.class);
        assertEquals("V1.0", text(settings, R.id.txtVersion));
        settings.findViewById(R.id.btnLogout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Logging out removes the cached user, so getUser answers null.
        assertNull(PreferencesUtil.getInstatnce(settings).getUser(settings));
    }

    /** Without authentication the form opens; its application (with both ID photos uploaded) reaches the store and the result shows it. */
    @Test
    public void appliesForRealNameAuthentication() throws Exception {
        Store store = Backend.fresh();
        // authState 1 is put on the returned user; with it the row opens the form, not the result
        // screen.
        me(store).put("authState", 1);
        PersonAuthActivity form = open(mine(), R.id.layout_PersonAuth, PersonAuthActivity.class);
        Backend.waitFor(() -> text(form, R.id.edtRealName).equals("王小明"));

        // Areas are seeded only now, after the form has opened and before its area picker needs
        // them.
        seedAreas(store);
        pickArea(form, R.id.txtArea, "济南市", "历下区");
        ((EditText) form.findViewById(R.id.edtAddressDetail)).setText("经十路1号");
        form.findViewById(R.id.imgFront).performClick();
        // Each photo is uploaded and answered before the next, so files holds the front at index 0
        // and the back at index 1.
        form.takeSuccess(png());
        Backend.waitFor(() -> Backend.answered(form));
        form.findViewById(R.id.imgBack).performClick();
        form.takeSuccess(png());
        Backend.waitFor(() -> Backend.answered(form));
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(form::isFinishing);

        JSONObject user = store.byId("users", "u1");
        // authState "2" is the pending state, which the result screen shows as 实名认证审核中.
        assertEquals("2", user.getString("authState"));
        assertEquals("370102", user.getString("pcatvadd"));
        assertEquals(store.all("files").get(1).getString("path"), user.getString("idCardBack"));
        Intent next = shadowOf(form).getNextStartedActivity();
        PersonAuthSuccessActivity result = Robolectric.buildActivity(PersonAuthSuccessActivity.class, next).setup().get();
        Backend.waitFor(() -> text(result, R.id.txtState).equals("实名认证审核中"));
        // The 18-character number 370102199001011231 keeps its first four and last four
        // characters, with the middle ten replaced by stars.
        assertEquals("3701**********1231", text(result, R.id.txtIdCard));
    }

    /** A user whose real-name check passed since the tab opened gets into 我的证卡 (the gate goes by the fresh answer). */
    @Test
    public void myCardsAfterAuthenticationPassed() throws Exception {
        Store store = Backend.fresh();
        JSONObject me = me(store);
        // authState is 1 when the tab answers its profile query and 3 by the time the row is
        // clicked. open asserts that MyCardsListActivity starts, which holds only if the gate
        // reads the state afresh on click.
        me.put("authState", 1);
        View tab = mine();
        me.put("authState", 3);
        open(tab, R.id.mycards, MyCardsListActivity.class);
    }

    /** Points history: the score and its records, mine only. */
    @Test
    public void pointsHistory() throws Exception {
        Store store = Backend.fresh();
        me(store);
        store.add("score_records", JSON.parseObject("{\"userRefId\":\"u1\",\"title\":\"每日签到\",\"score\":5,\"createTime\":1}"));
        // The u2 record must not appear, so the list holds one row.
        store.add("score_records", JSON.parseObject("{\"userRefId\":\"u2\",\"title\":\"别人的\",\"score\":9,\"createTime\":2}"));
        JiFenActivity points = open(mine(), R.id.jifenrecord, JiFenActivity.class);
        UITableView table = points.findViewById(R.id.uiTableView);
        // Both the list load and the score query are awaited; the score is the 120 from me.
        Backend.waitFor(() -> !table.isRefreshing() && text(points, R.id.txtScore).equals("120"));
        RecyclerView rows = table.getRecyclerView();
        assertEquals(1, rows.getAdapter().getItemCount());
        // A score of 5 is shown with a plus sign.
        assertEquals("+5", ((TextView) rows.getChildAt(0).findViewById(R.id.score)).getText().toString());
    }

    /** With authentication passed, my QR code holds my id and phone. */
    @Test
    public void myQrCode() throws Exception {
        Store store = Backend.fresh();
        me(store);
        MyTwoCodeActivity code = open(mine(), R.id.myTwoCode, MyTwoCodeActivity.class);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.imgCode)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The drawn code is read back pixel by pixel and decoded with ZXing's QR reader, so the
        // test checks what the code holds, not its picture.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // The decoded text is JSON carrying the user's phone and id.
        assertEquals("13800000001", JSON.parseObject(decoded).getString("phone"));
        assertEquals("u1", JSON.parseObject(decoded).getString("id"));
    }

    /** My vehicles lists my e-bikes only. */
    @Test
    public void myVehicles() throws Exception {
        Store store = Backend.fresh();
        me(store);
        store.add("gps_cars", JSON.parseObject("{\"userId\":\"u1\",\"carNickName\":\"小蓝\",\"brandName\":\"雅迪\",\"createTime\":1}"));
        // gps_cars rows are matched by userId; u2's car must not appear.
        store.add("gps_cars", JSON.parseObject("{\"userId\":\"u2\",\"carNickName\":\"别人的\",\"createTime\":2}"));
        MyCarListActivity cars = open(mine(), R.id.Mycar, MyCarListActivity.class);
        UITableView table = cars.findViewById(R.id.uiTableView);
        // Waits for a filled list, since an empty one also stops refreshing.
        Backend.waitFor(() -> !table.isRefreshing() && table.getRecyclerView().getAdapter().getItemCount() > 0);
        assertEquals(1, table.getRecyclerView().getAdapter().getItemCount());
        assertEquals("小蓝", ((TextView) table.getRecyclerView().getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    /** My privileges lists the roles of the logged-in user. */
    @Test
    public void myPrivileges() throws Exception {
        Store store = Backend.fresh();
        JSONObject me = me(store);
        // The roles ride on the saved user record, so it is saved again after adding them.
        me.put("roleList", JSON.parseArray("[{\"id\":\"r1\",\"name\":\"保安管理员\"}]"));
        Backend.save(me);
        RoleListActivity roles = open(mine(), R.id.role, RoleListActivity.class);
        // No request is waited for here; the test only idles the main looper before reading the
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
        // The view is the app's own RecyclerView wrapper, with the platform list inside it.
        RecyclerView rows = ((com.dordator.android.weight.listViews.RecyclerView) roles.findViewById(R.id.recyclerView)).getRecyclerView();
        assertEquals("保安管理员", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }
}
