/*
 * Serializable attachment details for a chat message, filled from JSON by
 * ChatMessageData.parseData: resource name, image, author, link and introduction.
 */
package com.qd.smreader.chat.data;

import java.io.Serializable;

public class AttachmentData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String resName;
	
	public String resImg;
	
	public String author;
	
	public String href;
	
	public String introduce;
}
