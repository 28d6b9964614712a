/*
 * Drives the left-behind-children screens under Robolectric against a Store that seed() fills,
 * reaching each screen through the same taps a user would make. Each test builds its own store.
 * childrenList then walks from the hall menu through the area counts to one leaf's children list.
 * From there a test goes on to the village picker, a child's file, the visit form or the visit
 * list. Loading is asynchronous, so every step polls with Backend.waitFor until the expected text
 * shows before it reads or taps. Results are checked on screen and, for the visit form, in the
 * record the store holds afterwards.
 */
package com.dordator.android.spsp;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.ChildrenLoveCircle.ChildAreaCountActivity;
import com.dordator.android.spsp.app.activitys.ChildrenLoveCircle.ChildCunListActivity;
import com.dordator.android.spsp.app.activitys.ChildrenLoveCircle.ChildDetailActivity;
import com.dordator.android.spsp.app.activitys.ChildrenLoveCircle.ChildVisitAddActivity;
import com.dordator.android.spsp.app.activitys.ChildrenLoveCircle.ChildVisitDeatilActivity;
import com.dordator.android.spsp.app.activitys.ChildrenLoveCircle.ChildVisitListActivity;
import com.dordator.android.spsp.app.activitys.ChildrenLoveCircle.ChildrenListActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Left-behind children: counts by area, the list and its village filter, a child's file, home visits. */
@RunWith(RobolectricTestRunner.class)
public class ChildrenCareTest {

    /** The police user, an area tree under the screen's first area 3417, two villages and three children. */
    private static Store seed() throws Exception {
        // Every test starts from Backend.fresh and signs in u3; recordsAHomeVisit expects that id
        // back as the new visit's userRefId.
        Store store = Backend.fresh();
        Backend.signIn(store, "u3", "13800000003");
        // 3417 is the root, with an empty parentId. 341702 and 341721 sit under it, and 341702001
        // sits under 341702, so 秋浦街道 is a leaf two levels down.
        store.add("areas", JSON.parseObject("{\"id\":\"3417\",\"code\":\"3417\",\"name\":\"池州市\",\"parentId\":\"\"}"));
        store.add("areas", JSON.parseObject("{\"id\":\"341702\",\"code\":\"341702\",\"name\":\"贵池区\",\"parentId\":\"3417\"}"));
        store.add("areas", JSON.parseObject("{\"id\":\"341721\",\"code\":\"341721\",\"name\":\"东至县\",\"parentId\":\"3417\"}"));
        store.add("areas", JSON.parseObject("{\"id\":\"341702001\",\"code\":\"341702001\",\"name\":\"秋浦街道\",\"parentId\":\"341702\"}"));
        // Both villages belong to 秋浦街道. c5 is in vil2 and c6 is in vil3, so picking 杏花村 should
        // keep 小强 and drop 小芳.
        store.add("villages", JSON.parseObject("{\"id\":\"vil2\",\"name\":\"杏花村\",\"tel\":\"0566001\",\"areaCode\":\"341702001\"}"));
        store.add("villages", JSON.parseObject("{\"id\":\"vil3\",\"name\":\"清溪村\",\"tel\":\"0566002\",\"areaCode\":\"341702001\"}"));
        // c5 carries every field that showsAChildsFile asserts: parents, the guardian 爷爷,
        // officerName shown in sz_name, and policeName.
        store.add("children", JSON.parseObject("{\"id\":\"c5\",\"name\":\"小强\",\"genderStr\":\"男\",\"areaCode\":\"341702001\","
                + "\"villageId\":\"vil2\",\"addressName\":\"秋浦街道\",\"guardianList\":[{\"name\":\"爷爷\",\"tel\":\"13800000041\"}],"
                + "\"fatherName\":\"强父\",\"motherName\":\"强母\",\"officerName\":\"李主任\",\"policeName\":\"王警官\",\"createTime\":2}"));
        store.add("children", JSON.parseObject("{\"id\":\"c6\",\"name\":\"小芳\",\"genderStr\":\"女\",\"areaCode\":\"341702001\","
                + "\"villageId\":\"vil3\",\"createTime\":1}"));
        // c7 hangs directly on 东至县, so it counts there but never shows in 秋浦街道's list.
        store.add("children", JSON.parseObject("{\"id\":\"c7\",\"name\":\"小东\",\"areaCode\":\"341721\",\"createTime\":3}"));
        return store;
    }

