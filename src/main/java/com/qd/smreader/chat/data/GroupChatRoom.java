/*
 * Group room record with id, name, type and picture url, marked with DataMarker; the room type is
 * kept as text.
 */
package com.qd.smreader.chat.data;

public class GroupChatRoom  implements DataMarker{
	
	public String roomId;

	public String roomName;
	
	public String roomType;
	
	public String roomPictureUrl;
	
	
}
