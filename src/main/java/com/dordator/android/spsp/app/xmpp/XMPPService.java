/*
 * Runs the app's XMPP session as an Android service. onCreate reads the stored phone number and
 * password, builds a plain-TCP Smack connection to the configured server and connects on a
 * background thread. A connection listener then logs in with a custom PLAIN mechanism. On
 * authentication it publishes presence, attaches a chat listener to the shared ChatManager, and
 * broadcasts connection-success and join-room messages through RefreshSender. The connection,
 * ChatManager and authenticated connection live in static fields, so other classes reach them
 * without binding. A conflict stream error stops the service, and onDestroy detaches listeners and
 * disconnects.
 */
package com.dordator.android.spsp.app.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
import com.dordator.android.spsp.MyApplication;
import com.dordator.android.spsp.base.utils.Constant;
import com.dordator.android.spsp.base.utils.PreferencesUtil;

import java.io.IOException;

import javax.security.auth.callback.CallbackHandler;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.SASLMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.ByteUtils;
import org.jivesoftware.smackx.filetransfer.FileTransferListener;
import org.jivesoftware.smackx.filetransfer.FileTransferRequest;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * XMPP核心服务
 */

public class XMPPService extends Service implements FileTransferListener {
    private ChatTextListener chatTextListener;
    //   == 服务器ip地址
    String hostIp= Constant.OpenFireUrl;
    /**
     * The port is kept as a string and parsed with Integer.valueOf when the configuration is
     * built, so a non-numeric value throws NumberFormatException inside onCreate.
     */
    String port= Constant.OpenFireUrlPort;

    /**
     * onCreate overwrites both credentials with stored values before the configuration reads them.
     */
    String usrName="ff";
    String password="1";

    //====1.创建连接===================1.创建连接=================1.创建连接============
    public static XMPPTCPConnection mXmppConnection;

    /**
     * Reset to 2 each time authentication succeeds; being public and static, it is read and
     * changed without a service instance.
     */
    public static int reConnectCount = 2;

    /**
     * Emptied in onCreate and set to ConnectionType.HasLogin only when the server closes the
     * stream with a conflict error.
     */
    public static String errorConnection;

