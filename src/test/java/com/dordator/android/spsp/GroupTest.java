/*
 * Exercises the group flows against the store and, in one test, a local XMPP server. The flows are
 * searching for and applying to a group, creating a group with a friend picked in
 * `ContractChooseListActivity`, renaming and dissolving as owner, quitting as a member, and
 * changing members while the room is sent a notice. `users()` seeds u1 (signed in) and u2 as
 * friends both ways. `group()` adds circle c1 with both users and one owner.
 * `CreateorDelGroupActivity` is opened with `isDel` false to create a group, or with `isDel` true
 * and `groupID` to manage one. In manage mode its member grid shows the members followed by an add
 * tile and a remove tile, so two members give 4 rows.
 */
package com.dordator.android.spsp;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.FriendsCircle.AddGroupAndFriendActivity;
import com.dordator.android.spsp.app.activitys.FriendsCircle.ContractChooseListActivity;
import com.dordator.android.spsp.app.activitys.FriendsCircle.CreateorDelGroupActivity;
import com.dordator.android.spsp.app.xmpp.GroupUtils;
import com.dordator.android.spsp.base.utils.Constant;
import com.dordator.android.spsp.standin.Store;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find a group and apply, create a group with a friend, manage a group. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /**
     * u1 is signed in and u2 is seeded. Friendship is stored in both directions, so either user
     * lists the other.
     */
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
        // c9 is owned by u2 and u1 is not a member, so a search from u1 can find it and apply.
        store.add("circles", JSON.parseObject("{\"id\":\"c9\",\"name\":\"平安小区群\",\"photo\":\"\",\"userRefId\":\"u2\"}"));
        store.add("circle_members", JSON.parseObject("{\"friendGroupRefId\":\"c9\",\"userRefId\":\"u2\",\"isowner\":\"1\"}"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddGroupAndFriendActivity.class).putExtra("hintStr", "群名称");
        AddGroupAndFriendActivity activity = Robolectric.buildActivity(AddGroupAndFriendActivity.class, open).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("平安");
        activity.findViewById(R.id.btn_search).performClick();
        // Typing "平安" matches only c9's name, giving one result row.
        Backend.waitFor(() -> ContactsTest.searchRows(activity) == 1);
        android.view.View row = ContactsTest.searchRow(activity, 0);
        assertEquals("平安小区群", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The row's add view sends the application and the screen finishes. The check below then
        // finds a membership row for u1 in c9.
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
        // Before any member is picked, row 0 is the tile that opens the chooser.
        ContactsTest.searchRow(create, 0).findViewById(R.id.iv_head).performClick();
        Intent started = shadowOf(create).getNextStartedActivity();
        assertEquals(ContractChooseListActivity.class.getName(), started.getComponent().getClassName());
        ContractChooseListActivity choose = Robolectric.buildActivity(ContractChooseListActivity.class, started).setup().get();
        final ListView friends = choose.findViewById(R.id.listview);
        // u1 has one friend, so the chooser lists one row.
        Backend.waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        // `getView` with a null convert view builds a fresh row for position 0. Clicking its
        // `main` view marks that friend as picked.
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.main).performClick();
        // Invalidating makes sure the toolbar menu is built before `tb_sure` is looked up. Without
        // it, `findItem` could return null.
        choose.invalidateOptionsMenu();
        MenuItem sure = choose.toolbar.getMenu().findItem(R.id.tb_sure);
        choose.onOptionsItemSelected(sure);
        // After the pick hands u2 back, the create page shows three rows.
        Backend.waitFor(() -> ContactsTest.searchRows(create) == 3);

        ((EditText) create.findViewById(R.id.t_name)).setText("新建的群");
        create.findViewById(R.id.btn_create).performClick();
        Backend.waitFor(create::isFinishing);
        JSONObject circle = store.find("circles", "name", "新建的群");
        List<String> members = store.all("circle_members").stream()
                .filter(m -> circle.getString("id").equals(m.getString("friendGroupRefId")))
                .map(m -> m.getString("userRefId") + ":" + m.getString("isowner")).sorted().collect(Collectors.toList());
        // Each entry is userRefId:isowner, sorted. The creator u1 is owner "1" and the picked
        // friend u2 is "0".
        assertEquals("[u1:1, u2:0]", members.toString());
    }

    /** 新建群: a search typed after picking 王五 keeps him picked and ticked; 确定 hands him to the group. */
    @Test
    public void searchKeepsAnEarlierPick() throws Exception {
        users();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateorDelGroupActivity.class).putExtra("isDel", false);
        CreateorDelGroupActivity create = Robolectric.buildActivity(CreateorDelGroupActivity.class, open).setup().get();
        ContactsTest.searchRow(create, 0).findViewById(R.id.iv_head).performClick();
        ContractChooseListActivity choose = Robolectric.buildActivity(ContractChooseListActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
        final ListView friends = choose.findViewById(R.id.listview);
        Backend.waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.main).performClick();
        ((EditText) choose.findViewById(R.id.et_search)).setText("王五");
        // The row is built fresh again, so a ticked box shows the pick is kept in the list's data,
        // not just in the old view.
        assertTrue(((CheckBox) friends.getAdapter().getView(0, null, friends).findViewById(R.id.cb_selcet)).isChecked());
        choose.invalidateOptionsMenu();
        choose.onOptionsItemSelected(choose.toolbar.getMenu().findItem(R.id.tb_sure));
        Backend.waitFor(() -> ContactsTest.searchRows(create) == 3);
    }

    /** Group c1 平安群 of u1 and u2, owned by owner. */
    private static void group(Store store, String owner) {
        // The notice and photo start empty. The owner test checks that a notice is set later.
        store.add("circles", JSON.parseObject("{\"id\":\"c1\",\"name\":\"平安群\",\"notice\":\"\",\"photo\":\"\"}"));
        for (String u : new String[]{"u1", "u2"}) {
            // Only the user equal to `owner` gets isowner "1"; the other gets "0".
            store.add("circle_members", JSON.parseObject("{\"friendGroupRefId\":\"c1\",\"userRefId\":\"" + u + "\",\"isowner\":\""
                    + (u.equals(owner) ? "1" : "0") + "\"}"));
        }
    }

    /** The group's page as the group chat's title menu opens it, once its name and members show. */
    private static CreateorDelGroupActivity groupPage(String name) throws Exception {
        return groupPage(name, null);
    }

    /** The same, with the group's room joined (as MainActivity.joinRoomNext leaves it at the chat's index 0). */
    private static CreateorDelGroupActivity groupPage(String name, MultiUserChat room) throws Exception {
        // `mChatList` is static application state. It is cleared so entries from an earlier test
        // cannot be found at index 0.
        MyApplication.mChatList.clear();
        if (room != null) {
            Map<String, Object> joined = new HashMap<>();
            joined.put("multiUserChat", room);
            // The entry's `index` is the group id c1, alongside the joined room and its name.
            joined.put("index", "c1");
            joined.put("groupName", name);
            MyApplication.mChatList.add(joined);
        }
        // `groupChatIndex` 0 points the page at the entry just added, when there is one.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CreateorDelGroupActivity.class)
                .putExtra("groupID", "c1").putExtra("isDel", true).putExtra("groupChatIndex", 0);
        CreateorDelGroupActivity page = Robolectric.buildActivity(CreateorDelGroupActivity.class, open).setup().get();
        // Four rows means both members plus the add and remove tiles. The name check makes sure
        // the group has loaded, not just the tiles.
        Backend.waitFor(() -> ContactsTest.searchRows(page) == 4
                && name.equals(((EditText) page.findViewById(R.id.t_name)).getText().toString()));
        return page;
    }

    /**
     * Presses the positive button of the latest dialog. It must be an AppCompat AlertDialog, or
     * the cast fails.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The owner renames the group and sets its notice (SaveCircle, members kept), then dissolves it (RemoveCircle). */
    @Test
    public void ownerRenamesThenDissolvesGroup() throws Exception {
        Store store = users();
        group(store, "u1");
        CreateorDelGroupActivity page = groupPage("平安群");
        ((EditText) page.findViewById(R.id.t_name)).setText("平安小区群");
        ((EditText) page.findViewById(R.id.tv_news)).setText("周五开会");
        // In manage mode `btn_create` saves the name and notice.
        page.findViewById(R.id.btn_create).performClick();
        Backend.waitFor(page::isFinishing);
        assertEquals("平安小区群", store.byId("circles", "c1").getString("name"));
        assertEquals("周五开会", store.byId("circles", "c1").getString("notice"));
        // The save keeps both member rows.
        assertEquals(2, store.all("circle_members").size());

        // Reopening waits on the new name, which shows that the rename was stored.
        CreateorDelGroupActivity again = groupPage("平安小区群");
        // For the owner, the delete button dissolves the group once the dialog is confirmed. Both
        // the circle and all its memberships go.
        again.findViewById(R.id.btn_del).performClick();
        confirm();
        Backend.waitFor(again::isFinishing);
        assertNull(store.byId("circles", "c1"));
        assertEquals(0, store.all("circle_members").size());
    }

    /** A chat client logged in on the prosody server as the phone's user. */
    private static XMPPTCPConnection xmpp(String phone) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(phone, "123456").setServiceName(Constant.OpenFireUrl).setHost("127.0.0.1")
                .setPort(5222).setResource("group-test").setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        // `login` needs a connected socket, so `connect` must come first.
        c.connect();
        c.login();
        return c;
    }

    /** Opens the chooser from the page's tile (添加 or 删除), picks the rows of these names among its rows, and confirms. */
    private static void choose(CreateorDelGroupActivity page, int tile, int rows, String... names) throws Exception {
        ContactsTest.searchRow(page, tile).findViewById(R.id.iv_head).performClick();
        ContractChooseListActivity choose = Robolectric.buildActivity(ContractChooseListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        final ListView people = choose.findViewById(R.id.listview);
        Backend.waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == rows);
        for (int i = 0; i < rows; i++) {
            android.view.View row = people.getAdapter().getView(i, null, people);
            if (java.util.Arrays.asList(names).contains(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(R.id.main).performClick();
            }
        }
        choose.invalidateOptionsMenu();
        choose.onOptionsItemSelected(choose.toolbar.getMenu().findItem(R.id.tb_sure));
    }

    /**
     * The owner removes 王五, then adds him back with 王六 through the chooser, which hands back the members
     * too; the save keeps all three, and its notice to the room names no one removed, so 王五 is not told 您已被移除此群.
     */
    @Test
    public void addingAMemberRemovesNoOne() throws Exception {
        Store store = users();
        // u3 is a friend of u1 only (one direction), which is enough for u1's add chooser to offer
        // it.
        store.add("users", JSON.parseObject("{\"id\":\"u3\",\"accountRefId\":\"u3\",\"phone\":\"13800000003\",\"mobile\":\"13800000003\",\"realName\":\"王六\"}"));
        store.add("friends", JSON.parseObject("{\"userRefId\":\"u1\",\"friendUserRefId\":\"u3\"}"));
        group(store, "u1");
        // The room JID is the group id at the group service's subdomain of the same domain.
        String roomJid = "c1@" + Constant.OpenFireGroupServiceName + "." + Constant.OpenFireUrl;
        XMPPTCPConnection mine = xmpp("13800000001");
        XMPPTCPConnection member = xmpp("13800000002");
        try {
            // The owner's joined room is handed to the page, so the save can post to it.
            MultiUserChat room = GroupUtils.joinChatRoom(roomJid, "13800000001", "", mine);
            // The listener runs on Smack's threads while the test thread reads the list, so a
            // copy-on-write list is used.
            final List<String> received = new CopyOnWriteArrayList<>();
            GroupUtils.joinChatRoom(roomJid, "13800000002", "", member).addMessageListener((Message m) -> received.add(m.getBody()));
            CreateorDelGroupActivity page = groupPage("平安群", room);

            // Tile 3 is the remove tile among the 4 rows. Its chooser offers only u2, one row, and
            // u2 is picked.
            choose(page, 3, 1, "王五");
            // One member plus the two tiles leaves 3 rows, so the add tile is now at index 1.
            Backend.waitFor(() -> ContactsTest.searchRows(page) == 3);
            // The add chooser lists u2 and u3, two rows, and both are picked.
            choose(page, 1, 2, "王五", "王六");
            // Three members plus two tiles give 5 rows.
            Backend.waitFor(() -> ContactsTest.searchRows(page) == 5);
            page.findViewById(R.id.btn_create).performClick();
            Backend.waitFor(page::isFinishing);
            // All three memberships are stored after the save, including u2, who was removed and
            // then added back.
            assertEquals("[u1, u2, u3]", store.all("circle_members").stream().map(m -> m.getString("userRefId")).sorted()
                    .collect(Collectors.toList()).toString());

            Backend.waitFor(() -> received.stream().anyMatch(b -> b != null && b.contains(Constant.chatDelMsg)));
            String notice = received.stream().filter(b -> b != null && b.contains(Constant.chatDelMsg)).findFirst().get();
            // The content equals the constant exactly, so no removed member's name was appended to
            // the notice.
            assertEquals(Constant.chatDelMsg, JSON.parseObject(notice).getString("MsgContent"));
        } finally {
            // Both connections are closed even when an assertion fails, so later tests can log in
            // again.
            mine.disconnect();
            member.disconnect();
        }
    }

    /** A member quits (QuitCircle): only my membership goes. */
    @Test
    public void memberQuitsGroup() throws Exception {
        Store store = users();
        group(store, "u2");
        CreateorDelGroupActivity page = groupPage("平安群");
        // A non-owner sees the quit label on the same button the owner uses to dissolve.
        assertEquals("退出群", ((TextView) page.findViewById(R.id.btn_del)).getText().toString());
        page.findViewById(R.id.btn_del).performClick();
        confirm();
        Backend.waitFor(page::isFinishing);
        // Only u1's membership is removed; the group and u2's membership stay.
        assertEquals("[u2]", store.all("circle_members").stream().map(m -> m.getString("userRefId")).collect(Collectors.toList()).toString());
    }
}
