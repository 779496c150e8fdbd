/*
 * Decodes a chat group's details: a title, a counted list of members (64-bit id, nickname, avatar
 * URL), and a bottom text that follows the list. toString puts the base class text first.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;
import com.qd.smreader.chat.data.ChatMember;

import java.util.ArrayList;

public class ChatGroupDetailData extends SuperByteNdData
{
	private static final long serialVersionUID = 1L;
	
	/** 大标题 */
	public String title; 		
	/** 底部小文本 */
	public String bottomText;
	
	/** 成员列表 */
	public ArrayList<ChatMember> chatMemberList;
	
	public ChatGroupDetailData(byte[] ndDataBlock)
	{
		super(ndDataBlock);
	}

	@Override
	void parseSpecificData(NetReader netReader)
	{
		/** 大标题 */
		title = netReader.readString(); 		
		/** 成员数 */
		final int chatMemberNum = netReader.readInt();	
		// Always created, so it is empty, not null, when the count is zero.
		chatMemberList = new ArrayList<ChatMember>();
		
		// Every member record must be consumed before bottomText is read, because that string
		// follows the list on the wire.
		for(int i=0;i<chatMemberNum;i++)
		  {
		    netReader.recordBegin();//记录起始位置
		    ChatMember member = new ChatMember();
		    /**用户编号 */
		    member.userId = netReader.readInt64();   
		    /**用户昵称 */
		    member.userName = netReader.readString();		   
		    /**用户头像URL */
		    member.userPictureUrl = netReader.readString();    
	
		    chatMemberList.add(member);
		    
		    netReader.recordEnd();
		   }
		
		/** 底部小文本 */
		bottomText = netReader.readString();
	
	}

	@Override
	public String toString()
	{	
		StringBuilder sb = new StringBuilder(super.toString());
		// Fields are appended without separators, and "**" stands in for a null member list.
		sb.append("title: ").append(title)
		.append("bottomText: ").append(bottomText)
		.append(chatMemberList == null ? "**" : chatMemberList);
		return sb.toString();
	}
}
