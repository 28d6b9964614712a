/*
 * Holds one alarm record as three strings. createDate keeps the text as received and is not parsed
 * into a date here.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;

/**
 * 电动车 GPS 平台 GetWarnList 返回的 "arr" 中的一条报警：设备名称、报警时间、报警内容。
 */
public class GpsCarAlarmInfoModel extends Entity {
    private String name;
    private String createDate;
    private String warn;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getWarn() {
        return warn;
    }

    public void setWarn(String warn) {
        this.warn = warn;
    }
}