    /**
     * Casts the view found by id to TextView, so an id that names another kind of view throws
     * ClassCastException.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** From the hall's menu through the area counts (贵池区, then its leaf 秋浦街道) to the children list. */
    private static ChildrenListActivity childrenList(Store store) throws Exception {
        MainActivity main = Backend.hall(store, "留守儿童", "3", "CHILD_AREA");
        ChildAreaCountActivity areas = StartTest.next(main, ChildAreaCountActivity.class);
        View decor = areas.getWindow().getDecorView();
        // The counts load asynchronously, so the test waits for 贵池区 before reading the numbers.
        Backend.waitFor(() -> StartTest.texts(decor).contains("贵池区"));
        List<String> top = StartTest.texts(decor);
        // A count is the text that follows an area's name in the decor's text order. 贵池区 gives 2
        // (c5 and c6 under 341702001), and 东至县 gives 1 (c7).
        assertEquals("2", top.get(top.indexOf("贵池区") + 1));
        assertEquals("1", top.get(top.indexOf("东至县") + 1));
        // Tapping 贵池区 reloads this same activity with its sub-areas, which is why the same decor
        // is polled for 秋浦街道.
        StartTest.clickRow(decor, "贵池区");
        Backend.waitFor(() -> StartTest.texts(decor).contains("秋浦街道"));
        StartTest.clickRow(decor, "秋浦街道");
        // Only the tap on the leaf starts a new screen, and that screen is started from the counts
        // activity.
        ChildrenListActivity list = StartTest.next(areas, ChildrenListActivity.class);
        // 小芳 showing is taken as the sign that the list has finished loading.
        Backend.waitFor(() -> StartTest.texts(list.getWindow().getDecorView()).contains("小芳"));
        return list;
    }

