/*
 * Serializable user record for a chat session: id, name, picture, VIP level, whether the user only
 * looks on, whether it is the current user, and last read info. ChatHistoryData.setLooker writes
 * the looker flag through this record.
 */
package com.qd.smreader.chat.data;

import java.io.Serializable;

public class ChatUserData implements Serializable {

	private static final long serialVersionUID = 1L;

	public long userId;

	public String userName;

	public String userpictureurl;

	public int vipLevel;

	public boolean isLooker;

	public boolean isCurrentUser;

	public String lastReadInfo;

	public boolean isLooker() {
		return this.isLooker;
	}

	public boolean isCurrentUser() {
		return this.isCurrentUser;
	}
}
