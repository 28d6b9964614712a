/*
 * Holds person fields as Strings plus a list of ImageModel items. The list starts as an empty
 * ArrayList, so getList() returns a usable list until setList replaces it. setList stores the
 * given reference, including null, and getList returns that same list, so changes made through
 * either side are shared.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;

import java.util.ArrayList;
import java.util.List;

public class RentModel extends Entity {
    /**
     * Starts empty rather than null, so callers can add to it straight away.
     */
    private List<ImageModel> list = new ArrayList<ImageModel>();
    private String zjrIdNo;

    private String zjrQmPic;

    private String zjrMobile;

    private String zjrName;
    private String zjrIdCardPath;

    public String getZjrIdNo() {
        return zjrIdNo;
    }

    public String getZjrQmPic() {
        return zjrQmPic;
    }

    public String getZjrMobile() {
        return zjrMobile;
    }

    public String getZjrName() {
        return zjrName;
    }

    public String getZjrIdCardPath() {
        return zjrIdCardPath;
    }

    public void setZjrIdCardPath(String zjrIdCardPath) {
        this.zjrIdCardPath = zjrIdCardPath;
    }

    public void setZjrName(String zjrName) {
        this.zjrName = zjrName;
    }

    public void setZjrMobile(String zjrMobile) {
        this.zjrMobile = zjrMobile;
    }

    public void setZjrIdNo(String zjrIdNo) {
        this.zjrIdNo = zjrIdNo;
    }

    public void setZjrQmPic(String zjrQmPic) {
        this.zjrQmPic = zjrQmPic;
    }

    public List<ImageModel> getList() {
        return list;
    }

    /**
     * Replaces the reference; later changes to the caller's list show up here.
     */
    public void setList(List<ImageModel> list) {
        this.list = list;
    }
}
