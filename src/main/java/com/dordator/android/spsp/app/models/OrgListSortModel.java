/*
 * A Serializable Entity holding one organisation member's details, all stored as Strings behind
 * plain getter and setter pairs. Because the class is Serializable, any field added later must be
 * serializable as well; all eight current fields are Strings.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;

import java.io.Serializable;

public class OrgListSortModel extends Entity implements Serializable {
    private String baglOrgId;
    private String userRefId;
    /**
     * A String, not a boolean; this class neither interprets nor checks the value.
     */
    private String isowner;
    private String userMobile;
    private String realName;
    /**
     * Separate from userRefId and baglOrgId; each of the three id fields has its own setter.
     */
    private String id;

    private String userPhoto;
    private String sortLetters; // 显示数据拼音的首字母


    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setUserRefId(String userRefId) {
        this.userRefId = userRefId;
    }

    public void setIsowner(String isowner) {
        this.isowner = isowner;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setBaglOrgId(String baglOrgId) {
        this.baglOrgId = baglOrgId;
    }

    public String getUserRefId() {
        return userRefId;
    }

    public String getIsowner() {
        return isowner;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getBaglOrgId() {
        return baglOrgId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
