/*
 * Bean for one brand. sortLetters is set by the caller, not derived here from name, so it must be
 * filled before the list is grouped or sorted.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;

/**
 * 二手车品牌（USED_CAR_BRAND 返回的一行）：name 为品牌名，value 为品牌 id；
 * sortLetters 为品牌名拼音首字母（A-Z，非字母为 " "），用于分组排序。
 */
public class MyBrandListSortModel extends Entity {
    private String name;
    private String value;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
