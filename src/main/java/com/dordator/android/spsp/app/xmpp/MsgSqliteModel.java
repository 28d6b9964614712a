/*
 * ORMLite entity for table "msg_table", where each row is one stored one-to-one chat message. Its
 * columns match the group message model except for the extra openfireId column and huiHuaIcon in
 * place of groupIcon. Every column is text apart from the generated int id, and accessors only
 * read and write fields.
 */
package com.dordator.android.spsp.app.xmpp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 单聊消息历史model
 *
 * */
@DatabaseTable(tableName = "msg_table")
public class MsgSqliteModel {

	/**
	 * The openfireId column exists only in this table, so queries by it do not apply to
	 * group_msg_table.
	 */
	@DatabaseField(columnName = "openfireId")
	private String openfireId;
    @DatabaseField(columnName = "username")
	private String username;
	@DatabaseField(columnName = "isHide")
	private String isHide;
	@DatabaseField(columnName = "isSee")
	private String isSee;
	/**
	 * The id is generated by ORMLite on insert; an object that has not been saved still reports 0.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "typeFrom")
	private String typeFrom;
	@DatabaseField(columnName = "typeMsg")
	private String typeMsg;
	@DatabaseField(columnName = "sendName")
	private String sendName;
	@DatabaseField(columnName = "toName")
	private String toName;
	@DatabaseField(columnName = "senderHeadUrl")
	private String senderHeadUrl;
	@DatabaseField(columnName = "imgUrl")
	private String imgUrl;
	@DatabaseField(columnName = "fileUrl")
	private String fileUrl;
	@DatabaseField(columnName = "msgContent")
	private String msgContent;
	@DatabaseField(columnName = "msgDate")
	private String msgDate;
	@DatabaseField(columnName = "uniqueStr")
	private String uniqueStr;
	/**
	 * The audio length is text, so numeric ordering or arithmetic requires parsing by the reader.
	 */
	@DatabaseField(columnName = "audioLength")
	private String audioLength;
	/**
	 * The session icon column takes the place that groupIcon fills in the group table.
	 */
	@DatabaseField(columnName = "huiHuaIcon")
	private String huiHuaIcon;


	public String getOpenfireId() {
		return openfireId;
	}

	public void setOpenfireId(String openfireId) {
		this.openfireId = openfireId;
	}

	public String getHuiHuaIcon() {
		return huiHuaIcon;
	}

	public void setHuiHuaIcon(String huiHuaIcon) {
		this.huiHuaIcon = huiHuaIcon;
	}


	public String getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(String audioLength) {
		this.audioLength = audioLength;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getIsHide() {
		return isHide;
	}

	public void setIsHide(String isHide) {
		this.isHide = isHide;
	}

	public String getIsSee() {
		return isSee;
	}

	public void setIsSee(String isSee) {
		this.isSee = isSee;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTypeFrom() {
		return typeFrom;
	}

	public void setTypeFrom(String typeFrom) {
		this.typeFrom = typeFrom;
	}

	public String getTypeMsg() {
		return typeMsg;
	}

	public void setTypeMsg(String typeMsg) {
		this.typeMsg = typeMsg;
	}

	public String getSendName() {
		return sendName;
	}

	public void setSendName(String sendName) {
		this.sendName = sendName;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public String getSenderHeadUrl() {
		return senderHeadUrl;
	}

	public void setSenderHeadUrl(String senderHeadUrl) {
		this.senderHeadUrl = senderHeadUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public String getMsgDate() {
		return msgDate;
	}

	public void setMsgDate(String msgDate) {
		this.msgDate = msgDate;
	}

	public String getUniqueStr() {
		return uniqueStr;
	}

	public void setUniqueStr(String uniqueStr) {
		this.uniqueStr = uniqueStr;
	}

}
