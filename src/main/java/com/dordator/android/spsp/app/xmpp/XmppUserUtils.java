/*
 * Sends one-to-one chat messages as JSON bodies and stores them in the local message database.
 * createChat opens a single static Chat to a user on the configured server, closing any earlier
 * one. sendMsg builds the body with forSplit, sends it over that Chat and, only on success, saves
 * it with saveMsg as an outgoing record. saveMsg also stores received bodies when typeFrom is not
 * "1", and keeps a per-conversation unread count through MessageDao.
 */
package com.dordator.android.spsp.app.xmpp;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.app.Daos.MessageDao;
import com.dordator.android.spsp.base.utils.Constant;
import com.dordator.android.spsp.base.utils.PreferencesUtil;

import java.net.URLDecoder;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;

public class XmppUserUtils {
    /**
     * Only one chat exists at a time; createChat replaces it, and sendMsg refuses to send while it
     * is null.
     */
    private static Chat chat ;

    static  Handler  handler;

    /**
     * Returns false only when chatManager is null, and the earlier chat is closed before that
     * check either way. The peer address is the id plus "@" plus Constant.OpenFireUrl, e.g. id u1
     * becomes u1@ followed by that host.
     */
    public static boolean createChat(ChatManager chatManager, String usreid) {
        if (chat != null){
            chat.close();
        }
        if(chatManager==null)
            return false;
        String conUrl = usreid + "@" + Constant.OpenFireUrl;
        chat = chatManager.createChat(conUrl, new ChatMessageListener() {
            @Override
            public void processMessage(Chat chat, Message message) {
            }
        });

        return true;
    }


    /**
     * Returns "" when the message was sent and saved, and also when forSplit gave nothing or no
     * chat exists. It returns ConnectionType.HasLogin only when the send fails because the
     * connection is gone.
     */
    public static String sendMsg(BaseAppActivity activity, XMPPConnection mXmppConnection, ChatManager chatManager, String fromName, String msg, String typeMsg, String imgUrl, String audLength, String fromRealName, String fromIcon){
        Message message = new Message();
        String msgDatas = XmppUserUtils.forSplit(activity,fromName,msg,typeMsg,audLength, fromRealName,fromIcon);
        // forSplit returns "" for a zero-length recording, which stops the send here.
        if(TextUtils.isEmpty(msgDatas)){
            return "";
        }
        message.setBody(msgDatas);

        message.setType(Message.Type.chat);

        if (chat == null){
            activity.showCustomToast("openfire连接失败");
            return "";
        }

        try {
            chat.sendMessage(message);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            return ConnectionType.HasLogin;
        }


        // Saved as an outgoing record (typeFrom "1") with hasMsg false, so the conversation's
        // stored unread count stays as it was.
        XmppUserUtils.saveMsg(activity,msgDatas,"1",false,typeMsg,imgUrl,audLength,fromRealName);

        return "";
    }

