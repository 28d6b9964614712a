/*
 * Drives the same-name query screens under Robolectric against the in-memory Store. open signs a
 * user in, seeds a query-count config and reaches the query screen from the hall. The tests then
 * either pick a city and submit a name, or submit a blank name. pick is shared with other tests:
 * it takes the caller's pending start-for-result and builds that picker. It taps rows one level at
 * a time, and only after the picker finishes does it feed the result back, so the caller's field
 * is updated before the next assertion.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordator.android.spsp.app.activitys.Comm.CitySelectActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.SameName.SameNameQueryActivity;
import com.dordator.android.spsp.app.activitys.SameName.SameNameResultActivity;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Same name: how many people share a name, in the province and per city. */
@RunWith(RobolectricTestRunner.class)
public class SameNameTest {

    /**
     * The picker that the caller started for a result: built, its rows tapped in turn (one per level), its result handed
     * back to the caller.
     */
    static <T extends Activity> T pick(Activity caller, Class<T> cls, String... rows) throws Exception {
        // Consumes the caller's next start-for-result, so a later call sees the following one; if
        // the caller started nothing for a result, asked is null and the next line throws.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
        T picker = Robolectric.buildActivity(cls, asked.intent).setup().get();
        View decor = picker.getWindow().getDecorView();
        for (String row : rows) {
            // A row is tapped only once its text is on screen and the picker's backend request has
            // answered, since each level's rows load after the previous tap.
            Backend.waitFor(() -> StartTest.texts(decor).contains(row) && Backend.answered((BaseAppActivity) picker));
            StartTest.clickRow(decor, row);
        }
        Backend.waitFor(picker::isFinishing);
        // Hands the picker's result code and intent back as the caller's activity result; without
        // this the caller's field keeps its old text.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    private static SameNameQueryActivity open(Store store) throws Exception {
        Backend.signIn(store, "u1", "13800000001");
        // The config value 5 is what the query screen shows in its count view, and the wait below
        // checks for exactly that text.
        store.add("sys_config", JSON.parseObject("{\"id\":\"sc1\",\"code\":\"SAME_NAME_QUERY_COUNT\",\"value\":\"5\"}"));
        MainActivity main = Backend.hall(store, "重名查询", "1", "SAME_NAME");
        SameNameQueryActivity query = StartTest.next(main, SameNameQueryActivity.class);
        Backend.waitFor(() -> "5".contentEquals(((TextView) query.findViewById(R.id.count)).getText()));
        return query;
    }

    /** A city picked and a name typed show the province's total and the count of each city. */
    @Test
    public void countsAName() throws Exception {
        Store store = Backend.fresh();
        store.add("areas", JSON.parseObject("{\"id\":\"370100\",\"code\":\"370100\",\"name\":\"济南市\",\"parentId\":\"ROOT\"}"));
        store.add("areas", JSON.parseObject("{\"id\":\"370200\",\"code\":\"370200\",\"name\":\"青岛市\",\"parentId\":\"ROOT\"}"));
        // Seeds four population rows: the queried name three times (twice in the first city, once
        // in the second) and another name once, so the expected province total is 3 and the
        // per-city counts are 2 and 1.
        for (String[] p : new String[][]{{"张伟", "济南市"}, {"张伟", "济南市"}, {"张伟", "青岛市"}, {"李娜", "济南市"}}) {
            store.add("population", JSON.parseObject("{\"name\":\"" + p[0] + "\",\"city\":\"" + p[1] + "\"}"));
        }
        SameNameQueryActivity query = open(store);
        query.findViewById(R.id.city).performClick();
        // The picked city only fills the query's city field; the result still lists counts for
        // both seeded cities.
        pick(query, CitySelectActivity.class, "青岛市");
        assertEquals("青岛市", ((TextView) query.findViewById(R.id.city)).getText().toString());
        ((EditText) query.findViewById(R.id.name)).setText("张伟");
        query.findViewById(R.id.query).performClick();

        SameNameResultActivity result = StartTest.next(query, SameNameResultActivity.class);
        View root = result.getWindow().getDecorView();
        Backend.waitFor(() -> "3".contentEquals(((TextView) result.findViewById(R.id.prov_num)).getText()));
        List<String> texts = StartTest.texts(root);
        assertEquals("张伟", ((TextView) result.findViewById(R.id.tv_name)).getText().toString());
        // A city's count is read as the text right after the city's name in the decor view's text
        // order, so this relies on each result row placing the name before its number.
        assertEquals("2", texts.get(texts.indexOf("济南市") + 1));
        assertEquals("1", texts.get(texts.indexOf("青岛市") + 1));
    }

    /** An empty name is refused before any query. */
    @Test
    public void refusesAnEmptyName() throws Exception {
        SameNameQueryActivity query = open(Backend.fresh());
        ((EditText) query.findViewById(R.id.name)).setText("  ");
        query.findViewById(R.id.query).performClick();
        assertEquals("请输入要查询的姓名", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(query).getNextStartedActivity());
    }
}
