/*
 * An ORMLite-mapped row of the "message" table: each annotated field is stored in the named
 * column. The id is generated by the database on insert, and msgGroup is saved as a reference to a
 * MessageGroup's id column. Plain accessors read and replace the fields. The implicit no-argument
 * constructor is the one ORMLite uses to build rows.
 */
package com.dordator.android.spsp.app.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

//消息类
@DatabaseTable(tableName = "message")
public class Message {
    /**
     * Filled in by ORMLite on create, so it is 0 on an object that has not been inserted.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = "msg_title")
    private String msgTitle;
    /**
     * The Java field is date, but queries by column must use create_time; the value is stored as a
     * long.
     */
    @DatabaseField(columnName = "create_time")
    private long date;
    @DatabaseField(columnName = "msg_content")
    private String message;
    @DatabaseField(columnName = "category")
    private String category;
    @DatabaseField(columnName = "buttons")
    private String buttons;
    /**
     * Only the referenced group's id is stored. By default ORMLite fills in just that id when a
     * message is read back, not the group's other fields.
     */
    @DatabaseField(foreign = true, foreignColumnName = "id")
    private MessageGroup msgGroup;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public MessageGroup getMsgGroup() {
        return msgGroup;
    }

    public void setMsgGroup(MessageGroup msgGroup) {
        this.msgGroup = msgGroup;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getButtons() {
        return buttons;
    }

    public void setButtons(String buttons) {
        this.buttons = buttons;
    }
}
