/*
 * A mutable holder of eight String fields, each read and written through plain getter and setter
 * pairs with no checks, conversion or defaults, so every value, the time field included, is stored
 * exactly as given and is null until set.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;

public class ChuzuModel extends Entity {

    private String id;

    private String address;

    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String czTime;

    private String czrQmPic;

    private String lessesign;

    private String czrMobile;

    private String czrIdNo;

    private String czrName;

    /**
     * Each accessor below only reads or replaces one field, so a setter may store null or an empty
     * string.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public String getCzTime() {
        return czTime;
    }

    public void setCzTime(String czTime) {
        this.czTime = czTime;
    }

    public String getCzrQmPic() {
        return czrQmPic;
    }

    public String getLessesign() {
        return lessesign;
    }

    public String getCzrMobile() {
        return czrMobile;
    }

    public String getCzrIdNo() {
        return czrIdNo;
    }

    public String getCzrName() {
        return czrName;
    }

    public void setCzrQmPic(String czrQmPic) {
        this.czrQmPic = czrQmPic;
    }

    public void setLessesign(String lessesign) {
        this.lessesign = lessesign;
    }

    public void setCzrMobile(String czrMobile) {
        this.czrMobile = czrMobile;
    }

    public void setCzrIdNo(String czrIdNo) {
        this.czrIdNo = czrIdNo;
    }

    public void setCzrName(String czrName) {
        this.czrName = czrName;
    }
}
