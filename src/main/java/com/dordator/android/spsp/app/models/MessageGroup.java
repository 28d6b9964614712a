/*
 * ORMLite entity with only an id. generatedId makes the database assign id on insert, so it is 0
 * until the row is created.
 */
package com.dordator.android.spsp.app.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 消息分组。Message.msgGroup 以外键（foreignColumnName = "id"）引用它，所以它只需要 id 列。
 */
@DatabaseTable(tableName = "message_group")
public class MessageGroup {
    @DatabaseField(generatedId = true)
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
