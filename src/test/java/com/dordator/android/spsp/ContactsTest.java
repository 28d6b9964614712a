/*
 * Tests the contacts screens on a store seeded by contacts(): the signed-in user, two friends, a
 * third user who is not a friend, and one group the user owns. Screens are built with Robolectric
 * and driven by clicks. next() follows the intent a screen started and builds the target screen
 * with it. The recycler helpers at the end find a screen's first RecyclerView and bind its rows
 * directly, so a test can read rows that are not laid out. Checks cover both the shown texts and
 * the store's friends and messages records.
 */
package com.dordator.android.spsp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordator.android.spsp.app.activitys.FriendsCircle.AddGroupAndFriendActivity;
import com.dordator.android.spsp.app.activitys.FriendsCircle.FriendDetailActivity;
import com.dordator.android.spsp.app.activitys.FriendsCircle.FriendsListActivity;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.activitys.Message.MessageListActivity;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Contacts, find and add a friend, friend details and delete, notices by category. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** u1 signed in, with friends 王五 and 李四, 赵六 not yet a friend, and one group. */
    private static Store contacts() throws Exception {
        // A fresh store for each test keeps seeds from earlier tests out of the counts below.
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        store.add("users", JSON.parseObject("{\"id\":\"u2\",\"accountRefId\":\"u2\",\"phone\":\"13800000002\",\"mobile\":\"13800000002\",\"realName\":\"王五\"}"));
        store.add("users", JSON.parseObject("{\"id\":\"u3\",\"accountRefId\":\"u3\",\"phone\":\"13800000003\",\"mobile\":\"13800000003\",\"realName\":\"李四\"}"));
        store.add("users", JSON.parseObject("{\"id\":\"u4\",\"accountRefId\":\"u4\",\"phone\":\"13800000004\",\"mobile\":\"13800000004\",\"realName\":\"赵六\"}"));
        // Each friendship is stored as two rows, one from each side; the delete test checks that
        // both are removed.
        for (String f : new String[]{"u2", "u3"}) {
            store.add("friends", JSON.parseObject("{\"userRefId\":\"u1\",\"friendUserRefId\":\"" + f + "\"}"));
            store.add("friends", JSON.parseObject("{\"userRefId\":\"" + f + "\",\"friendUserRefId\":\"u1\"}"));
        }
        store.add("circles", JSON.parseObject("{\"id\":\"c1\",\"name\":\"平安群\",\"photo\":\"\",\"userRefId\":\"u1\"}"));
        // The membership row marks the user as the group's owner, alongside the group record
        // itself.
        store.add("circle_members", JSON.parseObject("{\"friendGroupRefId\":\"c1\",\"userRefId\":\"u1\",\"isowner\":\"1\"}"));
        return store;
    }

    /**
     * Builds the row anew from the adapter with no recycled view, so the name can be read without
     * the ListView having laid out that position.
     */
    private static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Checks the class of the started intent before building, then builds with that same intent so
     * its extras reach the new screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** My groups first, then the friends A-Z by pinyin (李四 before 王五). */
    @Test
    public void contactsShowGroupsThenFriendsAtoZ() throws Exception {
        contacts();
        FriendsListActivity activity = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.listview);
        // Three entries are expected: the one group plus the two friends; the user who is not a
        // friend must not be listed.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("平安群", name(list, 0));
        assertEquals("李四", name(list, 1));
        assertEquals("王五", name(list, 2));
    }

    /** On the 消息 tab the toolbar's button is the contacts one: it opens 通讯录. */
    @Test
    public void messagesTabToolbarOpensContacts() throws Exception {
        contacts();
        // presonState is written to preferences before MainActivity is built, so the screen starts
        // with it already set.
        PreferencesUtil.getInstatnce(RuntimeEnvironment.getApplication()).save("presonState", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Running the main looper's queue lets the tab switch settle, so the toolbar shows the 消息
        // tab's menu before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        CardsTest.menu(main, R.menu.menu_main, R.id.tb_switch);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FriendsListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("通讯录", started.getStringExtra(com.dordator.android.core.base.BaseActivity.EXTRA_TITLE));
    }

    /** A friend's row opens the details; delete asks, then the friendship is gone on both sides. */
    @Test
    public void friendDetailsAndDelete() throws Exception {
        Store store = contacts();
        FriendsListActivity contacts = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
        final ListView list = contacts.findViewById(R.id.listview);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Position 2 is the second friend in pinyin order, u2, whose details should then show u2's
        // phone number.
        list.getAdapter().getView(2, null, list).performClick();
        FriendDetailActivity detail = next(contacts, FriendDetailActivity.class);
        final TextView tel = detail.findViewById(R.id.tv_tel);
        // The phone number loads after the screen opens, so the test waits for it.
        Backend.waitFor(() -> "13800000002".equals(tel.getText().toString()));
        assertEquals("王五", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());

        detail.findViewById(R.id.btn_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The detail closes only after the delete is answered, so the store checks below see the
        // result.
        Backend.waitFor(detail::isFinishing);
        assertNull(store.find("friends", "friendUserRefId", "u2"));
        // Neither direction may remain: no row points at u2 and no row belongs to u2.
        assertNull(store.find("friends", "userRefId", "u2"));
    }

    /** Search by name shows the masked match; 添加 sends the request, which reaches the store. */
    @Test
    public void findUserAndSendFriendRequest() throws Exception {
        Store store = contacts();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AddGroupAndFriendActivity.class)
                .putExtra("hintStr", "姓名/昵称/手机号/用户名");
        AddGroupAndFriendActivity activity = Robolectric.buildActivity(AddGroupAndFriendActivity.class, open).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("赵六");
        activity.findViewById(R.id.btn_search).performClick();
        // searchRows stays at -1 until the results list has an adapter, so waiting for exactly one
        // row also covers a search that is still running.
        Backend.waitFor(() -> searchRows(activity) == 1);
        android.view.View row = searchRow(activity, 0);
        // The match's name is expected masked: the two-character name shows with its first
        // character replaced by an asterisk.
        assertEquals("*六", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.tv_add).performClick();
        Backend.waitFor(activity::isFinishing);
        // Sending the request creates a friends row from u1 to u4, which shows it reached the
        // store.
        assertEquals("u1", store.find("friends", "friendUserRefId", "u4").getString("userRefId"));
    }

    /** The 联系人消息 row's list holds that category's notices only. */
    @Test
    public void noticesOfOneCategory() throws Exception {
        Store store = contacts();
        store.add("messages", JSON.parseObject("{\"title\":\"王五请求加为好友\",\"category\":\"1\",\"creatTime\":1578096000000}"));
        // A notice of another category is seeded so the list has something to leave out.
        store.add("messages", JSON.parseObject("{\"title\":\"系统维护通知\",\"category\":\"2\",\"creatTime\":1578096000000}"));
        // The category extra selects which notices the list shows; only the category "1" notice
        // should appear.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("category", "1");
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
        Backend.waitFor(() -> searchRows(activity) == 1);
        assertEquals("王五请求加为好友", ((TextView) searchRow(activity, 0).findViewById(R.id.txtTitle)).getText().toString());
    }

    /** The first RecyclerView under the screen's content: its row count and a bound row. */
    static RecyclerView recycler(Activity activity) {
        // The search starts at the content view, so the toolbar and the decor views above it are
        // not searched.
        return find(activity.findViewById(android.R.id.content));
    }

    /**
     * Searches depth-first, children in order, and returns the first RecyclerView it meets, or
     * null when there is none under v.
     */
    private static RecyclerView find(android.view.View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    static int searchRows(Activity activity) {
        RecyclerView r = recycler(activity);
        // Returns -1 rather than 0 when there is no RecyclerView or no adapter yet, so a wait for
        // a real count keeps waiting instead of failing on a missing view.
        return r == null || r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    static android.view.View searchRow(Activity activity, int position) {
        // Callers wait on searchRows first, because this assumes the RecyclerView and its adapter
        // already exist.
        RecyclerView r = recycler(activity);
        // A new holder of the position's view type is created and bound here, so the row can be
        // read even when the RecyclerView has not laid it out.
        RecyclerView.ViewHolder holder = r.getAdapter().createViewHolder(r, r.getAdapter().getItemViewType(position));
        r.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }
}
