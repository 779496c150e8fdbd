/*
 * Decodes a counted list of book push entries into dataList; each entry is a string book id and an
 * int status turned into a boolean.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class BookPushListData extends SuperByteNdData {
	public static class BookPushInfo extends Args{
		private static final long serialVersionUID = 1L;
		
		
		
		public String bookId;
		
		public boolean status;
		
		

		@Override
		public String toString() {
			return "BookPushInfo [bookId=" + bookId + ",status=" + status + "]";
		}
	}
	
private static final long serialVersionUID = 1L;
	
	public ArrayList<BookPushInfo> dataList;
	
	public BookPushListData(byte[] ndDataBlock) 
	{
		super(ndDataBlock);
	}
	@Override
	void parseSpecificData(NetReader netReader) {
		// Recreated on each parse, so it is empty rather than null when the count is zero or
		// negative.
		dataList=new ArrayList<BookPushInfo> ();
		final int noticeInfoNums = netReader.readInt();
		for(int i=0;i<noticeInfoNums;i++)
		  {
		    netReader.recordBegin();//记录起始位置
		    final BookPushInfo info = new BookPushInfo();
		    info.bookId =netReader.readString();
		    // A status of 1 becomes true, and any other int becomes false.
		    info.status=BaseNdData.parseBoolean(netReader.readInt()+ "");
		    dataList.add(info);
		    netReader.recordEnd();
		   }
		
	}

}