    /**
     * 保存本地数据库
     */
    public static void saveMsg(Context activity, String msg, String typeFrom, boolean hasMsg, String typeMsg, String imgUrl, String audLength, String fromRealName){

        // msg must be JSON holding the keys forSplit writes; it is parsed before any database
        // work.
        JSONObject sendObj  = JSON.parseObject(msg);
        MsgSqliteModel msgSqliteModel = new MsgSqliteModel();

        JSONObject userInfo = PreferencesUtil.getInstatnce(activity).getUser(activity);
        String realName = "";

        if(!TextUtils.isEmpty(userInfo.getString("realName"))){
            realName = userInfo.getString("realName");
        }
        else if(!TextUtils.isEmpty(userInfo.getString("nickName"))){
            realName = userInfo.getString("nickName");
        }
        else if(!TextUtils.isEmpty(userInfo.getString("userName"))){
            realName = userInfo.getString("userName");
        }
        else if(!TextUtils.isEmpty(userInfo.getString("mobile"))){
            realName = userInfo.getString("mobile");
        }

        // Each record is tagged with the logged-in account's accountRefId.
        msgSqliteModel.setUsername(userInfo.getString("accountRefId"));

        msgSqliteModel.setTypeMsg(typeMsg);

        // For outgoing records, the conversation key ToName is the recipient from ToName1 and the
        // sender name comes from the caller. For received ones, ToName comes from ToName2, which
        // forSplit fills with the sender's mobile, and TypeFrom is forced to "0".
        if(typeFrom.equals("1")){
            msgSqliteModel.setTypeFrom(sendObj.getString("TypeFrom"));

            msgSqliteModel.setSendName(fromRealName);//发送人真实姓名

            msgSqliteModel.setToName(sendObj.getString("ToName1"));

            msgSqliteModel.setHuiHuaIcon(sendObj.getString("HeadUrl"));
            //发送人头像hisHead
        }
        else{
            msgSqliteModel.setSendName(sendObj.getString("SendName"));
            msgSqliteModel.setToName(sendObj.getString("ToName2"));
            msgSqliteModel.setTypeFrom("0");
            msgSqliteModel.setHuiHuaIcon(sendObj.getString("HeadUrl"));
        }
        msgSqliteModel.setSenderHeadUrl(sendObj.getString("HeadUrl"));
        msgSqliteModel.setFileUrl("");
        msgSqliteModel.setImgUrl("");
        msgSqliteModel.setMsgContent(sendObj.getString("MsgContent"));
        msgSqliteModel.setMsgDate(sendObj.getString("MsgDate"));
        msgSqliteModel.setUniqueStr(sendObj.getString("UniqueStr"));
        msgSqliteModel.setIsHide("0");
        msgSqliteModel.setAudioLength(audLength);
        msgSqliteModel.setOpenfireId(sendObj.getString("openfireId"));

        MessageDao messageDao = new MessageDao(activity);

        int isSeeVal = 1;


        // The unread count is kept per conversation, keyed by ToName; hasMsg true adds one (a
        // stored 2 becomes 3), while false keeps 2.
        isSeeVal = messageDao.getIsSee(msgSqliteModel.getToName());


        if(msg == null){
            isSeeVal = 1;
        }
        else if(hasMsg){
            isSeeVal++;
        }

        msgSqliteModel.setIsSee(isSeeVal+"");

        // The conversation's count is updated before the new row is added, and the row carries the
        // same value.
        messageDao.setIsSee(msgSqliteModel.getToName(),isSeeVal+"");

        messageDao.add(msgSqliteModel);
    }

    public static String forSplit(Context activity, String userName, String msg, String typeMsg, String audLength, String fromRealName, String fromIcon){
        // A recording length of exactly "0" shows a toast and returns "", which requires activity
        // to be a BaseAppActivity.
        if("0".equals(audLength)){
            ((BaseAppActivity)activity).showCustomToast("录音长度太短");
            return "";
        }

        JSONObject userInfo = PreferencesUtil.getInstatnce(activity).getUser(activity);

        JSONObject senderData = new JSONObject();

        String headImg = userInfo.getString("photo");

        if(TextUtils.isEmpty(headImg)){
            headImg = "";
        }

        senderData.put("MsgContent",msg);
        // The photo URL is stored URL-decoded, and a missing or empty photo becomes "".
        senderData.put("HeadUrl",URLDecoder.decode(headImg) == null ? "" : URLDecoder.decode(headImg));

        String realName = "";

        // The display name is the first non-empty of realName, nickName, userName and mobile, else
        // "".
        if(!TextUtils.isEmpty(userInfo.getString("realName"))){
            realName = userInfo.getString("realName");
        }
        else if(!TextUtils.isEmpty(userInfo.getString("nickName"))){
            realName = userInfo.getString("nickName");
        }
        else if(!TextUtils.isEmpty(userInfo.getString("userName"))){
            realName = userInfo.getString("userName");
        }
        else if(!TextUtils.isEmpty(userInfo.getString("mobile"))){
            realName = userInfo.getString("mobile");
        }

        senderData.put("SendName",realName);

        // FW4, FW10 and FW11 carry the account ref id, message type and audio length. TypeFrom is
        // always "1" here because the body is built by its sender.
        senderData.put("FW4",userInfo.getString("accountRefId"));

        String phone = userInfo.getString("mobile");
        senderData.put("ToName2",phone);
        senderData.put("TypeFrom","1");
        senderData.put("ToName1",userName);
        senderData.put("MsgDate",System.currentTimeMillis());
        // MsgDate and UniqueStr read the clock separately, so their milliseconds can differ; for
        // recipient u1 at 1000 ms, UniqueStr is u1@1000.
        senderData.put("UniqueStr",userName+"@"+System.currentTimeMillis());
        senderData.put("FW10",typeMsg);
        senderData.put("FW11",audLength);
        senderData.put("HuiHuaIcon",fromIcon);

        // openfireId is the sender's mobile, the same value put in ToName2.
        senderData.put("openfireId", userInfo.getString("mobile"));

        return senderData.toJSONString();

    }
}
