/*
 * Decodes the cloud-bookshelf reply: a count of book records, each with six string fields,
 * followed by a single "more" link. Each record is read inside recordBegin/recordEnd. The trailing
 * link is read after the last record, outside any record bracket.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 云书架.
 */
public class NdCloudBookshelfData extends SuperByteNdData {

	public NdCloudBookshelfData() {
		super();
	}
	public NdCloudBookshelfData(byte[] aData) {
		super(aData);
	}

	//书籍详情
	public  List<CloudBookInfo> bookInfoList;
	//更多
	public  String moreUrl;
	
	public static final class CloudBookInfo {
		/** 资源ID. */
		public String ResID;
		/** 资源名称. */
		public String ResName;
		/** 资源书籍封面图片地址. */
		public String ResLogo;
		/** 链接地址. */
		public String Url;
		/** 章节. */
		public String ChapterName;
		/** 最后阅读时间. */
		public String LastReadTime;

		/**
		 * parseSpecificData does not set these two flags, so they start false.
		 */
		public boolean isEditMode;
		public boolean isSelected;
	}

	@Override
	void parseSpecificData(final NetReader aNetReader) {		
		bookInfoList  = new ArrayList<CloudBookInfo>();
		int bookCount = aNetReader.readInt();
		// 遍历data元素.
		for (int i = 0; i < bookCount; i++) {
			CloudBookInfo bookInfo=new CloudBookInfo();
			aNetReader.recordBegin();
				bookInfo.ResID = aNetReader.readString();
				bookInfo.ResName= aNetReader.readString();
				bookInfo.ResLogo= aNetReader.readString();
				bookInfo.Url= aNetReader.readString();
				bookInfo.ChapterName = aNetReader.readString();
				bookInfo.LastReadTime = aNetReader.readString();
			aNetReader.recordEnd();
			// Index i always equals the list's current size here, so this insert acts as an
			// append.
			bookInfoList.add(i,bookInfo);

		}
		// Read only after every book record, since it follows them in the stream.
		moreUrl = aNetReader.readString();
	}
}
