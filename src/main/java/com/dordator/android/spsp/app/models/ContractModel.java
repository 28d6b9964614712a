/*
 * Holds a contact entry's fields as Strings behind getter and setter pairs. The fields have no
 * access modifier, so classes in the same package can read and write them directly without going
 * through the accessors.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;

public class ContractModel extends Entity {
    String fUserID;
    String name;
    String photo;
    String zimu;
    String GroupId;

    /**
     * 单聊，人名称
     */
    String singleToName;

    public String getSingleToName() {
        return singleToName;
    }

    public void setSingleToName(String singleToName) {
        this.singleToName = singleToName;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        // The field's capitalised name differs from the parameter, so the plain assignment reaches
        // the field without this.
        GroupId = groupId;
    }

    /**
     * The accessor name follows the field's lowercase leading f.
     */
    public String getfUserID() {
        return fUserID;
    }

    public void setfUserID(String fUserID) {
        this.fUserID = fUserID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }
}
