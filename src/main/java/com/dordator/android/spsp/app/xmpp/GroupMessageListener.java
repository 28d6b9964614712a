/*
 * Handles each incoming group chat message by parsing its JSON body and then either refreshing an
 * open chat screen or showing a notification and saving the message. The branch depends on two
 * things: whether the chat activity is in the foreground, and whether the body contains the
 * Constant.chatDelMsg marker. Messages sent by the logged-in account itself are not saved. Every
 * body that parses ends with a JSON string sent through the shared RefreshSender, so observers can
 * react to the MsgType value stored under "type".
 */
package com.dordator.android.spsp.app.xmpp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
import com.dordator.android.spsp.app.utils.ActivityUtils;
import com.dordator.android.spsp.app.utils.NotificationUtils;
import com.dordator.android.spsp.base.utils.Badger.BadgeUtil;
import com.dordator.android.spsp.base.utils.Constant;
import com.dordator.android.spsp.base.utils.PreferencesUtil;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.util.XmppStringUtils;

public class GroupMessageListener implements MessageListener {

    Context mcontext;

    private String isGroup;
    private String audLength="0";
    public GroupMessageListener(Context mcontext){
         this.mcontext=mcontext;

    }

    @Override
    public void processMessage(Message message) {
        LogUtil.e("------body------"+message.getBody());
        message.getType();
        String content = message.getBody();
        JSONObject obj;
        // A body that is not valid JSON, or that parses to null, is dropped here, so no refresh
        // event is sent for it.
        try {
            obj = JSON.parseObject(content);
        } catch (Exception e) {
            return;
        }
        if (obj == null) {
            return;
        }
        String sendUserIcon=obj.getString("FW10");
        // The FW11 value replaces audLength on every message and is passed to GroupUtils.saveMsg
        // as the audio length; FW10 is passed on as the sender icon.
        audLength=obj.getString("FW11");
        JSONObject senderObj=null;
        JSONObject myobj = new JSONObject();
        // The stored user supplies two ids: accountRefId is compared with sendUserId to skip the
        // user's own messages, and "id" is matched against deletion targets.
        JSONObject user= PreferencesUtil.getInstatnce(mcontext).getUser(mcontext);
        String userId2 = user.getString("accountRefId");
        isGroup = "1";


        // Falling back to an empty object means the getString calls below return null instead of
        // throwing.
        try {
            senderObj = JSON.parseObject(content);
        } catch (Exception e) {
            senderObj=new JSONObject();
        }

        // 如果在聊天界面则直接刷新，不在则弹出通知
        if (ActivityUtils.isForeground(mcontext, ".app.activitys.FriendsCircle.ChatActivity")) {

            // A deletion notice carries a comma-separated MsgContent whose fifth field (index 4)
            // names the targets. For example, "a,b,c,d,all" matches everyone, and "a,b,c,d,17"
            // matches a user whose id is a substring of it, such as "17" or "7". A targeted notice
            // yields DeledGroupChatActivity with the group's local part; otherwise myobj stays
            // empty and "{}" is sent.
            if (content.contains(Constant.chatDelMsg)) {// 删除了聊天记录
                String delMsg = senderObj.getString("MsgContent");
                String[] torr = delMsg == null ? new String[0] : delMsg.split(",");
                if(torr.length > 4 && (torr[4].contains(user.getString("id"))||torr[4].equals("all"))){
                    myobj.put("type", MsgType.DeledGroupChatActivity);
                    // 群 id：聊天室 群id@conference.主机
                    myobj.put("group", XmppStringUtils.parseLocalpart(message.getFrom()));
                }

            }
            else {
                // In the foreground the message is saved with false as the fourth argument, while
                // the background path passes true; no notification or badge is shown here.
                if (!obj.getString("sendUserId").equals(userId2)) {
                    GroupUtils.saveMsg(mcontext, content, "0", false, sendUserIcon, "",audLength);
                }
                myobj.put("type", MsgType.FreshChatActivity);
            }
        }else {

            // In the background, deletion notices produce no notification and no save; only the
            // history refresh below is sent.
            if (content.contains(Constant.chatDelMsg)) {// 删除了聊天记录
                String msg = senderObj.getString("MsgContent");
                String[] torr = msg == null ? new String[0] : msg.split(",");
                if (torr.length > 4 && torr[4].contains(user.getString("id"))) {
                }
            }else {
                // The notification is shown before the sender check, so it also appears for
                // messages from the user's own account.
                NotificationUtils.showMsgNotification(mcontext, content,
                        sendUserIcon,isGroup);
                if (!obj.getString("sendUserId").equals(userId2)) {

                    GroupUtils.saveMsg(mcontext,content,"0",true,sendUserIcon,"",audLength);
                    BadgeUtil.add(mcontext);
                }
            }
            // Both background branches, deletion or not, end with the same history-refresh type.
            myobj.put("type", MsgType.FreshChatHistoryActivity);// 刷新历史记录界面
        }
        tongzhi(myobj.toJSONString());
    }

    /**
     * 通知观察者
     */
    private void tongzhi(String obj) {
        // The event goes through the single RefreshSender instance, so every registered Observer
        // receives this string.
        RefreshSender.getInstances().sendMessage(obj);
    }



}
