/*
 * Covers the company trade hub that opens from a trade menu in the hall. The seeded helper loads
 * the sample seed and gives user u2 a token, a second gesture "258" and a saved password. The
 * first test taps the 二手回收 menu, draws the gesture on the lock screen, feeds the lock's result
 * back to the hall, and then taps a company on the hub. The second test skips the gesture by
 * calling MenuHelper.open directly for each TEHANG menu. It then picks a company that u2 staffs,
 * taps it on the hub and checks that the trade's first screen opens.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.Gesture.LockScreenActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.tehang.TeHangCommActivity;
import com.dordator.android.spsp.app.activitys.tehang.junk.JunkListActivity;
import com.dordator.android.spsp.app.utils.MenuHelper;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The company's trade hub: the hall's trade menus (特行管理, one per trade) → TeHangCommActivity → the trade's screens. */
@RunWith(RobolectricTestRunner.class)
public class TradeHubTest {

    /** The sample seed, with its company user (13800000002) logged in and a second gesture set. */
    static Store seeded() throws Exception {
        Store store = Backend.fresh();
        store.loadFile("stubs/server/seed.json");
        // Changes are made on the row returned by byId and only reach the backend through
        // Backend.save below.
        JSONObject me = store.byId("users", "u2");
        me.put("token", "token-u2");
        me.put("secondState", 2);
        // This must equal the pattern the first test draws ("258"), or the lock screen would not
        // let the hall go on.
        me.put("secondPass", "258");
        Backend.save(me);
        // The password is kept in preferences under "userPwd", next to the signed-in user the
        // backend holds.
        PreferencesUtil.getInstatnce(RuntimeEnvironment.getApplication()).save("userPwd", "123456");
        return store;
    }

    /** Waits for the hub's rows and taps the company of that name; answers what the hub started. */
    private static Intent tapCompany(TeHangCommActivity hub, String name) throws Exception {
        View decor = hub.getWindow().getDecorView();
        // Rows load asynchronously; without the wait, StartTest.find would return null and
        // clickRow would fail with a NullPointerException on getParent.
        Backend.waitFor(() -> StartTest.texts(decor).contains(name));
        StartTest.clickRow(decor, name);
        // This is null when the tap started nothing, and the second test relies on that to record
        // a failure.
        return shadowOf(hub).getNextStartedActivity();
    }

    /** 二手回收 asks the second gesture, lists the user's junk yards and opens the one tapped. */
    @Test
    public void tradeMenuOpensTheCompanysScreens() throws Exception {
        seeded();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = main.getWindow().getDecorView();
        // Both conditions are needed: the menu row must be shown, and presonState must already
        // read 3 in preferences before the tap.
        Backend.waitFor(() -> StartTest.texts(decor).contains("二手回收")
                && PreferencesUtil.getInstatnce(main).getInt("presonState") == 3);

        StartTest.clickRow(decor, "二手回收");
        // The tap does not open the hub directly; it starts the lock screen for a result.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, asked.intent).setup().get();
        GestureTest.draw(lock, "258");
        // Handing the lock's result code and intent back to the hall is what makes it start
        // TeHangCommActivity, which next() then asserts.
        shadowOf(main).receiveResult(asked.intent, shadowOf(lock).getResultCode(), shadowOf(lock).getResultIntent());
        TeHangCommActivity hub = StartTest.next(main, TeHangCommActivity.class);

        Intent open = tapCompany(hub, "鑫源废旧物资回收站");
        assertEquals(JunkListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("e1", open.getStringExtra("enterpriseRefId"));
        assertEquals("TH005", open.getStringExtra("enterpriseType"));
        Robolectric.buildActivity(JunkListActivity.class, open).setup();
    }

    /** Every trade menu of the seed reaches a company of the user through the hub, and the trade's first screen opens. */
    @Test
    public void everyTradeOpensItsFirstScreen() throws Exception {
        Store store = seeded();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> failed = new ArrayList<>();
        int tried = 0;
        for (JSONObject menu : store.rows("menus")) {
            if (!"TEHANG".equals(menu.getString("code"))) {
                continue;
            }
            // what the hall does once the second gesture is drawn (see tradeMenuOpensTheCompanysScreens)
            MenuHelper.open(main, 3, menu, 2);
            TeHangCommActivity hub = StartTest.next(main, TeHangCommActivity.class);
            JSONObject company = null;
            // When several companies match, the loop keeps the last one. If none match, company
            // stays null and the name lookup below throws.
            for (JSONObject e : store.rows("enterprises")) {
                if (menu.getString("enterpriseType").equals(e.getString("enterpriseType")) && mine(store, e.getString("id"))) {
                    company = e;
                }
            }
            Intent open = tapCompany(hub, company.getString("name"));
            if (open == null || !company.getString("id").equals(open.getStringExtra("enterpriseRefId"))) {
                failed.add(menu.getString("enterpriseType"));
                continue;
            }
            Activity screen = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open)
                    .setup().get();
            assertFalse(screen.isFinishing());
            // Only screens that extend BaseAppActivity are waited on until Backend.answered
            // reports their request was answered.
            if (screen instanceof BaseAppActivity) {
                Backend.waitFor(() -> Backend.answered((BaseAppActivity) screen));
            }
            tried++;
        }
        assertEquals(new ArrayList<String>(), failed);
        // Only trades that got past the enterpriseRefId check are counted, so this number must
        // match the TEHANG menus in the seed.
        assertEquals(21, tried);
    }

    /**
     * True when enterprise_staff holds a row that links this enterprise id to user u2.
     */
    private static boolean mine(Store store, String enterpriseId) {
        return store.rows("enterprise_staff").stream().anyMatch(s -> enterpriseId.equals(s.getString("enterpriseRefId"))
                && "u2".equals(s.getString("userRefId")));
    }
}
