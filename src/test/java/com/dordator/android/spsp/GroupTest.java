package com.dordator.android.spsp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.FriendsCircle.AddGroupAndFriendActivity;
import com.dordator.android.spsp.app.activitys.FriendsCircle.ContractChooseListActivity;
import com.dordator.android.spsp.app.activitys.FriendsCircle.CreateorDelGroupActivity;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find a group and apply (J025), create a group with a friend (J029). */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    private static Store users() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        store.add("users", JSON.parseObject("{\"id\":\"u2\",\"accountRefId\":\"u2\",\"phone\":\"13800000002\",\"mobile\":\"13800000002\",\"realName\":\"王五\"}"));
        store.add("friends", JSON.parseObject("{\"userRefId\":\"u1\",\"friendUserRefId\":\"u2\"}"));
        store.add("friends", JSON.parseObject("{\"userRefId\":\"u2\",\"friendUserRefId\":\"u1\"}"));
        return store;
    }

    /** Search by group name; 添加 sends the application, which reaches the store. */
    @Test
    public void findGroupAndApplyToJoin() throws Exception {
        Store store = users();
        store.add("circles", JSON.parseObject("{\"id\":\"c9\",\"name\":\"平安小区群\",\"photo\":\"\",\"userRefId\":\"u2\"}"));
        store.add("circle_members", JSON.parseObject("{\"friendGroupRefId\":\"c9\",\"userRefId\":\"u2\",\"isowner\":\"1\"}"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddGroupAndFriendActivity.class).putExtra("hintStr", "群名称");
        AddGroupAndFriendActivity activity = Robolectric.buildActivity(AddGroupAndFriendActivity.class, open).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("平安");
        activity.findViewById(R.id.btn_search).performClick();
        Backend.waitFor(() -> ContactsTest.searchRows(activity) == 1);
        android.view.View row = ContactsTest.searchRow(activity, 0);
        assertEquals("平安小区群", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.tv_add).performClick();
        Backend.waitFor(activity::isFinishing);
        assertTrue(store.all("circle_members").stream()
                .anyMatch(m -> "c9".equals(m.getString("friendGroupRefId")) && "u1".equals(m.getString("userRefId"))));
    }

    /** 新建群: the add tile picks 王五 from the friends; 确定 with a name saves the group with me as owner and 王五 as member. */
    @Test
    public void createGroupWithAFriend() throws Exception {
        Store store = users();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateorDelGroupActivity.class).putExtra("isDel", false);
        CreateorDelGroupActivity create = Robolectric.buildActivity(CreateorDelGroupActivity.class, open).setup().get();
        ContactsTest.searchRow(create, 0).findViewById(R.id.iv_head).performClick();
        Intent started = shadowOf(create).getNextStartedActivity();
        assertEquals(ContractChooseListActivity.class.getName(), started.getComponent().getClassName());
        ContractChooseListActivity choose = Robolectric.buildActivity(ContractChooseListActivity.class, started).setup().get();
        final ListView friends = choose.findViewById(R.id.listview);
        Backend.waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.main).performClick();
        choose.invalidateOptionsMenu();
        MenuItem sure = choose.toolbar.getMenu().findItem(R.id.tb_sure);
        choose.onOptionsItemSelected(sure);
        Backend.waitFor(() -> ContactsTest.searchRows(create) == 3);

        ((EditText) create.findViewById(R.id.t_name)).setText("新建的群");
        create.findViewById(R.id.btn_create).performClick();
        Backend.waitFor(create::isFinishing);
        JSONObject circle = store.find("circles", "name", "新建的群");
        List<String> members = store.all("circle_members").stream()
                .filter(m -> circle.getString("id").equals(m.getString("friendGroupRefId")))
                .map(m -> m.getString("userRefId") + ":" + m.getString("isowner")).sorted().collect(Collectors.toList());
        assertEquals("[u1:1, u2:0]", members.toString());
    }
}
