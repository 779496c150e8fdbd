package com.qd.smreader.chat.data;

/**
 * Member entry, marked with DataMarker.
 */
public class ChatMember implements DataMarker {
	
	public long userId;
	
	public String userName;
	
	public String userPictureUrl;
	
	public int viplevel;
}
