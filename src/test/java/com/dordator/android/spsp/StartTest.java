package com.dordator.android.spsp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.base.BaseActivity;
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivityV2;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.MenuAllActivity;
import com.dordator.android.spsp.app.activitys.MyCards.MyCardsListActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.LoginActivity;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The texts that the view tree shows, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The list row (the RecyclerView's child) that shows text. */
    static View row(View view, String text) {
        View row = find(view, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Clicks the list row (the RecyclerView's child) that shows text. */
    static void clickRow(View view, String text) {
        row(view, text).performClick();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static JSONObject menu(Store store, String name, String category, String code) {
        JSONObject menu = new JSONObject();
        menu.put("name", name);
        menu.put("category", category);
        menu.put("code", code);
        return store.add("menus", menu);
    }

    /** A user in the store, not signed in on the phone. */
    static void user(Store store) {
        JSONObject user = new JSONObject();
        user.put("id", "u1");
        user.put("mobile", "13800000001");
        user.put("phone", "13800000001");
        user.put("password", "123456");
        user.put("authState", 3);
        store.add("users", user);
    }

    /** Types phone and password into the launcher's form and taps 登录. */
    static LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtTel)).setText(phone);
        ((EditText) login.findViewById(R.id.edtPwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Opens the screen that activity started last. */
    static <T extends Activity> T next(Activity activity, Class<T> cls) {
        return started(activity, cls).get();
    }

    /** The same, for a test that must also leave the screen: one with a timer thread that only onDestroy stops. */
    static <T extends Activity> ActivityController<T> started(Activity activity, Class<T> cls) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** A seeded user signs in and lands on the function hall with its menus by category, each with its icon. */
    @Test
    public void loginOpensTheHall() throws Exception {
        Store store = Backend.fresh();
        user(store);
        menu(store, "我的证件", "1", "MY_CARDS").put("icon", "seed/menu.png");

        LoginActivity login = login("13800000001", "123456");
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login, MainActivity.class);
        View decor = main.getWindow().getDecorView();
        Backend.waitFor(() -> texts(decor).contains("我的证件"));
        assertTrue(texts(decor).contains("便民服务"));
        ImageView icon = decor.findViewById(R.id.f1_menu_pic);
        Backend.waitFor(() -> icon.getDrawable() != null);
        assertEquals("u1", PreferencesUtil.getInstatnce(main).getUser(main).getString("id"));
    }

    /** An empty field is refused; a wrong password shows the server's message and stays. */
    @Test
    public void wrongPasswordShowsTheMessage() throws Exception {
        user(Backend.fresh());

        LoginActivity empty = login("13800000001", "");
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
        LoginActivity login = login("13800000001", "654321");
        Backend.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    /** A saved user skips the form. */
    @Test
    public void savedUserGoesStraightOn() throws Exception {
        Backend.signIn(Backend.fresh(), "u1", "13800000001");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A menu of the hall opens its screen through MenuHelper; an unknown code toasts; 'more' opens the category. */
    @Test
    public void menuOpensItsScreen() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        menu(store, "未开放", "1", "NO_SUCH");
        MainActivity main = Backend.hall(store, "我的证件", "1", "MY_CARDS");
        View decor = main.getWindow().getDecorView();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCardsListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("我的证件", open.getStringExtra(BaseActivity.EXTRA_TITLE));
        Robolectric.buildActivity(MyCardsListActivity.class, open).setup();

        clickRow(decor, "未开放");
        assertEquals("该功能暂未开放", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((LinearLayout) main.findViewById(R.id.f1_categories)).getChildAt(0).findViewById(R.id.f1_category_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(MenuAllActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("type"));
        assertEquals("便民服务", more.getStringExtra("title"));
    }

    /** The hall's function search, opened by the signed-in resident u1. */
    private static CommSearchActivityV2 functionSearch(Store store) throws Exception {
        Backend.signIn(store, "u1", "13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.f1_search).performClick();
        CommSearchActivityV2 search = next(main, CommSearchActivityV2.class);
        search.invalidateOptionsMenu();
        return search;
    }

    /** Types the keyword and taps the search button. */
    private static void find(CommSearchActivityV2 search, String keyword) {
        ((EditText) search.findViewById(R.id.edtValue)).setText(keyword);
        search.onOptionsItemSelected(search.toolbar.getMenu().findItem(R.id.tb_add));
    }

    /** The hall's search box opens the function search; a keyword lists the matching menus and one opens; no match is told. */
    @Test
    public void searchesFunctionsByKeyword() throws Exception {
        Store store = Backend.fresh();
        menu(store, "我的证件", "1", "MY_CARDS");
        menu(store, "电动车防盗", "1", "GPS_CAR");
        CommSearchActivityV2 search = functionSearch(store);

        find(search, "没有");
        Backend.waitFor(() -> "无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
        find(search, "证件");
        View decor = search.getWindow().getDecorView();
        Backend.waitFor(() -> texts(decor).contains("我的证件"));
        assertFalse(texts(decor).contains("电动车防盗"));
        clickRow(decor, "我的证件");
        assertEquals(MyCardsListActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** A search without match after one with matches keeps the rows shown, and a tapped row still opens its menu. */
    @Test
    public void searchWithoutMatchKeepsTheRowsShown() throws Exception {
        Store store = Backend.fresh();
        menu(store, "我的证件", "1", "MY_CARDS");
        CommSearchActivityV2 search = functionSearch(store);
        View decor = search.getWindow().getDecorView();

        find(search, "证件");
        Backend.waitFor(() -> texts(decor).contains("我的证件"));
        find(search, "没有");
        Backend.waitFor(() -> "无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
        clickRow(decor, "我的证件");
        assertEquals(MyCardsListActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** 切换身份 lists my account types; the chosen one shows and goes to the scanner as selectId. */
    @Test
    public void switchesAccountType() throws Exception {
        JSONObject me = Backend.signIn(Backend.fresh(), "u1", "13800000001");
        me.put("accountTypes", JSON.parseArray("[{\"value\":\"1\",\"name\":\"个人\"},{\"value\":\"3\",\"name\":\"特行企业\"}]"));
        Backend.save(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.f1_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Arrays.asList("个人", "特行企业"), texts(sheet));

        clickRow(sheet, "特行企业");
        assertEquals("特行企业", ((TextView) main.findViewById(R.id.f1_type)).getText().toString());
        main.findViewById(R.id.f1_scan).performClick();
        assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("selectId"));
    }
}
