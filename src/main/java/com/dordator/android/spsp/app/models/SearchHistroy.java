/*
 * ORMLite entity with two columns. The database assigns id on insert, so it is 0 until the row is
 * created; name holds the entry's text.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史（SearchDao 存在本地 search_history 表中）。id 由数据库生成，越大越新。
 */
@DatabaseTable(tableName = "search_history")
public class SearchHistroy extends Entity {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
