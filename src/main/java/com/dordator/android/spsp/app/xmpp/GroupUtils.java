/*
 * Static helpers for XMPP group chat built on Smack's MultiUserChat, with no state of their own.
 * joinChatRoom returns a joined room or null. sendMsg wraps the caller's content and the logged-in
 * user's profile from PreferencesUtil into one JSON body, sends it to the room and, only after a
 * successful send, records it through saveMsg. saveMsg parses such a body and writes it to
 * GroupMessageDao together with the group's unread count.
 */
package com.dordator.android.spsp.app.xmpp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.app.Daos.GroupMessageDao;
import com.dordator.android.spsp.base.utils.Constant;
import com.dordator.android.spsp.base.utils.PreferencesUtil;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.packet.DataForm;

import java.net.URLDecoder;

/**
 * 群聊（XMPP 多人聊天室）：加入聊天室、发送群消息、保存群消息到本地。
 * <p>
 * 群消息的正文是 JSON：MsgContent 内容，SendName 发送人名称，sendUserId 发送人 accountRefId，
 * HeadUrl 发送人头像，ToName1 群名称，ToName2 发送人名称（通知中显示为"发送人:"），FW9 群 id，
 * FW10 消息类型（1 文字 2 图片 3 语音），FW11 语音时长，GroupIcon 群头像，MsgDate 毫秒时间，
 * UniqueStr 唯一串，openfireId 发送人手机号。
 */
public class GroupUtils {

    /**
     * 以 nickname 加入聊天室 roomJid（形如 群id@conference.主机）；聊天室不存在时创建并立即开放。
     * 不取历史消息（离线期间的群消息不补发）。未登录或失败时返回 null。
     */
    public static MultiUserChat joinChatRoom(String roomJid, String nickname, String password, XMPPTCPConnection connection) {
        if (connection == null || !connection.isAuthenticated()) {
            return null;
        }
        try {
            MultiUserChat muc = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(roomJid);
            // An already joined room is returned as is, so repeated calls don't join twice.
            if (muc.isJoined()) {
                return muc;
            }
            DiscussionHistory history = new DiscussionHistory();
            history.setMaxStanzas(0);
            // An empty password becomes null, so Smack joins without one. createOrJoin returns
            // true only when this call created the room, and the connection's reply timeout bounds
            // the wait.
            boolean created = muc.createOrJoin(nickname, TextUtils.isEmpty(password) ? null : password,
                    history, connection.getPacketReplyTimeout());
            if (created) {
                // 新建的聊天室在提交配置前是锁定的，提交一个空表单即按默认配置开放（即时房间）
                muc.sendConfigurationForm(new Form(DataForm.Type.submit));
            }
            return muc;
        } catch (Exception e) {
            LogUtil.e("加入聊天室失败 " + roomJid + ": " + e);
            return null;
        }
    }

    /**
     * 向群里发一条消息，并保存为自己发的消息（删除通知类消息，即内容含 Constant.chatDelMsg 的，不保存）。
     *
     * @param to        群名称
     * @param groupId   群 id
     * @param typeMsg   消息类型
     * @param groupIcon 群头像
     * @return 未连接时返回 ConnectionType.HasLogin，其余返回 ""
     */
    public static String sendMsg(BaseAppActivity activity, MultiUserChat multiUserChat, String to, String groupId,
                                 String content, String typeMsg, String audLength, String groupIcon) {
        if (multiUserChat == null) {
            activity.showCustomToast("openfire连接失败");
            return "";
        }
        JSONObject user = PreferencesUtil.getInstatnce(activity).getUser(activity);
        // With no stored user every profile field reads as null, and the message is still sent.
        if (user == null) {
            user = new JSONObject();
        }
        String headImg = user.getString("photo");
        String realName = displayName(user);
        long now = System.currentTimeMillis();

        JSONObject body = new JSONObject();
        body.put("MsgContent", content);
        body.put("SendName", realName);
        body.put("sendUserId", user.getString("accountRefId"));
        // The stored photo address is URL-decoded before it goes into the body.
        body.put("HeadUrl", TextUtils.isEmpty(headImg) ? "" : URLDecoder.decode(headImg));
        body.put("ToName1", to);
        body.put("ToName2", realName);
        body.put("FW9", groupId);
        body.put("FW10", typeMsg);
        body.put("FW11", audLength);
        body.put("GroupIcon", groupIcon);
        body.put("MsgDate", now);
        // Joined with "@": group "g1", mobile "m" and time 1000 give "g1@m@1000". A null mobile is
        // written as the text "null".
        body.put("UniqueStr", groupId + "@" + user.getString("mobile") + "@" + now);
        body.put("openfireId", user.getString("mobile"));
        String json = body.toJSONString();

        Message message = multiUserChat.createMessage();
        message.setBody(json);
        try {
            multiUserChat.sendMessage(message);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            // On a dropped connection nothing is saved locally and the caller gets
            // ConnectionType.HasLogin.
            return ConnectionType.HasLogin;
        }
        // Own messages are saved with typeFrom "1", hasMsg false and an empty imgUrl, so sending
        // never raises the unread count.
        if (content == null || !content.contains(Constant.chatDelMsg)) {
            saveMsg(activity, json, "1", false, typeMsg, "", audLength);
        }
        return "";
    }

    /**
     * 把一条群消息（正文 JSON）存入本地群消息表。
     *
     * @param typeFrom "1" 自己发的，"0" 收到的
     * @param hasMsg   为 true 时该群的未读条数加一（不在聊天界面时收到的消息）
     */
    public static void saveMsg(Context context, String msg, String typeFrom, boolean hasMsg, String typeMsg,
                               String imgUrl, String audLength) {
        JSONObject obj = JSON.parseObject(msg);
        if (obj == null) {
            return;
        }
        String groupId = obj.getString("FW9");
        GroupMsgSqliteModel model = new GroupMsgSqliteModel();
        // toName stores the group id (FW9), while username stores the group name (ToName1).
        model.setToName(groupId);
        model.setUsername(obj.getString("ToName1"));
        model.setTypeFrom(typeFrom);
        model.setTypeMsg(typeMsg);
        model.setSendName(obj.getString("SendName"));
        model.setSenderHeadUrl(obj.getString("HeadUrl"));
        model.setGroupIcon(obj.getString("GroupIcon"));
        model.setImgUrl(imgUrl);
        model.setFileUrl("");
        model.setMsgContent(obj.getString("MsgContent"));
        model.setMsgDate(obj.getString("MsgDate"));
        model.setUniqueStr(obj.getString("UniqueStr"));
        model.setAudioLength(audLength);
        model.setIsHide("0");

        GroupMessageDao dao = new GroupMessageDao(context);
        // The group's stored count goes up by one when hasMsg is set, then is written both into
        // this row and back to the group, so 3 unread plus one new message gives "4" in each
        // place. It is written before add, so the new row and the group record agree.
        int isSee = dao.getIsSee(groupId);
        if (hasMsg) {
            isSee++;
        }
        model.setIsSee(String.valueOf(isSee));
        dao.setIsSee(groupId, String.valueOf(isSee));
        dao.add(model);
    }

    /**
     * 显示名：真实姓名、昵称、用户名、手机号中第一个不为空的。
     */
    private static String displayName(JSONObject user) {
        String[] keys = {"realName", "nickName", "userName", "mobile"};
        for (String key : keys) {
            // Empty and null both count as missing: realName "" and nickName "Ann" give "Ann", and
            // if all four are empty the name is "".
            if (!TextUtils.isEmpty(user.getString(key))) {
                return user.getString(key);
            }
        }
        return "";
    }
}
