/*
 * Plain address bean with no logic: each getter returns what its setter stored. A JSON object
 * missing a key leaves that field null, so callers must handle null from every getter.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;

/**
 * 地址：由接口返回的地址 JSON（如 idAddress、address、familyAddress、relatedArea）解析而来。
 * addressName 为逗号连接的区域名称，addressCode 为区域编码，addressDetail 为详细地址。
 */
public class AddressModel extends Entity {
    private String addressCode;
    private String addressName;
    private String addressDetail;
    private String street;

    public String getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
