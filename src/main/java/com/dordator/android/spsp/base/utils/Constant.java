package com.dordator.android.spsp.base.utils;

/**
 * 聊天（XMPP）的设置，主机和端口取自 UrlConfig。
 */
public class Constant {

    /** XMPP 服务器（也是群聊地址 room@OpenFireGroupServiceName.OpenFireUrl 的域名）。 */
    public static final String OpenFireUrl = UrlConfig.XMPP_HOST;
    public static final String OpenFireUrlPort = UrlConfig.XMPP_PORT;
    /** 群聊服务（MUC）的子域名。 */
    public static final String OpenFireGroupServiceName = "conference";
    /**
     * 删除聊天记录的通知：消息内容为 chatDelMsg 加上对象（"all"、"you" 或 id）。
     * 内容按逗号拆开后第 5 段是对象，所以这个前缀含 4 个逗号。
     */
    public static final String chatDelMsg = "chatDelMsg,0,0,0,";
}
