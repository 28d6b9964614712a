/*
 * Maps one row of the friend_table SQLite table through ORMLite annotations. Each annotated field
 * is stored in the column named in its annotation, and the getters and setters only read and write
 * those fields. ORMLite builds instances by reflection, which works because the class declares no
 * constructor and so keeps Java's default no-argument one. Every column except the generated
 * integer id holds a String, including the time fields.
 */
package com.dordator.android.spsp.app.xmpp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 朋友列表在Sqlite中的数据
 */
@DatabaseTable(tableName = "friend_table") // 表名
public class FriendsSqliteModel {

    /**
     * Returns the zimu column's value, which is null until it is set or loaded from a row.
     */
    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    /**
     * _ID is an ordinary string column, separate from the generated integer id that ORMLite uses
     * as the table key.
     */
    @DatabaseField(columnName = "_ID")
    private String _ID;
    @DatabaseField(columnName = "USERID")
    private String USERID;
    @DatabaseField(columnName = "F_USERID")
    private String F_USERID;
    @DatabaseField(columnName = "ISMASTER")
    private String ISMASTER;
    @DatabaseField(columnName = "STATE")
    private String STATE;
    @DatabaseField(columnName = "INVITATIONTIME")
    private String INVITATIONTIME;
    @DatabaseField(columnName = "AGREETIME")
    private String AGREETIME;
    @DatabaseField(columnName = "REMOVETIME")
    private String REMOVETIME;
    @DatabaseField(columnName = "OPTSIGN")
    private String OPTSIGN;
    /**
     * No field sets a width, default value or nullability, so ORMLite's defaults apply to every
     * column.
     */
    @DatabaseField(columnName = "F_NickName")
    private String F_NickName;
    @DatabaseField(columnName = "audioLength")
    private String UserPhoto;
    @DatabaseField(columnName = "F_Sex")
    private String F_Sex;
    @DatabaseField(columnName = "F_TEL")
    private String F_TEL;
    @DatabaseField(columnName = "F_RealName")
    private String F_RealName;
    @DatabaseField(columnName = "F_SexName")
    private String F_SexName;
    //ID设置为自动生成
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField(columnName = "zimu")
    private String zimu;

    /**
     * The id field is marked generatedId, so ORMLite assigns it when a new row is created. It
     * stays 0 on objects that were never saved.
     */
    public int getId() {
        return id;
    }

    /**
     * Setting id by hand changes which row ORMLite's update and delete calls target, since id is
     * the table key.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String get_ID() {
        return _ID;
    }

    public void set_ID(String _ID) {
        this._ID = _ID;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getF_USERID() {
        return F_USERID;
    }

    public void setF_USERID(String f_USERID) {
        F_USERID = f_USERID;
    }

    public String getISMASTER() {
        return ISMASTER;
    }

    public void setISMASTER(String ISMASTER) {
        this.ISMASTER = ISMASTER;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getINVITATIONTIME() {
        return INVITATIONTIME;
    }

    public void setINVITATIONTIME(String INVITATIONTIME) {
        this.INVITATIONTIME = INVITATIONTIME;
    }

    public String getAGREETIME() {
        return AGREETIME;
    }

    public void setAGREETIME(String AGREETIME) {
        this.AGREETIME = AGREETIME;
    }

    public String getREMOVETIME() {
        return REMOVETIME;
    }

    public void setREMOVETIME(String REMOVETIME) {
        this.REMOVETIME = REMOVETIME;
    }

    public String getOPTSIGN() {
        return OPTSIGN;
    }

    public void setOPTSIGN(String OPTSIGN) {
        this.OPTSIGN = OPTSIGN;
    }

    public String getF_NickName() {
        return F_NickName;
    }

    public void setF_NickName(String f_NickName) {
        F_NickName = f_NickName;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        UserPhoto = userPhoto;
    }

    public String getF_Sex() {
        return F_Sex;
    }

    public void setF_Sex(String f_Sex) {
        F_Sex = f_Sex;
    }

    public String getF_TEL() {
        return F_TEL;
    }

    public void setF_TEL(String f_TEL) {
        F_TEL = f_TEL;
    }

    public String getF_RealName() {
        return F_RealName;
    }

    public void setF_RealName(String f_RealName) {
        F_RealName = f_RealName;
    }

    public String getF_SexName() {
        return F_SexName;
    }

    public void setF_SexName(String f_SexName) {
        F_SexName = f_SexName;
    }

}
