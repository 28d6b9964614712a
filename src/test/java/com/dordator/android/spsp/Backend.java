package com.dordator.android.spsp;

import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.http.HttpUtils;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.standin.StandInServer;
import com.dordator.android.spsp.standin.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in for the tests: started once per sandbox, before UrlConfig reads its setting. */
public final class Backend {
    private static StandInServer server;

    private Backend() {
    }

    /** The store, emptied for the calling test. */
    public static synchronized Store fresh() throws Exception {
        if (server == null) {
            server = StandInServer.start(0, null);
            System.setProperty("spsp.server", server.url());
        }
        settle();
        server.store().clear();
        // screens of earlier tests (MainActivity, MenuAllActivity, the group page ...) never leave the app-wide
        // RefreshSender: none of them may answer this test's messages
        RefreshSender.getInstances().deleteObservers();
        return server.store();
    }

    /**
     * Lets the requests that screens of earlier tests left running answer first: their answers come to the main
     * looper, and would otherwise reach this test's windows (a finished screen showing its loading dialog again).
     */
    private static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpUtils.executor();
        long end = System.currentTimeMillis() + 5000;
        do {
            while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException staleScreen) {
                // an answer for a screen of an earlier test: nothing of this test
            }
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end);
    }

    /** Adds a user and saves it as the logged-in one, as LoginActivity leaves it. */
    public static JSONObject signIn(Store store, String id, String phone) {
        JSONObject user = new JSONObject();
        user.put("id", id);
        user.put("accountRefId", id);
        user.put("phone", phone);
        user.put("mobile", phone);
        user.put("password", "123456");
        user.put("token", "token-" + id);
        user.put("authState", 3);
        store.add("users", user);
        PreferencesUtil prefs = PreferencesUtil.getInstatnce(RuntimeEnvironment.getApplication());
        prefs.saveUser(RuntimeEnvironment.getApplication(), user.toJSONString());
        prefs.save("userPwd", "123456");
        return user;
    }

    /** Saves the user's changed fields as the logged-in one (what a fresh login would have cached). */
    public static void save(JSONObject user) {
        PreferencesUtil.getInstatnce(RuntimeEnvironment.getApplication()).saveUser(RuntimeEnvironment.getApplication(), user.toJSONString());
    }

    /** Whether the screen's requests have answered: HttpUtil shows its loading dialog until then. */
    public static boolean answered(BaseAppActivity screen) throws Exception {
        java.lang.reflect.Field f = BaseAppActivity.class.getDeclaredField("loadingDialog");
        f.setAccessible(true);
        android.app.Dialog loading = (android.app.Dialog) f.get(screen);
        return loading == null || !loading.isShowing();
    }

    /** Runs the main looper until the condition holds: requests answer on a background thread. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * Opens the function hall of MainActivity for the saved user, with a menu of that name (added to the store), and taps
     * it as a user does: the hall's next started activity is what it opens (for category 2, the gesture check first).
     */
    public static MainActivity hall(Store store, String name, String category, String code) throws Exception {
        StartTest.menu(store, name, category, code);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = main.getWindow().getDecorView();
        // menus of categories 2 and 3 go by the real-name state, which the hall asks for after showing the menus
        waitFor(() -> StartTest.texts(decor).contains(name)
                && ("1".equals(category) || PreferencesUtil.getInstatnce(main).getInt("presonState") != 0));
        StartTest.clickRow(decor, name);
        return main;
    }
}