    /** The counts drill down to a leaf area's children; the village picker narrows the list to one village. */
    @Test
    public void countsByAreaAndFiltersByVillage() throws Exception {
        Store store = seed();
        ChildrenListActivity list = childrenList(store);
        View decor = list.getWindow().getDecorView();
        assertTrue(StartTest.texts(decor).contains("小强"));
        // 小东 must be absent because its area 341721 lies outside the chosen leaf.
        assertFalse(StartTest.texts(decor).contains("小东"));

        // The tb_cun menu item starts the village picker for result, so the picker is built from
        // the recorded intent rather than through StartTest.next.
        CardsTest.menu(list, R.menu.menu_child_cun, R.id.tb_cun);
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        ChildCunListActivity cun = Robolectric.buildActivity(ChildCunListActivity.class, asked.intent).setup().get();
        View cunDecor = cun.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(cunDecor).contains("杏花村"));
        StartTest.clickRow(cunDecor, "杏花村");
        // Picking a row finishes the picker at once, with no separate confirm step.
        assertTrue(cun.isFinishing());
        // Robolectric does not route results between activities built separately, so the picker's
        // result intent is handed back to the list with RESULT_OK.
        shadowOf(list).receiveResult(asked.intent, android.app.Activity.RESULT_OK, shadowOf(cun).getResultIntent());
        // The test waits for 小芳 (vil3) to drop out, then checks that 小强 (vil2) stays.
        Backend.waitFor(() -> !StartTest.texts(decor).contains("小芳"));
        assertTrue(StartTest.texts(decor).contains("小强"));
    }

    /** A row opens the child's file with guardians, parents, officer and police. */
    @Test
    public void showsAChildsFile() throws Exception {
        Store store = seed();
        ChildrenListActivity list = childrenList(store);
        StartTest.clickRow(list.getWindow().getDecorView(), "小强");
        ChildDetailActivity detail = StartTest.next(list, ChildDetailActivity.class);
        View decor = detail.getWindow().getDecorView();
        // The name is polled first because the file loads asynchronously. After that the other
        // fields are read directly.
        Backend.waitFor(() -> text(decor, R.id.child_name).equals("小强"));
        assertEquals("强父", text(decor, R.id.father_name));
        assertEquals("强母", text(decor, R.id.mother_name));
        assertEquals("李主任", text(decor, R.id.sz_name));
        assertEquals("王警官", text(decor, R.id.police_name));
        // Guardians come from guardianList. Only the name is checked, anywhere in the view.
        assertTrue(StartTest.texts(decor).contains("爷爷"));
    }

    /** A home visit is recorded with the parents' phone and workplace and the location of the device. */
    @Test
    public void recordsAHomeVisit() throws Exception {
        Store store = seed();
        ChildrenListActivity list = childrenList(store);
        StartTest.clickRow(list.getWindow().getDecorView(), "小强");
        ChildDetailActivity detail = StartTest.next(list, ChildDetailActivity.class);
        // The visits button is tapped only after Backend.answered reports the detail's request as
        // done.
        Backend.waitFor(() -> Backend.answered(detail));
        detail.findViewById(R.id.visits).performClick();
        ChildVisitAddActivity add = StartTest.next(detail, ChildVisitAddActivity.class);
        // The form is filled only once its own request has been answered.
        Backend.waitFor(() -> Backend.answered(add));
        ((EditText) add.findViewById(R.id.parent_tel)).setText("13800000042");
        ((EditText) add.findViewById(R.id.parent_address)).setText("上海务工");
        // Only parent_tel and parent_address are typed. The test expects parent_address to be
        // saved as parentsWorkplace.
        add.findViewById(R.id.text_commit).performClick();
        Backend.waitFor(add::isFinishing);
        // seed adds no visits, so the first child_visits record is the one just saved.
        JSONObject visit = store.all("child_visits").get(0);
        assertEquals("c5", visit.getString("childrenId"));
        assertEquals("上海务工", visit.getString("parentsWorkplace"));
        // The expected location is the spsp.addr system property, falling back to 四川省成都市 when it
        // is unset.
        assertEquals(System.getProperty("spsp.addr", "四川省成都市"), visit.getString("localtionPlace"));
        assertEquals("u3", visit.getString("userRefId"));
    }

    /** The child's visits list the visitor; a row opens the visit's answers. */
    @Test
    public void listsAndShowsHomeVisits() throws Exception {
        Store store = seed();
        // u9 supplies the realName 赵民警 that the visit list shows for the visit's userRefId.
        store.add("users", JSON.parseObject("{\"id\":\"u9\",\"realName\":\"赵民警\"}"));
        store.add("child_visits", JSON.parseObject("{\"id\":\"cv5\",\"childrenId\":\"c5\",\"userRefId\":\"u9\",\"parentsTel\":\"13800000042\","
                + "\"parentsWorkplace\":\"外地务工\",\"localtionPlace\":\"杏花村\",\"hasGuardian\":1,\"hasUnusual\":1,\"unusualDepict\":\"情绪低落\",\"createTime\":5}"));
        ChildrenListActivity list = childrenList(store);
        StartTest.clickRow(list.getWindow().getDecorView(), "小强");
        ChildDetailActivity detail = StartTest.next(list, ChildDetailActivity.class);
        // visit_list opens the list of past visits. The separate visits button opens the add form.
        detail.findViewById(R.id.visit_list).performClick();
        ChildVisitListActivity visits = StartTest.next(detail, ChildVisitListActivity.class);
        View decor = visits.getWindow().getDecorView();
        Backend.waitFor(() -> StartTest.texts(decor).contains("赵民警"));
        StartTest.clickRow(decor, "赵民警");
        ChildVisitDeatilActivity shown = StartTest.next(visits, ChildVisitDeatilActivity.class);
        // The answers screen shows parentsTel in parent_tel and unusualDepict in et_unusualDepict.
        Backend.waitFor(() -> text(shown.getWindow().getDecorView(), R.id.parent_tel).equals("13800000042"));
        assertEquals("情绪低落", text(shown.getWindow().getDecorView(), R.id.et_unusualDepict));
    }
}
