/*
 * Mutable pair of an area code and an area name, with no logic.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;

/**
 * 区域选择栈中的一级区域：id 为区域编码，name 为区域名称。
 */
public class AreaModel extends Entity {
    private String id;
    private String name;

    /**
     * Leaves id and name null until the setters run; the two-argument form sets both at once.
     */
    public AreaModel() {
    }

    public AreaModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
