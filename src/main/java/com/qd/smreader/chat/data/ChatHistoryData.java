/*
 * Serializable snapshot of a chat session: the current user, the private chat partner, the user
 * count, a show-more flag, the message list and a save time. It holds only plain getters and
 * setters, except setLooker, which writes through to the own user record.
 */
package com.qd.smreader.chat.data;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatHistoryData implements Serializable {
	private static final long serialVersionUID = 1L;
	private ChatUserData ownUserData;
	private ChatUserData privateUserData;
	private int userCount;
	private boolean isShowMore;
	private ArrayList<ChatMessageData> messageList;
	private long saveTime;

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public void setShowMore(boolean isShowMore) {
		this.isShowMore = isShowMore;
	}

	public ChatUserData getOwnUserData() {
		return ownUserData;
	}

	public void setOwnUserData(ChatUserData ownUserData) {
		this.ownUserData = ownUserData;
	}

	public ChatUserData getPrivateUserData() {
		return privateUserData;
	}

	public void setPrivateUserData(ChatUserData privateUserData) {
		this.privateUserData = privateUserData;
	}

	public ArrayList<ChatMessageData> getMessageList() {
		return messageList;
	}

	public void setMessageList(ArrayList<ChatMessageData> messageList) {
		this.messageList = messageList;
	}

	public void setLooker(boolean isLooker) {
		// With no own user set yet the looker flag is dropped, so setOwnUserData must be called
		// before setLooker.
		if (null != ownUserData)
			ownUserData.isLooker = isLooker;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}
}
