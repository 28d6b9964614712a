/*
 * Plain data holder, extending Entity, that describes one conversation entry: single or group
 * identity, the peer, a count, and the last message's type, content and date. No ORMLite
 * annotations are present, so nothing here maps it to a table.
 */
package com.dordator.android.spsp.app.xmpp;

import com.dordator.android.core.base.Entity;

public class MessageHistoryModel extends Entity {
	/**
	 * Fields are package-private, so classes in this package can read and set them without the
	 * accessors.
	 */
	String openfireId;
	String singleName;
	String groupId;
	String groupName;
	String to;
	String toHeadUrl;
	/**
	 * Even the count and the date are kept as strings, so callers parse them themselves.
	 */
	String num;
	String lastType;
	String lastMsgContent;
	String lastMsgDate;
	String isHide;

	public String getOpenfireId() {
		return openfireId;
	}

	public void setOpenfireId(String openfireId) {
		this.openfireId = openfireId;
	}

	public String getSingleName() {
		return singleName;
	}

	public void setSingleName(String singleName) {
		this.singleName = singleName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getToHeadUrl() {
		return toHeadUrl;
	}

	public void setToHeadUrl(String toHeadUrl) {
		this.toHeadUrl = toHeadUrl;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getLastType() {
		return lastType;
	}

	public void setLastType(String lastType) {
		this.lastType = lastType;
	}

	public String getLastMsgContent() {
		return lastMsgContent;
	}

	public void setLastMsgContent(String lastMsgContent) {
		this.lastMsgContent = lastMsgContent;
	}

	public String getLastMsgDate() {
		return lastMsgDate;
	}

	public void setLastMsgDate(String lastMsgDate) {
		this.lastMsgDate = lastMsgDate;
	}

	public String getIsHide() {
		return isHide;
	}

	public void setIsHide(String isHide) {
		this.isHide = isHide;
	}
}
