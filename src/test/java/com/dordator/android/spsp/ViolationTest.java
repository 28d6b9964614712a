/*
 * Robolectric tests that drive the violation-query screens against a Store holding two violation
 * records for different cars. Each test first calls open, which signs in u1 with phone
 * 13800000001, seeds the records and reaches the query activity from the hall. It then calls
 * sendCode, which presses the send button and reads the issued code back from the store's
 * sms_codes records. query fills in the VIN and code fields and presses confirm. The happy path
 * follows the started activities to the list and the detail screen and checks the texts shown
 * there, while the refusal path checks the toast and that nothing was started.
 */
package com.dordator.android.spsp;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.ViolationInquiry.ViolationInquiryActivity;
import com.dordator.android.spsp.app.activitys.ViolationInquiry.ViolationInquiryDetailActivity;
import com.dordator.android.spsp.app.activitys.ViolationInquiry.ViolationInquiryListActivity;
import com.dordator.android.spsp.standin.Store;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Traffic violations: query by SMS code and the last 6 of the VIN, list, detail. */
@RunWith(RobolectricTestRunner.class)
public class ViolationTest {

    /** The query screen from the hall, after 发送验证码 has answered; the code sent is returned. */
    private static String sendCode(Store store, ViolationInquiryActivity query) throws Exception {
        query.findViewById(R.id.violation_main_send_yzm).performClick();
        // The condition needs both parts: a stored code and Backend.answered(query). So the code
        // is only read once the screen itself has had the reply, not merely once the store holds a
        // record.
        Backend.waitFor(() -> !store.all("sms_codes").isEmpty() && Backend.answered(query));
        // The first sms_codes record must carry the phone that open signed u1 in with.
        assertEquals("13800000001", store.all("sms_codes").get(0).getString("phone"));
        return store.all("sms_codes").get(0).getString("code");
    }

    private static ViolationInquiryActivity open(Store store) throws Exception {
        Backend.signIn(store, "u1", "13800000001");
        // v1 has carCode 654321, the value later entered as the VIN's last 6. It also carries the
        // fine, points, state and decision-book id that the detail test checks.
        store.add("violations", JSON.parseObject("{\"id\":\"v1\",\"carNum\":\"鲁A12345\",\"carCode\":\"654321\",\"carTypeName\":\"小型汽车\","
                + "\"happenTime\":1578441600000,\"happenPlace\":\"泺源大街\",\"fineAmount\":\"200\",\"score\":\"3\",\"stateStr\":\"未处理\","
                + "\"content\":\"违章停车\",\"decisionBookId\":\"D001\",\"captureOrg\":\"交警支队\",\"createTime\":1}"));
        // v2 belongs to another car (carCode 111111), so a correct query for 654321 must leave it
        // out of the list.
        store.add("violations", JSON.parseObject("{\"id\":\"v2\",\"carNum\":\"鲁B00001\",\"carCode\":\"111111\",\"content\":\"闯红灯\",\"createTime\":2}"));
        MainActivity main = Backend.hall(store, "违章查询", "1", "VIOLATION");
        return StartTest.next(main, ViolationInquiryActivity.class);
    }

    private static void query(ViolationInquiryActivity query, String vin, String code) {
        ((EditText) query.findViewById(R.id.violation_cheliang_shibiehao)).setText(vin);
        ((EditText) query.findViewById(R.id.violation_yzm)).setText(code);
        query.findViewById(R.id.violation_main_sure).performClick();
    }

    /** The SMS code and the VIN's last 6 list that car's violations; a row opens the fine, points and state. */
    @Test
    public void queriesListsAndShowsAViolation() throws Exception {
        Store store = Backend.fresh();
        ViolationInquiryActivity query = open(store);
        query(query, "654321", sendCode(store, query));
        // The query's answer arrives asynchronously, so the test waits until an activity start has
        // been recorded before StartTest.next launches it.
        Backend.waitFor(() -> shadowOf(query).peekNextStartedActivity() != null);
        ViolationInquiryListActivity list = StartTest.next(query, ViolationInquiryListActivity.class);
        UITableView table = list.findViewById(R.id.ViolationTableview);
        // Exactly one row once refreshing has stopped shows that v2, the other car's record, was
        // filtered out.
        Backend.waitFor(() -> !table.isRefreshing() && table.getRecyclerView().getChildCount() == 1);
        RecyclerView rows = table.getRecyclerView();
        assertTrue(StartTest.texts(rows).contains("违章停车"));

        rows.getChildAt(0).performClick();
        ViolationInquiryDetailActivity detail = StartTest.next(list, ViolationInquiryDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        // The detail fills in asynchronously, so the wait is on the fine (fineAmount 200 shown as
        // 200元) before the other fields are checked: score 3 as 3分, the state and decision-book id
        // D001.
        Backend.waitFor(() -> StartTest.texts(root).contains("200元"));
        assertTrue(StartTest.texts(root).contains("3分"));
        assertTrue(StartTest.texts(root).contains("未处理"));
        assertTrue(StartTest.texts(root).contains("D001"));
    }

    /** A code other than the one sent is refused: no list opens. */
    @Test
    public void refusesAWrongCode() throws Exception {
        Store store = Backend.fresh();
        ViolationInquiryActivity query = open(store);
        String code = sendCode(store, query);
        // Picks a six-digit code that surely differs from the one sent: 000000, or 111111 when
        // 000000 happens to be the real code.
        query(query, "654321", code.equals("000000") ? "111111" : "000000");
        Backend.waitFor(() -> Backend.answered(query));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // No recorded activity start proves the list screen never opened after the refusal.
        assertNull(shadowOf(query).peekNextStartedActivity());
    }
}
