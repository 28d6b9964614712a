/*
 * Application subclass holding process-wide chat state in static fields: the joined group list,
 * the XMPP connection flag and the shared group message listener.
 */
package com.dordator.android.spsp;

import com.dordator.android.core.App;
import com.dordator.android.spsp.app.xmpp.GroupMessageListener;

import org.jivesoftware.smack.MessageListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用的 Application。
 */
public class MyApplication extends App {

    private static MyApplication instance;

    /**
     * 已加入的群聊：每项含 "index"（群 id）、"multiUserChat"、"groupName"。MainActivity.joinRoomNext 在它自己的线程里
     * 填充，消息页同时遍历它：用写时复制的列表，遍历的是一份快照。
     */
    public static List<Map<String, Object>> mChatList = new CopyOnWriteArrayList<>();
    /** XMPP 是否已连接（XMPPService 设置）。 */
    public static boolean hasConnction;
    /** 群聊消息的监听，加入群聊时添加。 */
    public static MessageListener groupListener;

    /**
     * Returns null until onCreate has run.
     */
    public static MyApplication getInstanse() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate resets all three static fields, and the listener is built with this application
        // as its argument.
        instance = this;
        mChatList = new CopyOnWriteArrayList<>();
        hasConnction = false;
        groupListener = new GroupMessageListener(this);
    }
}
