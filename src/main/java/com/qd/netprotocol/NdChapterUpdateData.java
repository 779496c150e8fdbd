/*
 * Decodes the latest-chapter reply into a list of ChapterInfo records, one per book.
 * parseSpecificData reads a count, then reads each record's fields positionally inside
 * recordBegin/recordEnd. Everything is kept as a string except isFull, which
 * BaseNdData.parseBoolean converts from its string form.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/** 书籍最新章节更新的接口数据对应Bean类 */
public class NdChapterUpdateData extends SuperByteNdData{

	private static final long serialVersionUID = 1L;
	
	public ArrayList<ChapterInfo> chapterInfoList;
	
	public NdChapterUpdateData(byte[] aData) {
		super(aData);
	}

	@Override
	void parseSpecificData(NetReader aNetReader) {
		// The list is created before the count is read, so a zero or negative count leaves it
		// empty rather than null.
		chapterInfoList = new ArrayList<ChapterInfo>();
		int count = aNetReader.readInt();
		for(int i = 0; i < count; i++){
			aNetReader.recordBegin();
			ChapterInfo info = new ChapterInfo();
			// Ids, the update time and the chapter number are all kept as raw strings. Callers
			// must parse them if they need numbers or dates.
			info.bookID = aNetReader.readString();
			info.lastChapterID = aNetReader.readString();
			info.lastChapterName = aNetReader.readString();
			info.bookName = aNetReader.readString();
			info.href = aNetReader.readString();
			final String temp = aNetReader.readString();
            info.isFull = BaseNdData.parseBoolean(temp);
			// lastUpdateTime is read after isFull and chapterNum after it. Changing this order
			// would shift every later field.
			info.lastUpdateTime = aNetReader.readString();
			info.chapterNum = aNetReader.readString();
			chapterInfoList.add(info);
			aNetReader.recordEnd();
		}
	}

	/**
	 * This is an inner (non-static) class, so each instance is bound to an enclosing
	 * NdChapterUpdateData.
	 */
	public class ChapterInfo extends Args{
		private static final long serialVersionUID = 1L;
		public String bookID;
		public String lastChapterID;
		public String lastChapterName;
		public String bookName;
		public String href;
		public boolean isFull;
		public String lastUpdateTime;
		public String chapterNum;
            @Override
            public String toString() {
                    StringBuilder builder = new StringBuilder();
                    builder.append("ChapterInfo [bookID=");
                    builder.append(bookID);
                    builder.append(", lastChapterID=");
                    builder.append(lastChapterID);
                    builder.append(", lastChapterName=");
                    builder.append(lastChapterName);
                    builder.append(", bookName=");
                    builder.append(bookName);
                    builder.append(", href=");
                    builder.append(href);
                    builder.append(", isFull=");
                    builder.append(isFull);
                    builder.append(", lastUpdateTime=");
                    builder.append(lastUpdateTime);
                    builder.append(", chapterNum=");
                    builder.append(chapterNum);
                    builder.append("]");
                    return builder.toString();
            }
	}
}
