/*
 * Parses an event payload and keeps the last parsed object and its type in static fields. As a
 * result, getObj returns whatever the most recent successful getType call parsed, shared across
 * all callers.
 */
package com.dordator.android.spsp.app.xmpp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ObserverModelImpl {
     static JSONObject obj;
     static String type;

    /**
     * 获取数据类型
     */
    public static String getType(Object o) {
        String back="";
        try {
            // A null argument raises NullPointerException at toString, which this catch also
            // handles, so the method returns "". On any parse failure obj keeps its previous
            // value.
            obj = JSON.parseObject(o.toString());
        } catch (Exception e) {
            return back;
        }
        type = obj.getString("type");
        back=type;
        return back;
    }

    public static JSONObject getObj() {
        return obj;
    }
}
