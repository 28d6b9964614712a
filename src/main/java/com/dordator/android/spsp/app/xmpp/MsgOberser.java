/*
 * Callback contract for receiving a refresh event as its type string together with the parsed JSON
 * object.
 */
package com.dordator.android.spsp.app.xmpp;

import com.alibaba.fastjson.JSONObject;

public interface MsgOberser {

    public void  callBack(String type, JSONObject obj);
}
