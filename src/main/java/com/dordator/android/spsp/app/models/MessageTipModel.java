/*
 * Maps one message-tip row to the "tb_msg_tip" table through ORMLite, one column per annotated
 * field, with plain getter and setter pairs. Several field names differ from their columns, and
 * column-based queries must use the column names: key is stored as "id", Count as "msg_count",
 * Time as "time". The id is generated by the database on insert, so key is 0 until the row is
 * created. Count and Time are primitives that default to 0, while HasNew is an object and may be
 * null.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/***
 *
 * 消息提示主体
 */
@DatabaseTable(tableName = "tb_msg_tip")
public class MessageTipModel extends Entity {
    /**
     * Generated on insert; the Java field is key, but the column is named id.
     */
    @DatabaseField(columnName = "id",generatedId = true)
    private int key;
    @DatabaseField(columnName = "title")
    private String Title;
    @DatabaseField(columnName = "content")
    private String Content;
    @DatabaseField(columnName = "time")
    private long Time;
    @DatabaseField(columnName = "msg_type")
    private String MsgType;
    @DatabaseField(columnName = "icon_path")
    private String IconPath;
    @DatabaseField(columnName = "send_persion")
    private String SendPersion;
    @DatabaseField(columnName = "receive_persion")
    private String ReceivePersion;
    @DatabaseField(columnName = "msg_count")
    private int Count;
    /**
     * A wrapper type, so a row can hold null here; unboxing getHasNew() into a boolean then
     * throws.
     */
    @DatabaseField(columnName = "HasNew")
    private Boolean HasNew;

    /**
     * Returns the wrapper as stored, so callers must handle null.
     */
    public Boolean getHasNew() {
        return HasNew;
    }

    public void setHasNew(Boolean hasNew) {
        HasNew = hasNew;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long time) {
        Time = time;
    }

    public String getMsgType() {
        return MsgType;
    }

    public void setMsgType(String msgType) {
        MsgType = msgType;
    }

    public String getIconPath() {
        return IconPath;
    }

    public void setIconPath(String iconPath) {
        IconPath = iconPath;
    }

    public String getSendPersion() {
        return SendPersion;
    }

    public void setSendPersion(String sendPersion) {
        SendPersion = sendPersion;
    }

    public String getReceivePersion() {
        return ReceivePersion;
    }

    public void setReceivePersion(String receivePersion) {
        ReceivePersion = receivePersion;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
