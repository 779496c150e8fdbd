/*
 * Serializable summary of one book's chat room: book id, room name and id, user count and unread
 * message count.
 */
package com.qd.smreader.chat.data;

import java.io.Serializable;

public class BookRoomData implements Serializable
{
	private static final long serialVersionUID = 1L;
	public long resId;
	public String roomName;
	public String roomId;
	public int userCount;
	public int unreadMessageCount;
}
