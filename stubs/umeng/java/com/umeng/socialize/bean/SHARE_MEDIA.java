/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): not the vendor's code. It holds only the
 * members that Fragment4 and ZiXunDetailActivity call.
 */
package com.umeng.socialize.bean;

/**
 * The share platforms the app offers.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
