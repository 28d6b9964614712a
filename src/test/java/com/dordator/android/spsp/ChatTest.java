/*
 * Runs the app's chat under Robolectric against a live XMPP server on localhost port 5222.
 * XMPPService logs in as the signed-in user, while plain Smack connections log in as other
 * accounts to send and receive. The tests cover one-to-one messages with a notification and a
 * reply, and removal notices. They also cover emoji and photo messages, and group rooms joined
 * from the contacts screen or after MainActivity starts the service. Further tests check the 消息
 * tab's conversation rows and being logged in elsewhere. Message bodies are JSON in the app's own
 * shape, built by body. The service keeps its connections and chat manager in static fields, which
 * close clears after each test.
 */
package com.dordator.android.spsp;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.Daos.GroupMessageDao;
import com.dordator.android.spsp.app.Daos.MessageDao;
import com.dordator.android.spsp.app.activitys.FriendsCircle.ChatActivity;
import com.dordator.android.spsp.app.activitys.FriendsCircle.FriendsListActivity;
import com.dordator.android.spsp.app.activitys.FriendsCircle.Fragment_v2;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.app.xmpp.ConnectionType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.Constant;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.app.xmpp.XMPPService;
import com.dordator.android.spsp.app.xmpp.emoji.EmoteInputView;
import com.dordator.android.spsp.standin.Store;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat on the prosody server: the app's XMPPService as 13800000001, the other party a plain Smack client as 13800000002. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Each connection opened by login is recorded here so that close can disconnect it.
     */
    private final List<XMPPTCPConnection> others = new ArrayList<>();
    /**
     * The Robolectric application context, used for DAOs, system services and intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Disconnects the test clients first, then the service's connection. It then nulls the static
     * realXmppConnection and chatManager so the next test's service starts without them.
     */
    @After
    public void close() {
        for (XMPPTCPConnection c : others) {
            c.disconnect();
        }
        if (XMPPService.mXmppConnection != null) {
            XMPPService.mXmppConnection.disconnect();
        }
        XMPPService.realXmppConnection = null;
        XMPPService.chatManager = null;
    }

    /** u1 (13800000001) signed in, u2 李四 (13800000002) a friend of u1. */
    private Store twoFriends() throws Exception {
        Store store = Backend.fresh();
        Backend.signIn(store, "u1", "13800000001");
        // u2 has both phone and mobile set to its number, which is also its XMPP user name.
        store.add("users", JSON.parseObject("{\"id\":\"u2\",\"accountRefId\":\"u2\",\"phone\":\"13800000002\",\"mobile\":\"13800000002\",\"realName\":\"李四\"}"));
        // Friendship is stored in both directions, one row per side.
        store.add("friends", JSON.parseObject("{\"userRefId\":\"u1\",\"friendUserRefId\":\"u2\"}"));
        store.add("friends", JSON.parseObject("{\"userRefId\":\"u2\",\"friendUserRefId\":\"u1\"}"));
        return store;
    }

    /** The service as MainActivity.init starts it, logged in on the chat server. */
    private void startService() throws Exception {
        // startCommand is given flags 0 and startId 1, which drives the same start path that
        // MainActivity's start would.
        Robolectric.buildService(XMPPService.class, new Intent(app, XMPPService.class)).create().startCommand(0, 1);
        // The wait relies on MyApplication.hasConnction turning true once the service is
        // connected.
        Backend.waitFor(() -> MyApplication.hasConnction);
    }

    private XMPPTCPConnection login(String phone, String resource) throws Exception {
        // A plaintext connection, with security disabled, to service name localhost; each account
        // uses the same test password. The caller picks the resource, and reusing the service's
        // own resource is how the logged-in-elsewhere tests take over its session.
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(phone, "123456").setServiceName("localhost").setHost("127.0.0.1")
                .setPort(5222).setResource(resource).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        others.add(c);
        // Smack requires connect before login; the connection is recorded first so close
        // disconnects it even if either step throws.
        c.connect();
        c.login();
        return c;
    }

    /** A message body as the app on 李四's phone writes it (XmppUserUtils.forSplit / GroupUtils.sendMsg). */
    private static String body(String text, String groupId) {
        JSONObject o = new JSONObject();
        o.put("MsgContent", text);
        o.put("HeadUrl", "");
        o.put("SendName", "李四");
        o.put("sendUserId", "u2");
        // For a private message ToName1 and ToName2 carry the two phone numbers. For a group they
        // carry the group's name and the sender's name.
        o.put("ToName2", groupId == null ? "13800000002" : "李四");
        o.put("ToName1", groupId == null ? "13800000001" : "平安群");
        o.put("TypeFrom", "1");
        // FW9 holds the group id, or null for a private message. fastjson leaves null values out
        // of toJSONString by default, so a private body has no FW9 key.
        o.put("FW9", groupId);
        // FW10 "1" is the text kind; the photo test expects "2" on an image message.
        o.put("FW10", "1");
        o.put("FW11", "");
        o.put("MsgDate", System.currentTimeMillis());
        // The time and nanoTime values give each body its own MsgDate and UniqueStr.
        o.put("UniqueStr", "x@" + System.nanoTime());
        o.put("openfireId", "13800000002");
        return o.toJSONString();
    }

    private static String bubble(ListView list, int position) {
        // The row view is built fresh from the adapter with no convertView, so rows that are not
        // laid out can still be read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_content)).getText().toString();
    }

    /** The chat with 李四, as FriendDetailActivity.goChat opens it. */
    private ChatActivity chatWithLisi() {
        // The extras are to, titleName and photo, set to the partner's number, display name and an
        // empty photo.
        Intent open = new Intent(app, ChatActivity.class).putExtra("to", "13800000002").putExtra("titleName", "李四").putExtra("photo", "");
        return Robolectric.buildActivity(ChatActivity.class, open).setup().get();
    }

    /** Sends the text from the chat screen once the screen's friend / member check has answered. */
    private static void send(ChatActivity chat, String text, int rowsAfter) throws Exception {
        final ListView list = chat.findViewById(R.id.listview);
        final EditText input = chat.findViewById(R.id.et_content);
        final Button send = chat.findViewById(R.id.btn_send);
        // The condition itself types and clicks, so each evaluation attempts another send. It
        // holds only when the list has exactly rowsAfter rows. A send made before the screen's
        // check answers adds no row, so the attempt repeats.
        Backend.waitFor(() -> {
            input.setText(text);
            send.performClick();
            return list.getAdapter().getCount() == rowsAfter;
        });
    }

    /** A message from 李四 while the app is in the background: saved, notified; the tap opens the chat that shows it; the reply reaches 李四. */
    @Test
    public void oneToOneMessageNotifiesOpensChatAndReplies() throws Exception {
        twoFriends();
        startService();
        XMPPTCPConnection other = login("13800000002", "test");
        final List<String> received = new CopyOnWriteArrayList<>();
        ChatManager otherChats = ChatManager.getInstanceFor(other);
        otherChats.addChatListener((c, local) -> c.addMessageListener((chat, message) -> received.add(message.getBody())));
        // A chat addressed to the user's bare JID at localhost; a body with no group id is a
        // private message.
        otherChats.createChat("13800000001@localhost").sendMessage(body("你好", null));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Requires three things: the sender's unread count at 1, notification id 10 posted, and
        // its content intent aimed at the sender through the "to" extra.
        Backend.waitFor(() -> new MessageDao(app).getIsSee("13800000002") == 1 && shadowOf(nm).getNotification(10) != null
                && "13800000002".equals(shadowOf(shadowOf(nm).getNotification(10).contentIntent).getSavedIntent().getStringExtra("to")));
        // getSavedIntent returns the intent wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(shadowOf(nm).getNotification(10).contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());

        // The chat is opened from the notification's intent, as a tap would open it.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, tap).setup().get();
        ListView list = chat.findViewById(R.id.listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("你好", bubble(list, 0));
        // Opening the chat resets the sender's unread count from 1 to 0.
        assertEquals(0, new MessageDao(app).getIsSee("13800000002"));

        // Two rows are expected: the received message and the reply.
        send(chat, "收到", 2);
        assertEquals("收到", bubble(list, 1));
        Backend.waitFor(() -> received.size() == 1);
        // The reply arrives as a JSON body, and its MsgContent holds the typed text.
        assertEquals("收到", JSON.parseObject(received.get(0)).getString("MsgContent"));
    }

    /** With the chat with 李四 in front, a removal notice from another user leaves it open; 李四's own notice says that he removed me. */
    @Test
    public void removalNoticeClosesOnlyItsOwnChat() throws Exception {
        twoFriends();
        startService();
        ChatActivity chat = chatWithLisi();
        // The running-task list reports ChatActivity on top, so code that checks the foreground
        // activity finds the chat open.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, ChatActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        final List<Object> notices = new CopyOnWriteArrayList<>();
        Observer seen = (o, arg) -> notices.add(arg);
        // The observer on the shared RefreshSender instance records each notice, which is used to
        // know that the first notice was handled.
        RefreshSender.getInstances().addObserver(seen);
        // delalertDialog is private, so it is read through reflection.
        Field removed = ChatActivity.class.getDeclaredField("delalertDialog");
        removed.setAccessible(true);

        JSONObject other = JSON.parseObject(body(Constant.chatDelMsg + "you", null));
        // The notice text is unchanged, but openfireId names a third account, so it is not from
        // the chat partner.
        other.put("openfireId", "13800000003");
        ChatManager.getInstanceFor(login("13800000003", "test")).createChat("13800000001@localhost").sendMessage(other.toJSONString());
        Backend.waitFor(() -> notices.size() == 1);
        // Idling the main looper runs work posted from the notice before the dialog's state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((Dialog) removed.get(chat)).isShowing());

        // The same notice, now sent by the chat partner, is expected to show the removal dialog.
        ChatManager.getInstanceFor(login("13800000002", "test")).createChat("13800000001@localhost").sendMessage(body(Constant.chatDelMsg + "you", null));
        Backend.waitFor(() -> ((Dialog) removed.get(chat)).isShowing());
        // The observer is removed because the RefreshSender instance is shared and would otherwise
        // outlive this test.
        RefreshSender.getInstances().deleteObserver(seen);
    }

    /** Logged in elsewhere while the chat is open: a photo that cannot be sent is told, as a text is. */
    @Test
    public void unsentPhotoIsTold() throws Exception {
        twoFriends();
        startService();
        ChatActivity chat = chatWithLisi();
        Backend.waitFor(() -> Backend.answered(chat));
        Field told = ChatActivity.class.getDeclaredField("alertDialog");
        told.setAccessible(true);
        // The part after "/" in the service's full JID is its resource. Logging in again with it
        // makes the server end the service's session.
        login("13800000001", XMPPService.mXmppConnection.getUser().split("/")[1]);
        // The wait relies on the service recording HasLogin as its connection error.
        Backend.waitFor(() -> ConnectionType.HasLogin.equals(XMPPService.errorConnection));
        // Nothing is told until a send is attempted.
        assertFalse(((Dialog) told.get(chat)).isShowing());

        // Sending a photo with the session lost is expected to show the same dialog a failed text
        // shows.
        chat.takeSuccess(MineTest.png());
        Backend.waitFor(() -> ((Dialog) told.get(chat)).isShowing());
    }

    /** An emoji tapped on the panel is sent as text; a picked photo is uploaded and its path sent as an image message. */
    @Test
    public void emojiAndPhotoReachTheOtherParty() throws Exception {
        Store store = twoFriends();
        startService();
        XMPPTCPConnection other = login("13800000002", "test");
        final List<String> received = new CopyOnWriteArrayList<>();
        ChatManager.getInstanceFor(other).addChatListener((c, local) -> c.addMessageListener((chat, m) -> received.add(m.getBody())));
        ChatActivity chat = chatWithLisi();
        Backend.waitFor(() -> Backend.answered(chat));

        // The emoji button opens the EmoteInputView panel, which must be visible before a face is
        // tapped.
        chat.findViewById(R.id.iv_addimoji).performClick();
        EmoteInputView faces = chat.findViewById(R.id.faces);
        assertTrue(faces.isShown());
        ((ViewGroup) faces.getChildAt(0)).getChildAt(0).performClick();
        chat.findViewById(R.id.btn_send).performClick();
        Backend.waitFor(() -> received.size() == 1);
        // The expected content is one character written as a UTF-16 surrogate pair.
        assertEquals("\uD83D\uDE00", JSON.parseObject(received.get(0)).getString("MsgContent"));

        // The picture is uploaded first. The message sent afterwards has FW10 "2", and its content
        // is the stored file's path.
        chat.takeSuccess(MineTest.png());
        Backend.waitFor(() -> received.size() == 2);
        JSONObject image = JSON.parseObject(received.get(1));
        assertEquals("2", image.getString("FW10"));
        assertEquals(store.all("files").get(0).getString("path"), image.getString("MsgContent"));
    }

    /** The contacts screen joins my group's room; a member's message is saved and shown in the group chat; my message reaches the member. */
    @Test
    public void groupMessageReachesMembers() throws Exception {
        Store store = twoFriends();
        // A time-based id gives each run its own room on the shared server.
        String groupId = "g" + System.currentTimeMillis();
        store.add("circles", JSON.parseObject("{\"id\":\"" + groupId + "\",\"name\":\"平安群\",\"photo\":\"\",\"userRefId\":\"u1\"}"));
        // u1 is marked as owner through isowner "1", and u2 joins as a plain member.
        store.add("circle_members", JSON.parseObject("{\"friendGroupRefId\":\"" + groupId + "\",\"userRefId\":\"u1\",\"isowner\":\"1\"}"));
        store.add("circle_members", JSON.parseObject("{\"friendGroupRefId\":\"" + groupId + "\",\"userRefId\":\"u2\",\"isowner\":\"0\"}"));
        startService();
        // Building the contacts screen is what makes the app join the room. The wait needs one
        // entry in MyApplication.mChatList whose MultiUserChat is joined.
        Robolectric.buildActivity(FriendsListActivity.class).setup();
        Backend.waitFor(() -> MyApplication.mChatList.size() == 1
                && ((MultiUserChat) MyApplication.mChatList.get(0).get("multiUserChat")).isJoined());

        XMPPTCPConnection other = login("13800000002", "test");
        // The room JID is the group id at the conference.localhost service, and the member joins
        // with its phone number as nickname.
        MultiUserChat room = MultiUserChatManager.getInstanceFor(other).getMultiUserChat(groupId + "@conference.localhost");
        room.join("13800000002");
        final List<String> received = new CopyOnWriteArrayList<>();
        // The listener is added before sending, so the room's echo of the member's own message is
        // also recorded.
        room.addMessageListener((Message m) -> received.add(m.getBody()));
        room.sendMessage(body("大家好", groupId));
        // The member's message must be saved under the group id before the chat screen is opened.
        Backend.waitFor(() -> new GroupMessageDao(app).getAllList(groupId).size() == 1);

        // chatType "2" selects group mode, and groupChatIndex 0 points to the single entry in
        // MyApplication.mChatList.
        Intent open = new Intent(app, ChatActivity.class).putExtra("chatType", "2").putExtra("groupID", groupId)
                .putExtra("groupChatIndex", 0).putExtra("to", "平安群").putExtra("titleName", "平安群").putExtra("groupIcon", "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView list = chat.findViewById(R.id.listview);
        assertEquals("大家好", bubble(list, 0));

        send(chat, "收到了", 2);
        // anyMatch scans every recorded body, including echoes, and skips null bodies.
        Backend.waitFor(() -> received.stream().anyMatch(b -> b != null && b.contains("收到了")));
    }

    /**
     * After login MainActivity starts the service, which joins my group's room on connecting; a private and a group
     * message then show on the 消息 tab after its three notice rows, with their unread counts; a swiped row hides.
     */
    @Test
    public void mainJoinsRoomsAndListsConversations() throws Exception {
        Store store = twoFriends();
        String groupId = "m" + System.currentTimeMillis();
        store.add("circles", JSON.parseObject("{\"id\":\"" + groupId + "\",\"name\":\"平安群\",\"photo\":\"\",\"userRefId\":\"u1\"}"));
        store.add("circle_members", JSON.parseObject("{\"friendGroupRefId\":\"" + groupId + "\",\"userRefId\":\"u1\",\"isowner\":\"1\"}"));
        // presonState 3 is saved before MainActivity is built; the test relies on it for the
        // start-up path that starts the service.
        PreferencesUtil.getInstatnce(app).save("presonState", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records the service start, so the test builds the service itself from
        // that intent.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(XMPPService.class.getName(), service.getComponent().getClassName());
        // Only create is called here: the room join is expected when the connection comes up, with
        // no start command.
        Robolectric.buildService(XMPPService.class, service).create();
        Backend.waitFor(() -> MyApplication.mChatList.size() == 1
                && ((MultiUserChat) MyApplication.mChatList.get(0).get("multiUserChat")).isJoined());

        XMPPTCPConnection other = login("13800000002", "test");
        ChatManager.getInstanceFor(other).createChat("13800000001@localhost").sendMessage(body("你好", null));
        MultiUserChat room = MultiUserChatManager.getInstanceFor(other).getMultiUserChat(groupId + "@conference.localhost");
        room.join("13800000002");
        room.sendMessage(body("大家好", groupId));
        // One unread message each, for the group and for the private chat, must be counted before
        // the tab is opened.
        Backend.waitFor(() -> new GroupMessageDao(app).getIsSee(groupId) == 1 && new MessageDao(app).getIsSee("13800000002") == 1);

        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView rows = ((Fragment_v2) main.getSupportFragmentManager().findFragmentByTag("消息")).getView().findViewById(R.id.swipListView);
        // Five rows: the three fixed notice rows, then the group at index 3 and the private chat
        // at index 4.
        Backend.waitFor(() -> rows.getAdapter().getCount() == 5);
        View group = rows.getAdapter().getView(3, null, rows);
        assertEquals("平安群", ((TextView) group.findViewById(R.id.tv_to)).getText().toString());
        // tv_tag shows the unread count, 1 for each conversation.
        assertEquals("1", ((TextView) group.findViewById(R.id.tv_tag)).getText().toString());
        View single = rows.getAdapter().getView(4, null, rows);
        assertEquals("李四", ((TextView) single.findViewById(R.id.tv_to)).getText().toString());
        assertEquals("1", ((TextView) single.findViewById(R.id.tv_tag)).getText().toString());

        // Swipe delete removes the private row at once, taking the count from 5 to 4. It also
        // empties the stored conversation list.
        single.findViewById(R.id.delete_button).performClick();
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals(0, new MessageDao(app).getHuiHualist(null).size());
    }

    /** Logging in with the same account elsewhere takes the connection: the chat screen tells so. */
    @Test
    public void loggedInElsewhereIsTold() throws Exception {
        twoFriends();
        startService();
        // Reusing the service's resource takes its session away, as another device logging in
        // would.
        login("13800000001", XMPPService.mXmppConnection.getUser().split("/")[1]);
        Backend.waitFor(() -> ConnectionType.HasLogin.equals(XMPPService.errorConnection));

        // No photo extra is given here, unlike chatWithLisi.
        Intent open = new Intent(app, ChatActivity.class).putExtra("to", "13800000002").putExtra("titleName", "李四");
        Robolectric.buildActivity(ChatActivity.class, open).setup();
        // The notice must already be showing right after setup, found among all shown dialogs by
        // its message text.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && "您的账号已在其他地方登录".equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())));
    }

    /** Logged in elsewhere, the 消息 tab tells so; its 重新连接 starts the service again, which logs in. */
    @Test
    public void messagesTabReconnects() throws Exception {
        twoFriends();
        PreferencesUtil.getInstatnce(app).save("presonState", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildService(XMPPService.class, shadowOf(main).getNextStartedService()).create();
        // The service has logged in once realXmppConnection is set.
        Backend.waitFor(() -> XMPPService.realXmppConnection != null);
        // The first connection is kept so that the reconnect can be shown to produce a different
        // one.
        XMPPTCPConnection first = XMPPService.mXmppConnection;
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();

        login("13800000001", first.getUser().split("/")[1]);
        // The 消息 tab is expected to raise an AlertDialog after the session is taken.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog told = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的账号在其他地方登录", ((TextView) told.findViewById(android.R.id.message)).getText().toString());
        told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's posted work, so the new service start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent again = shadowOf(main).getNextStartedService();
        assertEquals(XMPPService.class.getName(), again.getComponent().getClassName());
        Robolectric.buildService(XMPPService.class, again).create();
        // Reconnected means a new connection object, authenticated, and main's own request
        // answered.
        Backend.waitFor(() -> XMPPService.mXmppConnection != first && XMPPService.mXmppConnection.isAuthenticated() && Backend.answered(main));
    }
}
