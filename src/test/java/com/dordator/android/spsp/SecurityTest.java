package com.dordator.android.spsp;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.material.widget.CheckBox;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.BanSecurityAddActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.BanSecurityListActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.SecurityManageMainActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.SecurityWelcomeActivity;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Security-guard services of the person and the company: applications, guard cards, reports, patrols, the organisation tree. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    static final String GUARD_WFID = "4c44e65e-d20a-47bf-889a-cc5110d77b19";

    /** Waits until the screen has started another one, then builds that one. */
    static <T extends Activity> T opened(Activity from, Class<T> cls) throws Exception {
        Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return StartTest.next(from, cls);
    }

    static boolean shows(Activity a, String text) {
        return StartTest.texts(a.getWindow().getDecorView()).contains(text);
    }

    /** J143: the resident agrees to the guard agreement and files an application, which shows as pending in their list. */
    @Test
    public void residentAppliesToBecomeAGuard() throws Exception {
        Store store = Backend.fresh();
        JSONObject user = Backend.signIn(store, "u1", "13800000001");
        user.put("realName", "张居民");
        user.put("idCard", "370102199001011234");
        user.put("orgRefId", "o-pcs-1");
        Backend.save(user);
        store.add("workflow_defs", JSON.parseObject("{\"wfid\":\"" + GUARD_WFID + "\",\"wfname\":\"我要当保安\",\"agreement\":\"请遵守保安服务管理条例\"}"));

        MainActivity main = Backend.hall(store, "保安服务", "1", "SECURITY");
        SecurityManageMainActivity hub = StartTest.next(main, SecurityManageMainActivity.class);
        Backend.waitFor(() -> shows(hub, "我要当保安"));
        StartTest.clickRow(hub.getWindow().getDecorView(), "我要当保安");

        SecurityWelcomeActivity welcome = opened(hub, SecurityWelcomeActivity.class);
        assertEquals("我要当保安权限", welcome.getTitle().toString());
        assertTrue(shows(welcome, "请遵守保安服务管理条例"));
        ((CheckBox) welcome.findViewById(R.id.ckXY)).setChecked(true);
        welcome.findViewById(R.id.btn).performClick();

        BanSecurityListActivity list = StartTest.next(welcome, BanSecurityListActivity.class);
        CardsTest.menu(list, R.menu.menu_add, R.id.tb_add);
        BanSecurityAddActivity form = StartTest.next(list, BanSecurityAddActivity.class);
        assertEquals("张居民", ((EditText) form.findViewById(R.id.edtName)).getText().toString());
        ((EditText) form.findViewById(R.id.edtRemark)).setText("退伍军人，身体健康");
        form.findViewById(R.id.btnCommit).performClick();
        Backend.waitFor(() -> store.all("workflow_instances").size() == 1);

        JSONObject filed = store.all("workflow_instances").get(0);
        assertEquals(GUARD_WFID, filed.getString("wfid"));
        assertEquals("我要当保安", filed.getString("wfName"));
        assertEquals("处理中", filed.getString("wfStatus"));
        assertEquals("2", filed.getString("flag"));
        assertEquals("张居民", filed.getString("applyor"));
        assertEquals("退伍军人，身体健康", filed.getJSONArray("applyInfo").getJSONObject(4).getString("fieldValue"));

        BanSecurityListActivity again = Robolectric.buildActivity(BanSecurityListActivity.class, list.getIntent()).setup().get();
        Backend.waitFor(() -> shows(again, "处理中") && shows(again, "我要当保安"));
    }
}
