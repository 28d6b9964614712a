/*
 * Tests the telecom fraud screens on a seeded store: two number types in the TEL_TYPE dictionary,
 * two flagged calls (category "1") and one flagged SMS (category "2"), all belonging to the
 * signed-in user. open() enters the screen from the hall, and rows() finds a tab's fragment and
 * waits for its first load. The tests then delete a call by long press, or mark a call's type, and
 * check the fraud_records in the store.
 */
package com.dordator.android.spsp;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.TelecomFraud.SignTelActivity;
import com.dordator.android.spsp.app.activitys.TelecomFraud.TelecomFraudActivity;
import com.dordator.android.spsp.app.fragments.MsgFragment;
import com.dordator.android.spsp.app.fragments.TelFragment;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Flagged calls and SMS: browse and delete, mark a number's type. */
@RunWith(RobolectricTestRunner.class)
public class FraudTest {

    private static Store seed() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        store.add("dicts", JSON.parseObject("{\"id\":\"tt1\",\"dict\":\"TEL_TYPE\",\"name\":\"诈骗电话\",\"label\":\"诈骗电话\",\"value\":\"1\",\"iconPath\":\"seed/icon.png\"}"));
        store.add("dicts", JSON.parseObject("{\"id\":\"tt2\",\"dict\":\"TEL_TYPE\",\"name\":\"骚扰电话\",\"label\":\"骚扰电话\",\"value\":\"2\",\"iconPath\":\"seed/icon.png\"}"));
        store.add("fraud_records", JSON.parseObject("{\"id\":\"f1\",\"userRefId\":\"u1\",\"category\":\"1\",\"tel\":\"01012345678\",\"callTime\":1579132800000,\"isFeedBack\":0,\"createTime\":2}"));
        store.add("fraud_records", JSON.parseObject("{\"id\":\"f2\",\"userRefId\":\"u1\",\"category\":\"1\",\"tel\":\"01087654321\",\"callTime\":1579132800000,\"isFeedBack\":0,\"createTime\":1}"));
        // Only this record carries message content, which the messages tab must show.
        store.add("fraud_records", JSON.parseObject("{\"id\":\"f3\",\"userRefId\":\"u1\",\"category\":\"2\",\"tel\":\"10690000\",\"callTime\":1579132800000,\"isFeedBack\":0,\"content\":\"您的账户异常，请点击链接\",\"createTime\":3}"));
        return store;
    }

    private static TelecomFraudActivity open(Store store) throws Exception {
        MainActivity main = Backend.hall(store, "电信防诈", "1", "TELECOM_FRAUD");
        return StartTest.next(main, TelecomFraudActivity.class);
    }

    /**
     * Looks up the tab by fragment class among the screen's support fragments; f.getView() is used
     * as is, so the page's view must exist when this runs.
     */
    private static RecyclerView rows(TelecomFraudActivity screen, Class<? extends Fragment> page) throws Exception {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                UITableView table = f.getView().findViewById(R.id.uiTableView);
                // Waits for the page's first load to end, so the returned rows hold the seeded
                // records.
                Backend.waitFor(() -> !table.isRefreshing());
                return table.getRecyclerView();
            }
        }
        // Fails the test, naming the page, when the screen holds no fragment of that class.
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The calls and the messages show on their tabs; a call is deleted by a long press. */
    @Test
    public void browsesAndDeletes() throws Exception {
        Store store = seed();
        TelecomFraudActivity screen = open(store);
        RecyclerView calls = rows(screen, TelFragment.class);
        // The calls tab holds only the category "1" records (two of them) and the messages tab
        // only the category "2" one.
        assertEquals(2, calls.getAdapter().getItemCount());
        assertTrue(StartTest.texts(calls).contains("01012345678"));
        RecyclerView messages = rows(screen, MsgFragment.class);
        assertEquals(1, messages.getAdapter().getItemCount());
        assertTrue(StartTest.texts(messages).contains("您的账户异常，请点击链接"));

        // Rows come newest first, so child 1 is f2 (createTime 1), and f1 (createTime 2) stays
        // after the delete.
        View row = calls.getChildAt(1);
        row.performLongClick();
        // The long press opens a dialog whose tv view starts the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv).performClick();
        // Both the store and the adapter must drop f2; a deleted record shown in a stale list
        // would keep this waiting.
        Backend.waitFor(() -> store.byId("fraud_records", "f2") == null && calls.getAdapter().getItemCount() == 1);
        assertTrue(StartTest.texts(calls).contains("01012345678"));
    }

    /** 反馈 on a call opens the marking screen; the type picked there is the call's type. */
    @Test
    public void marksANumbersType() throws Exception {
        Store store = seed();
        TelecomFraudActivity screen = open(store);
        RecyclerView calls = rows(screen, TelFragment.class);
        StartTest.find(calls.getChildAt(0), "反馈").performClick();
        // In the dialog that 反馈 opens, reply leads on to the marking screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.reply).performClick();
        SignTelActivity sign = StartTest.next(screen, SignTelActivity.class);
        View decor = sign.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains("骚扰电话"));
        StartTest.clickRow(decor, "骚扰电话");
        // Waits until the marking screen's request is answered and the record is marked fed back
        // with isFeedBack "1".
        Backend.waitFor(() -> Backend.answered(sign) && "1".equals(store.byId("fraud_records", "f1").getString("isFeedBack")));
        // The stored telType is the picked entry's dictionary id, tt2, not its value "2".
        assertEquals("tt2", store.byId("fraud_records", "f1").getString("telType"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        // The confirming dialog's btn closes the marking screen.
        assertTrue(sign.isFinishing());
    }
}
