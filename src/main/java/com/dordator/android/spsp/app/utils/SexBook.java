/*
 * Looks up sex dictionary entries in a JSON array cached in preferences under "sexCache". Each
 * entry is an object with "name" and "value" fields. The constructor reads the cache once, so an
 * existing instance does not see later preference changes. Lookups scan the array linearly, from
 * value to name or from name to value, and return the first match.
 */
package com.dordator.android.spsp.app.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.MyApplication;
import com.dordator.android.spsp.base.utils.PreferencesUtil;

/**
 * Des   性别字典表
 * 用法：new  一个对象实例即可
 **/
public class SexBook {
    public static String nan = "男";
    public static String nv = "女";
    public static String weizhi = "未知";
    private JSONArray cacheArr;

    public SexBook() {
        String s1 = PreferencesUtil.getInstatnce(MyApplication.getInstanse()).getString("sexCache");
        try {
            cacheArr = JSONArray.parseArray(s1);
        } catch (Exception e) {
            // Malformed cached JSON falls back to an empty array, so every lookup then misses.
            cacheArr = new JSONArray();
        }
        // 无缓存时解析结果为 null
        if (cacheArr == null)
            cacheArr = new JSONArray();
    }

    public JSONArray getBookArray() {
        JSONArray arrCache = getArrCache();
        if (arrCache == null)
            return new JSONArray();
        return arrCache;
    }

    /**
     * Maps a value to its name. A fixed fallback label is returned when the key is empty,
     * unmatched or the cache is empty.
     */
    public String getBookValue(String k) {
        String s = getNameCacheByKey(k);
        if (TextUtils.isEmpty(s))
            s = "字典未知字段";
        return s;
    }

    /**
     * The int is turned into its decimal string, so 1 looks up the value "1".
     */
    public String getBookValue(int i) {
        String s = getNameCacheByKey(i);
        if (TextUtils.isEmpty(s))
            s = "字典未知字段";
        return s;
    }


    /**
     * The reverse lookup, from name to value. It returns "" rather than the fallback label on a
     * miss.
     */
    public String getSexBookValueByName(String s) {
        if (cacheArr.size() == 0 || TextUtils.isEmpty(s))
            return "";
        for (int i = 0; i < cacheArr.size(); i++) {
            JSONObject object = cacheArr.getJSONObject(i);
            String name = object.getString("name");
            if (s.equals(name)) {
                return object.getString("value");
            }
        }
        return "";
    }

    private String getNameCacheByKey(String kk) {
        if (cacheArr.size() == 0 || TextUtils.isEmpty(kk))
            return null;
        for (int i = 0; i < cacheArr.size(); i++) {
            JSONObject object = cacheArr.getJSONObject(i);
            String key = object.getString("value");
            if (kk.equals(key)) {
                return object.getString("name");
            }
        }
        return null;
    }


    private String getNameCacheByKey(int ii) {
        String s = ii + "";
        return getNameCacheByKey(s);
    }

    private JSONArray getArrCache() {
        return cacheArr;
    }
}