    public XMPPTCPConnection getXMPPConnection(){
        return mXmppConnection;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.e("XMPPService被创建了=============");
        errorConnection = "";


        // The XMPP user name is the phone field of the stored user JSON, so stored user info must
        // exist before the service is created.
        usrName = PreferencesUtil.getInstatnce(getApplicationContext()).getUser(getApplicationContext()).getString("phone");

        password = PreferencesUtil.getInstatnce(getApplicationContext()).getPwd();
        LogUtil.e("openfire连接=====usrName===》" + usrName);
        // TLS is not negotiated because the security mode is disabled, the host also serves as the
        // XMPP service name, and connecting gives up after 3000 ms.
        XMPPTCPConnectionConfiguration config=XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(usrName, password)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setHost(hostIp)
                .setPort(Integer.valueOf(port)).setServiceName(hostIp).
                        setDebuggerEnabled(false)
                .setConnectTimeout(3000).build();//设置连接超时的最大时间　
        // Stored statically before connecting, so the listener, onDestroy and outside callers all
        // work on this same object.
        mXmppConnection=new XMPPTCPConnection(config);

        // connect blocks on the network, and onCreate runs on the main thread where Android
        // forbids network access, so connecting gets its own thread.
        Thread connectThread = new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    mXmppConnection.connect();
                } catch (SmackException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XMPPException e) {
                    e.printStackTrace();
                }
                // Logged after connect returns or after a failure was printed, so this line does
                // not mean the connection succeeded.
                LogUtil.e("开始连接！");
            }
        };

        // The listener is added before the thread starts, so the connected callback cannot fire
        // before it is registered.
        mXmppConnection.addConnectionListener(new ConnectionListener() {
            @Override
            public void connected(XMPPConnection xmppConnection) {
                LogUtil.e("连接成功！");
                Roster.getInstanceFor(xmppConnection);

                try {
                    //  如果授权还没有被验证，才去自己写方法去登陆
                    SASLAuthentication.registerSASLMechanism( new SASLMechanism() {
                        @Override
                        protected void authenticateInternal(CallbackHandler cbh)throws SmackException{ }
                        @Override
                        protected byte[] getAuthenticationText() throws SmackException  {
                            byte[] authcid = toBytes("\0" + this.authenticationId);
                            byte[] passw = toBytes("\0" + this.password);
                            return ByteUtils.concact(authcid, passw);
                        }

                        @Override
                        public String getName() {
                            return "PLAIN";
                        }

                        @Override
                        public int getPriority() {
                            return 410;
                        }

                        @Override
                        public void checkIfSuccessfulOrThrow() throws SmackException {
                        }

                        @Override
                        protected SASLMechanism newInstance() {
                            // Returns this same object rather than a new one, so every
                            // authentication that picks this mechanism shares one instance.
                            return this;
                        }
                    });
                    // Login runs only while the connection is not yet authenticated, so a
                    // connected callback on an already authenticated connection skips it.
                    if (!mXmppConnection.isAuthenticated()){
                        mXmppConnection.login();
                    }
                } catch (XMPPException e) {
                    e.printStackTrace();
                } catch (SmackException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (Exception e){

                }
            }

            @Override
            public void authenticated(XMPPConnection xmppConnection, boolean resumed) {
                // Set on each authentication and cleared in connectionClosedOnError, except when
                // the error is a conflict.
                realXmppConnection = xmppConnection;
                updateStateToAvailable(xmppConnection);
                // getInstanceFor is static, so calling it through the field works even while the
                // field is still null; it yields the ChatManager bound to this connection.
                chatManager = chatManager.getInstanceFor(xmppConnection);
                LogUtil.e("获得chatManager实例--" + chatManager == null ? null : "不为空");
                // A new ChatTextListener is created and added on every authentication; onDestroy
                // removes only the one held last.
                chatTextListener = new ChatTextListener(XMPPService.this);
                LogUtil.e("获得chatTextListener实例--" + String.valueOf(chatTextListener) != null ? "不为空" : null);
                chatManager.addChatListener(chatTextListener);
                LogUtil.e("增加消息监听");
                LogUtil.e("登录成功！");
                //连接成功后，发消息去刷新
                JSONObject loginSuc = new JSONObject();

                // Two broadcasts go out in this order: connection success, then a request to join
                // rooms.
                loginSuc.put("type", MsgType.ContectionSucceess);
                RefreshSender.getInstances().sendMessage(loginSuc.toJSONString());

                JSONObject joinRoom = new JSONObject();

                joinRoom.put("type", MsgType.JoinRoom);
                RefreshSender.getInstances().sendMessage(joinRoom.toJSONString());

                // Marks the application as connected and puts the reconnect counter back to its
                // starting value.
                MyApplication.hasConnction = true;
                reConnectCount = 2;
            }

            @Override
            public void connectionClosed() {
                LogUtil.e("连接关闭了！");
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                // Only stream errors carry a condition; every other cause falls through to
                // clearing realXmppConnection.
                if (e instanceof XMPPException.StreamErrorException) {
                    XMPPException.StreamErrorException xe = (XMPPException.StreamErrorException) e;
                    StreamError error = xe.getStreamError();

                    if (error != null){
                        String errorCode = error.getCondition().toString();
                        LogUtil.e("连接断开，错误码" +errorCode);

                        // A conflict condition means the server ended this stream because of a
                        // conflicting session. The app is told with a HasLogin message, the
                        // connection is dropped and the service stops itself.
                        if ("conflict".equals(errorCode)){
                            errorConnection = ConnectionType.HasLogin;
                            JSONObject loginSuc = new JSONObject();

                            loginSuc.put("type", MsgType.HasLogin);
                            RefreshSender.getInstances().sendMessage(loginSuc.toJSONString());
                            //退出登录
                            XMPPService.mXmppConnection.disconnect();

                            Intent stopIntent = new Intent(MyApplication.getInstanse(),XMPPService.class);
                            stopService(stopIntent);
                            // Returning here skips the reset below, so realXmppConnection keeps
                            // its value.
                            return;
                        }
                    }
                }
                realXmppConnection = null;
            }

            @Override
            public void reconnectionSuccessful() {
                LogUtil.e("重连成功！");
            }

            @Override
            public void reconnectingIn(int i) {
                LogUtil.e("重连.......");
            }

            @Override
            public void reconnectionFailed(Exception e) {
                LogUtil.e("重连失败！");
            }
        });
        connectThread.start();


    }

    @Override
    public void fileTransferRequest(FileTransferRequest request) {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("XMPPService被销毁了");
        // Both are checked because authentication may never have happened, which leaves either one
        // null.
        if(chatManager!=null&&chatTextListener!=null)
            chatManager.removeChatListener(chatTextListener);

        // Each entry of the application's chat list is a map whose multiUserChat value is a room;
        // the shared group listener is removed from every non-null room.
        if (MyApplication.mChatList != null){
            for (int i=0; i<MyApplication.mChatList.size(); i++){
                MultiUserChat manager = ((MultiUserChat)MyApplication.mChatList.get(i).get("multiUserChat"));

                if (manager != null){
                    manager.removeMessageListener(MyApplication.groupListener);
                }
            }
        }
        if(mXmppConnection!=null) {
            mXmppConnection.disconnect();
        }
    }

    /**
     * Hands the running service instance to whoever holds this binder.
     */
    public class XMPPBinder extends Binder {
        public XMPPService getService() {
            return XMPPService.this;
        }
    }
    //====3.管理会话=组件,发送消息======3.管理会话=组件,发送消息==========3.管理会话=组件,发送消息

    /**
     * openfire 会话管理器 管理会话的接口 ,负责发送消息
     */
    public static   ChatManager chatManager ;
    public static   XMPPConnection realXmppConnection ;
    public static MultiUserChat multiUserChat;

    public ChatManager getChatManager(){
        return chatManager;
    }


    /**
     * 更新用户状态
     */
    public static void updateStateToAvailable(XMPPConnection mConnection) {
        // Sends an available presence; if the connection is gone, the exception is printed and
        // nothing else happens.
        Presence presence = new Presence(Presence.Type.available);
        try {
            mConnection.sendStanza(presence);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    public static void updateStateToUnAvailable(XMPPConnection mConnection) {
        Presence presence = new Presence(Presence.Type.unavailable);
        try {
            mConnection.sendStanza(presence);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }
}
