/*
 * Wraps one private preferences file. getInstatnce creates a new wrapper on each call, but every
 * wrapper opens the same named file, so a value saved through one is read by the others. The user
 * is kept as JSON text and parsed on each read; other values are strings and ints under keys the
 * caller chooses.
 */
package com.dordator.android.spsp.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.MyApplication;

/**
 * 本地保存的设置和登录信息（SharedPreferences）。
 * 登录时保存：saveUser(登录应答的 JSON)，save("userPwd", 密码)，save("authLevel", ...)；
 * 推送 id 保存在 "pushId"。
 */
public class PreferencesUtil {

    private static final String NAME = "spsp";
    private static final String KEY_USER = "user";
    private static final String KEY_PWD = "userPwd";
    private static final String KEY_PUSH_ID = "pushId";

    private final SharedPreferences sp;

    private PreferencesUtil(Context context) {
        // A null context falls back to the application instance, and a null application context
        // falls back to the given context.
        Context app = context != null ? context.getApplicationContext() : MyApplication.getInstanse();
        sp = (app != null ? app : context).getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PreferencesUtil getInstatnce(Context context) {
        return new PreferencesUtil(context);
    }

    /**
     * @return 保存的登录用户；没有时为 null
     */
    public JSONObject getUser(Context context) {
        String json = sp.getString(KEY_USER, null);
        if (json == null || json.length() == 0) {
            return null;
        }
        // Each call parses the text afresh, so edits to the returned object are not stored;
        // saveUser must be called with new JSON text.
        return JSON.parseObject(json);
    }

    public void saveUser(Context context, String json) {
        // apply writes to disk in the background, but reads through this file see the new value at
        // once.
        sp.edit().putString(KEY_USER, json).apply();
    }

    public void save(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void save(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /** 没有时为 ""。 */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    /** 没有时为 0。 */
    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    /** 登录密码（"userPwd"）。 */
    public String getPwd() {
        return getString(KEY_PWD);
    }

    /** 推送的设备 id（"pushId"），没有时为 ""。 */
    public String getPushId() {
        return getString(KEY_PUSH_ID);
    }
}
