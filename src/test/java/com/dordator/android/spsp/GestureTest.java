/*
 * Tests the login password and the two gesture locks on a signed-in user in a fresh store: the
 * login gesture, kept in jewelryState and jewelryPass, and the second gesture, kept in secondState
 * and secondPass. draw() feeds touch events straight to a screen's gesture pad, so setting,
 * checking and redrawing a gesture all run through the app's own pad code. Screens that ask for a
 * gesture are started for a result. The tests build the lock or setup screen from that intent,
 * draw on it, and hand its result back to the opener with receiveResult, because Robolectric does
 * not deliver results by itself. Checks read the store's user record, the user saved in
 * preferences, toasts, or what the opener starts next.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.MenuAllActivity;
import com.dordator.android.spsp.app.activitys.MyCards.MyCardsListActivity;
import com.dordator.android.spsp.app.activitys.Gesture.GestureSettingActivity;
import com.dordator.android.spsp.app.activitys.Gesture.GestureSettingDetailActivity;
import com.dordator.android.spsp.app.activitys.Gesture.LockScreenActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.ChangePwdActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.FindPwdActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.LoginActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.SettingActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.myCompany.SecondForgetActivity;
import com.dordator.android.spsp.app.activitys.view.Drawl;
import com.dordator.android.spsp.app.fragments.PasspwdSet;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login password and gestures: the hub, setting, unlocking, closing and forgetting a gesture. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /** Draws the dots (1-9, left to right, top to bottom) on the screen's gesture pad, as a finger does. */
    static void draw(Activity activity, String dots) {
        // The pad is taken to be the first child of the first child of body_layout.
        FrameLayout body = activity.findViewById(R.id.body_layout);
        Drawl pad = (Drawl) ((ViewGroup) body.getChildAt(0)).getChildAt(0);
        // Each dot's cell is a third of the display width, and each dot is hit at its cell's
        // centre: dot 5 is index 4, column 4 % 3 = 1, row 4 / 3 = 1, so it is touched at (1.5
        // cell, 1.5 cell).
        float cell = activity.getWindowManager().getDefaultDisplay().getWidth() / 3f;
        for (int i = 0; i < dots.length(); i++) {
            int n = dots.charAt(i) - '1';
            // The first dot presses the finger down and every later dot moves it, so the pad joins
            // them into one stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.onTouchEvent(MotionEvent.obtain(0, 0, action, cell * (n % 3) + cell / 2, cell * (n / 3) + cell / 2, 0));
        }
        // Lifting the finger ends the stroke, and the checks made right after draw() depend on
        // that.
        pad.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The lock screen as the start opens it for the login gesture 1478, u1 signed in. */
    private static LockScreenActivity loginLock(Store store) {
        Backend.signIn(store, "u1", "13800000001");
        // The expected gesture comes in the intent's password extra, so the lock accepts 1478
        // without any gesture stored for u1.
        Intent opener = new Intent().putExtra("from", "login").putExtra("password", "1478");
        return Robolectric.buildActivity(LockScreenActivity.class, opener).setup().get();
    }

        /**
         * Checks the class of the started intent, then builds the screen from that same intent so
         * extras such as from and type reach it.
         */
        private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static JSONObject saved() {
        // The user as saved in the app's preferences, checked next to the store so both copies are
        // seen to change.
        return PreferencesUtil.getInstatnce(RuntimeEnvironment.getApplication()).getUser(RuntimeEnvironment.getApplication());
    }

    /** Settings → password hub → change the login password; the hub's gesture row opens the login gesture setup. */
    @Test
    public void passwordHubChangesLoginPassword() throws Exception {
        Store store = Backend.fresh();
        JSONObject me = Backend.signIn(store, "u1", "13800000001");
        // The user is saved with an accountTypes entry of value "1" before the settings screen
        // opens.
        me.put("accountTypes", JSON.parseArray("[{\"value\":\"1\"}]"));
        Backend.save(me);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layout_pwdset).performClick();
        PasspwdSet hub = next(settings, PasspwdSet.class);

        hub.findViewById(R.id.passgesture).performClick();
        Intent gesture = shadowOf(hub).getNextStartedActivity();
        assertEquals(GestureSettingActivity.class.getName(), gesture.getComponent().getClassName());
        // The hub opens the gesture setup with type "1", the type under which the login gesture is
        // set in the next test.
        assertEquals("1", gesture.getStringExtra("type"));

        hub.findViewById(R.id.forgetypay).performClick();
        ChangePwdActivity change = next(hub, ChangePwdActivity.class);
        ((EditText) change.findViewById(R.id.edtOldPwd)).setText("123456");
        ((EditText) change.findViewById(R.id.edtNewPwd)).setText("654321");
        ((EditText) change.findViewById(R.id.edtNewPwd1)).setText("654321");
        // The new password is typed twice, and the change is then looked for in u1's store record.
        change.findViewById(R.id.btnOk).performClick();
        Backend.waitFor(change::isFinishing);
        assertEquals("654321", store.byId("users", "u1").getString("password"));
    }

    /** Two different drawings are refused; the same drawing twice sets and opens the login gesture. */
    @Test
    public void setsLoginGesture() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        GestureSettingActivity hub = Robolectric.buildActivity(GestureSettingActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        // A fresh user has no login gesture, so the switch reads off.
        assertEquals("已关闭", ((TextView) hub.findViewById(R.id.txtSwitch)).getText().toString());
        hub.findViewById(R.id.layout_switch).performClick();
        GestureSettingDetailActivity detail = next(hub, GestureSettingDetailActivity.class);

        draw(detail, "123");
        draw(detail, "789");
        // Two different drawings in a row are refused with a toast, and the user must start over.
        assertEquals("您两次输入的手势密码不相同，请重新输入！", ShadowToast.getTextOfLatestToast());
        draw(detail, "1235");
        draw(detail, "1235");
        // The setup screen finishes once the matching second drawing has been saved.
        Backend.waitFor(detail::isFinishing);
        JSONObject user = store.byId("users", "u1");
        assertEquals("1235", user.getString("jewelryPass"));
        // jewelryState 2 marks the gesture as on, in the store and in the saved user alike;
        // closing it later brings the value to 1.
        assertEquals(2, user.getIntValue("jewelryState"));
        assertEquals(2, saved().getIntValue("jewelryState"));
    }

    /** At start the login gesture is asked; a wrong one counts down, the right one unlocks. */
    @Test
    public void unlocksWithLoginGesture() throws Exception {
        LockScreenActivity lock = loginLock(Backend.fresh());

        draw(lock, "1235");
        // Three tries are allowed: after one wrong gesture the prompt shows two left.
        assertEquals("密码输入错误，您还可以输入2次", ((TextView) lock.findViewById(R.id.prompt)).getText().toString());
        draw(lock, "1478");
        assertTrue(lock.isFinishing());
        // The result carries frommain back to the screen that asked.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertEquals("frommain", shadowOf(lock).getResultIntent().getStringExtra("frommain"));
    }

    /** A third wrong login gesture takes the pad away and keeps the lock screen: only 忘记密码 is left. */
    @Test
    public void threeWrongLoginGesturesTakeThePadAway() throws Exception {
        LockScreenActivity lock = loginLock(Backend.fresh());

        draw(lock, "1235");
        draw(lock, "1235");
        assertEquals(View.VISIBLE, lock.findViewById(R.id.body_layout).getVisibility());
        // The third wrong drawing uses up the tries: before it the pad is still shown, after it
        // the pad is hidden.
        draw(lock, "1235");
        assertEquals("登录手势密码输入错误！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, lock.findViewById(R.id.body_layout).getVisibility());
        // The lock screen stays open, so the only way on is the forget link.
        assertFalse(lock.isFinishing());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.forget).getVisibility());
    }

    /** Closing the login gesture asks for it first, then the store turns it off. */
    @Test
    public void closesLoginGestureAfterCheckingIt() throws Exception {
        Store store = Backend.fresh();
        JSONObject me = Backend.signIn(store, "u1", "13800000001");
        me.put("jewelryState", 2);
        me.put("jewelryPass", "1478");
        Backend.save(me);
        GestureSettingActivity hub = Robolectric.buildActivity(GestureSettingActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        hub.findViewById(R.id.layout_switch).performClick();
        // On an active gesture the switch does not turn it off directly; it starts the lock screen
        // for a result.
        ShadowActivity.IntentForResult asked = shadowOf(hub).getNextStartedActivityForResult();
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, asked.intent).setup().get();

        draw(lock, "1478");
        // Handing the lock's result to the hub is what lets the hub turn the gesture off in the
        // store.
        shadowOf(hub).receiveResult(asked.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        Backend.waitFor(() -> store.byId("users", "u1").getIntValue("jewelryState") == 1);
        // The switch text is updated after the store, so the test waits for it separately.
        Backend.waitFor(() -> "已关闭".equals(((TextView) hub.findViewById(R.id.txtSwitch)).getText().toString()));
    }

    /** Forgot the gesture at the lock screen: the login password lets a new one be drawn, which reaches the store. */
    @Test
    public void forgottenGestureIsRedrawn() throws Exception {
        Store store = Backend.fresh();
        LockScreenActivity lock = loginLock(store);
        lock.findViewById(R.id.forget).performClick();
        SecondForgetActivity forget = next(lock, SecondForgetActivity.class);
        ((EditText) forget.findViewById(R.id.edtPwd)).setText("123456");
        // The login password typed here has to be accepted for the redraw screen to open.
        forget.findViewById(R.id.sure).performClick();
        GestureSettingDetailActivity redraw = next(forget, GestureSettingDetailActivity.class);

        draw(redraw, "3579");
        draw(redraw, "3579");
        Backend.waitFor(redraw::isFinishing);
        // The new gesture replaces the old one in both the store and the saved user.
        assertEquals("3579", store.byId("users", "u1").getString("jewelryPass"));
        assertEquals("3579", saved().getString("jewelryPass"));
    }

    /** Forgot the login password: the stand-in holds the SMS code it sent; a wrong code is refused, the right one lets a new password be set. */
    @Test
    public void resetsForgottenPasswordBySmsCode() throws Exception {
        Store store = Backend.fresh();
        // u1 is seeded with a mobile number and a password only; the reset must find the user by
        // that mobile number.
        store.add("users", JSON.parseObject("{\"id\":\"u1\",\"mobile\":\"13800000001\",\"password\":\"123456\"}"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txtForget).performClick();
        ActivityController<FindPwdActivity> screen = StartTest.started(login, FindPwdActivity.class);
        FindPwdActivity find = screen.get();
        ((EditText) find.findViewById(R.id.edtTel)).setText("13800000001");
        find.findViewById(R.id.btnGetCode).performClick();
        Backend.waitFor(() -> Backend.answered(find));
        // The code that was sent is read back from the store's sms_codes records by phone.
        String sms = store.find("sms_codes", "phone", "13800000001").getString("code");

        ((EditText) find.findViewById(R.id.edtCode)).setText(sms.equals("000000") ? "111111" : "000000");
        // The wrong code is chosen so it always differs from the real one: if the real code is
        // 000000 the test types 111111, and otherwise 000000.
        find.findViewById(R.id.btnNext).performClick();
        Backend.waitFor(() -> Backend.answered(find));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) find.findViewById(R.id.edtCode)).setText(sms);
        find.findViewById(R.id.btnNext).performClick();
        // A right code shows the second step, where the new password is entered.
        Backend.waitFor(() -> find.findViewById(R.id.linStep2).getVisibility() == View.VISIBLE);
        ((EditText) find.findViewById(R.id.edtNewPwd)).setText("abcdef");
        ((EditText) find.findViewById(R.id.edtNewPwd1)).setText("abcdef");
        find.findViewById(R.id.btnOk).performClick();
        Backend.waitFor(() -> store.byId("users", "u1").getString("password").equals("abcdef"));
        // After saving, the screen starts another activity, which the test waits for.
        Backend.waitFor(() -> shadowOf(find).getNextStartedActivity() != null);
        // the code's countdown ticks on a timer thread for two minutes; leaving the screen stops it
        screen.pause().stop().destroy();
    }

    /**
     * Turns a gesture on for u1 by field prefix: jewelry gives jewelryState 2 and jewelryPass,
     * second gives secondState 2 and secondPass, and the user is saved as the signed-in one.
     */
    private static JSONObject withGesture(Store store, String field, String pass) {
        JSONObject me = Backend.signIn(store, "u1", "13800000001");
        me.put(field + "State", 2);
        me.put(field + "Pass", pass);
        Backend.save(me);
        return me;
    }

    /** With a login gesture MainActivity asks for it at start; the right one unlocks, and it is not asked again. */
    @Test
    public void mainAsksLoginGestureAtStart() throws Exception {
        withGesture(Backend.fresh(), "jewelry", "1478");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity asks for the gesture through its main looper after setup, so the queue is
        // run before the test looks for the start.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LockScreenActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals("login", asked.intent.getStringExtra("from"));
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, asked.intent).setup().get();

        draw(lock, "1478");
        // After the lock's result is back, invalidating the menu and running the looper give the
        // main screen a chance to ask again; nothing started means it does not ask.
        shadowOf(main).receiveResult(asked.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        shadowOf(main).clearNextStartedActivities();
        main.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    /** Once a login gesture is set, the screen coming back on (MainActivity's receiver) asks for it; screen off does not. */
    @Test
    public void screenOnLocksAgain() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The gesture is set only after MainActivity has started, so only the broadcasts below can
        // ask for it; the starts so far are cleared.
        withGesture(store, "jewelry", "1478");
        shadowOf(main).clearNextStartedActivities();

        // Turning the screen off must start nothing.
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).peekNextStartedActivity());
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        LockScreenActivity lock = next(main, LockScreenActivity.class);
        assertEquals("login", lock.getIntent().getStringExtra("from"));
        draw(lock, "1478");
        assertTrue(lock.isFinishing());

        // the receiver goes with MainActivity
        screen.pause().stop().destroy();
        shadowOf(main).clearNextStartedActivities();
        // After destroy the broadcast goes out from the application and must start nothing, which
        // shows the receiver has gone.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    /** A category-2 menu of the hall asks for the second gesture; the right one opens the menu's screen. */
    @Test
    public void hallMenuAsksSecondGesture() throws Exception {
        Store store = Backend.fresh();
        withGesture(store, "second", "258");
        StartTest.menu(store, "我的证件", "2", "MY_CARDS");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = main.getWindow().getDecorView();
        // The hall's menu text and presonState 3 both arrive after loading, so the click waits for
        // both.
        Backend.waitFor(() -> StartTest.texts(decor).contains("我的证件") && PreferencesUtil.getInstatnce(main).getInt("presonState") == 3);

        StartTest.clickRow(decor, "我的证件");
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // A category-2 menu starts the lock for a result with from "menu".
        assertEquals("menu", asked.intent.getStringExtra("from"));
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, asked.intent).setup().get();
        draw(lock, "258");
        shadowOf(main).receiveResult(asked.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        // The hall opens the menu's own screen only after the lock's result is handed back.
        assertEquals(MyCardsListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without a second gesture, a category-2 menu of 'more' has it set first (stored), then opens the menu's screen. */
    @Test
    public void categoryMenuSetsSecondGestureFirst() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        StartTest.menu(store, "我的证件", "2", "MY_CARDS");
        StartTest.menu(store, "办事指南", "1", "WEB");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MenuAllActivity.class).putExtra("type", "2").putExtra("title", "管理服务");
        MenuAllActivity all = Robolectric.buildActivity(MenuAllActivity.class, open).setup().get();
        View decor = all.getWindow().getDecorView();
        // The 'more' screen opened with type "2" lists only category-2 menus, so the category-1
        // menu must be absent.
        Backend.waitFor(() -> StartTest.texts(decor).contains("我的证件") && PreferencesUtil.getInstatnce(all).getInt("presonState") == 3);
        assertFalse(StartTest.texts(decor).contains("办事指南"));

        StartTest.clickRow(decor, "我的证件");
        ShadowActivity.IntentForResult asked = shadowOf(all).getNextStartedActivityForResult();
        // With no second gesture set, the click starts the gesture setup for a result with type
        // "2", the second gesture.
        assertEquals("2", asked.intent.getStringExtra("type"));
        GestureSettingDetailActivity set = Robolectric.buildActivity(GestureSettingDetailActivity.class, asked.intent).setup().get();
        draw(set, "258");
        draw(set, "258");
        Backend.waitFor(set::isFinishing);
        assertEquals("258", store.byId("users", "u1").getString("secondPass"));
        // The new second gesture is stored as on, with its pattern, before the result goes back.
        assertEquals(2, store.byId("users", "u1").getIntValue("secondState"));
        shadowOf(all).receiveResult(asked.intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        // Handing back the setup's result opens the menu's screen, as the hall does after an
        // unlock.
        assertEquals(MyCardsListActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
    }
}
