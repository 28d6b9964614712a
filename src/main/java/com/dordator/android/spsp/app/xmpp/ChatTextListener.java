/*
 * Receives incoming XMPP chat messages and turns each body into stored history, notifications and
 * a screen refresh signal. chatCreated attaches a ChatMessageListener to each new chat. That
 * listener parses the body as JSON, saves it through XmppUserUtils and then posts a JSON command
 * through RefreshSender so screens can update. The path it takes depends on whether the chat
 * screen is in the foreground and whether the body contains Constant.chatDelMsg. The audLength and
 * isGroup fields are overwritten for every message and are not kept per chat.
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

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class ChatTextListener implements ChatManagerListener, StanzaListener,MessageListener {
    Context context;
    private String audLength="0";
    private String isGroup;
    public ChatTextListener(Context context) {
        this.context=context;
    }
    @Override
    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally) {
        chat.addMessageListener(new ChatMessageListener() {
            @Override
            public void processMessage(Chat chat, Message message) {
                LogUtil.e("[消息来了]----message-------->" + message.toString());
                LogUtil.e("[消息]----message.getBody()-------->" + message.getBody());
                String msg = message.getBody();
                // Messages without a body are dropped here, before any saving, notifying or
                // refreshing.
                if (msg == null) {
                    return;
                }

                JSONObject msgObj;
                try {
                    msgObj = JSON.parseObject(msg);
                } catch (Exception e) {
                    // A body that is not JSON falls back to an empty object, so FW10, FW11 and FW3
                    // read as null below, while the raw text is still saved and notified.
                    msgObj = new JSONObject();
                }
                String type = msgObj.getString("FW10");
                 //获取声音时长
                audLength = msgObj.getString("FW11");
                JSONObject messageData = new JSONObject();
                // 普通message
                isGroup="0";
                //发送人
                String fromName=msgObj.getString("FW3");
                try {
                    JSONObject actObj = JSON.parseObject(msg);
                } catch (Exception e) {
                }
                // 判断页面是否在前台
                if (!ActivityUtils.isForeground(context, ".app.activitys.FriendsCircle.ChatActivity")) {
                    //聊天删除消息不通知
                    if (!msg.contains(Constant.chatDelMsg)) {
                        // When the chat screen is not in front, a normal message raises a
                        // notification, is saved with the flag set to true and increments the
                        // launcher badge.
                        NotificationUtils.showMsgNotification(context, msg, type, isGroup);//在后台要通知

                        XmppUserUtils.saveMsg(context, msg, "0", true, type,"",audLength,fromName);
                        //角标数字添加
                        BadgeUtil.add(context);
                    }
                    // The history-list refresh is sent even for delete messages, which are neither
                    // saved nor notified while the chat screen is in the background.
                    messageData.put("type", MsgType.FreshChatHistoryActivity);
                } else {
                    // When the chat screen is in front, messages are saved with the flag set to
                    // false and the chat screen refreshes. A delete message instead tells the
                    // screen the openfireId it came from.
                    if (!msg.contains(Constant.chatDelMsg)) {
                        XmppUserUtils.saveMsg(context, msg, "0", false, type,"",audLength,fromName);//在前台则物需要修改他的未读数
                        messageData.put("type", MsgType.FreshChatActivity);
                    } else {
                        //聊天删除消息（from：删除了自己的好友）
                        messageData.put("type", MsgType.DeledChatActivity);
                        messageData.put("from", msgObj.getString("openfireId"));
                    }

                }
                //去刷新界面消息
                tongzhi(messageData.toJSONString());
            }
        });
    }

    private void tongzhi(String data) {
        RefreshSender.getInstances().sendMessage(data);
    }

    @Override
    public void processMessage(Message message) {
    }
}
