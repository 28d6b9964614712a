/*
 * ORMLite entity for table "group_msg_table", where each row is one stored group message. Every
 * column is a String except the generated int id, so flags such as isHide and isSee and the audio
 * length are stored as text. Accessors only read and write fields; ORMLite maps each field to the
 * column named in its annotation.
 */
package com.dordator.android.spsp.app.xmpp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 群消息历史model
 */
@DatabaseTable(tableName = "group_msg_table")
public class GroupMsgSqliteModel {

	/**
	 * The columnName values are the table's schema, so changing one makes ORMLite read and write a
	 * different column than existing rows use.
	 */
	@DatabaseField(columnName = "username")
	private String username;
	@DatabaseField(columnName = "isHide")
	private String isHide;
	@DatabaseField(columnName = "isSee")
	private String isSee;
	/**
	 * ORMLite assigns this id when a row is created, so a new object keeps 0 until it is inserted.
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
	 * The audio length is stored as a string, matching the String that GroupMessageListener reads
	 * from the message JSON.
	 */
	@DatabaseField(columnName = "audioLength")
	private String audioLength;
	/**
	 * This column holds the group's icon for a row, where the one-to-one model has huiHuaIcon
	 * instead.
	 */
	@DatabaseField(columnName = "groupIcon")
	private String groupIcon;

	public String getGroupIcon() {
		return groupIcon;
	}

	public void setGroupIcon(String groupIcon) {
		this.groupIcon = groupIcon;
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
