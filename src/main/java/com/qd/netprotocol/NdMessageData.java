/*
 * Decodes a paged list of private messages from the byte protocol. parseData reads an existence
 * flag, an optional page-info record and then one record per message into Entry objects, turning
 * the text send time into epoch milliseconds. Entry holds the message fields plus client-side
 * flags, and defines identity by autoId, recId and sendId. It also offers a separate content-based
 * match for sent messages. toString prints page info and then each entry, one per line.
 */
package com.qd.netprotocol;

import android.text.TextUtils;
import android.util.Log;

import com.qd.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NdMessageData extends BaseNdData {
	
	private static final long serialVersionUID = 1L;

	private static final String TAG = "NdMessageData";
	/**
	 * Null when the existence flag is 0; otherwise created even when the message count is 0, so it
	 * may be empty.
	 */
	public ArrayList<Entry> entryList;
	public Pagination pageInfo;
	private SimpleDateFormat dataFormat;
	
	public static final int STATE_READED = 0;
	public static final int STATE_UNREAD = 1;

	public NdMessageData(byte[] srcData) {
		super(srcData);
	}

	@Override
	void parseData(NetReader netReader) {
		// A zero flag means no payload follows; the method returns with pageInfo and entryList
		// left null.
		int nExsitStatus = netReader.readInt();

		if (nExsitStatus == 0) {
			return;
		}
		// Opens the outer record that is closed at the end of the method; each nested recordBegin
		// below is matched by its own recordEnd.
		netReader.recordBegin();

		// This first count only signals whether a pagination record is present; its four ints are
		// read in the order recordNum, pageSize, pageIndex, pageNum.
		int recordCount = netReader.readInt();
		if (recordCount != 0) {
			netReader.recordBegin();
			pageInfo = new Pagination();
			pageInfo.recordNum  = netReader.readInt();
			pageInfo.pageSize   = netReader.readInt();
			pageInfo.pageIndex  = netReader.readInt();
			pageInfo.pageNum    = netReader.readInt();
			netReader.recordEnd();
		}
		
		// The second count is the number of message records; the field reads inside each record
		// must keep this exact order to match the stream.
		recordCount = netReader.readInt();
		entryList = new ArrayList<NdMessageData.Entry>();
		if (recordCount != 0) {
			for (int i = 0; i < recordCount; i++) {
				netReader.recordBegin();
				Entry entry = new Entry();
				entry.autoId = netReader.readString();
				entry.sendId = netReader.readString();
				entry.sendNickName = netReader.readString();
				entry.sendHeadImg = netReader.readString();
				entry.recId = netReader.readString();
				entry.recNickName = netReader.readString();
				entry.recHeadImg = netReader.readString();
				entry.content = netReader.readString();
				entry.status = parseInt(netReader.readString());
				
				// Send time arrives as text; when it is empty or fails to parse, entry.sendTime
				// keeps its default of -1.
				String sendTime = netReader.readString();
				if (!TextUtils.isEmpty(sendTime)) {
					try {
						// Slashes become dashes so that a slash-separated value fits the dash
						// pattern below.
						sendTime = sendTime.replace('/', '-');
						// Parsing runs from the base constructor, before field initializers, so
						// the format is made here on first use.
						if (dataFormat == null) {
							dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
						}
						Date d = dataFormat.parse(sendTime);
						if (d != null) {
							entry.sendTime = d.getTime();
						}
					} catch (Exception e) {
						Log.e(TAG, "[setEntryData]: " + e.getMessage() + ", " + sendTime, e);
					}
				}
				
				entry.noReadCount = parseInt(netReader.readString());
				entry.shortSendTime = netReader.readString();
				// The system-message flag arrives as an int and is turned into its decimal text
				// before going to parseBoolean.
				entry.isSysMessage = parseBoolean("" + netReader.readInt());
				entryList.add(entry);
				netReader.recordEnd();
			}
		}

		netReader.recordEnd();
	}
	
	/**
	 * Static, serializable message row; isShowSendTime, reSendEnable and flag are not set by
	 * parseData.
	 */
	public static class Entry implements Serializable {
		
		private static final long serialVersionUID = 1L;
		
		public String autoId, sendId, sendNickName, sendHeadImg;
		public String recId, recNickName, recHeadImg;
		public String content;
		public int status; // 0 已读   1 未读
		/**
		 * Epoch milliseconds from the parsed send time, or -1 when no time could be read.
		 */
		public long sendTime = -1;
		public int noReadCount;
		public String shortSendTime;
		public boolean isSysMessage;
		public boolean isShowSendTime;
		public boolean reSendEnable = true;
		
		public int flag;
		
		public static final String TAG_AUTOID_WAITTING_SEND = "__msg_waitting_send";
		public static final String TAG_AUTOID_SENDED = "__msg_sended";
		
		
		/**
		 * Hashes autoId, recId and sendId, the fields equals compares.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((autoId == null) ? 0 : autoId.hashCode()); 
			result = prime * result + ((recId == null) ? 0 : recId.hashCode());
			result = prime * result + ((sendId == null) ? 0 : sendId.hashCode());
			return result;
		}
		
		/**
		 * Equality uses autoId, recId and sendId, with null equal to null, and ignores content,
		 * times and flags, which matches the fields hashCode mixes.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Entry other = (Entry) obj;
			if (autoId == null) {
				if (other.autoId != null)
					return false;
			} else if (! autoId.equals(other.autoId))
				return false;
			
			if (recId == null) {
				if (other.recId != null)
					return false;
			} else if (! recId.equals(other.recId))
				return false;
			
			if (sendId == null) {
				if (other.sendId != null)
					return false;
			} else if (! sendId.equals(other.sendId))
				return false;
			
			return true;
		}
		
		/**
		 * Matches by sender, receiver and content while ignoring autoId, so two copies of one
		 * message that carry different autoId values still match; a null argument gives false.
		 */
		public boolean equalSendMessage(Entry other) {
			if (this == other)
				return true;
			if (this == null || other == null)
				return false;
			if (sendId == null) {
				if (other.sendId != null)
					return false;
			} else if (! sendId.equals(other.sendId))
				return false;
			
			if (recId == null) {
				if (other.recId != null)
					return false;
			} else if (! recId.equals(other.recId))
				return false;
			if (content == null) {
				if (other.content != null)
					return false;
			} else if (! content.equals(other.content))
				return false;
			return true;
		}
		
		/**
		 * Builds a new Entry field by field instead of calling Object.clone, so the class does not
		 * need Cloneable; string fields are shared rather than copied.
		 */
		@Override
		public Entry clone() {
			Entry entry = new Entry();
			entry.autoId = autoId; 
			entry.sendId = sendId; 
			entry.sendNickName = sendNickName; 
			entry.sendHeadImg = sendHeadImg; 
			entry.recId = recId; 
			entry.recNickName = recNickName; 
			entry.recHeadImg = recHeadImg; 
			entry.content = content; 
			entry.status = status; 
			entry.sendTime = sendTime; 
			entry.noReadCount = noReadCount; 
			entry.shortSendTime = shortSendTime; 
			entry.isShowSendTime = isShowSendTime; 
			entry.isSysMessage = isSysMessage;
			entry.flag = flag;
			return entry;
		}
		
		@Override
		public String toString() {
			return "autoID: " + autoId + ", sendID: " + sendId 
					+ ", sendNickName: " + sendNickName + ", sendHeadImg: " + sendHeadImg 
					+ ", recID: " + recId + ", recNickName: " + recNickName + ", recHeadImg: " + recHeadImg 
					+ ", content: " + content + ", status: " + status 
					+ ", SendTime: " + sendTime + ", noReadCount: " + noReadCount 
					+ ", shortSendTime: " + shortSendTime 
					+ ", isSysMessage: " + isSysMessage;
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder((pageInfo == null)? "" : pageInfo.toString()).append("\n");
		if (entryList != null && !entryList.isEmpty()) {
			for (Entry entry : entryList) {
				if (entry != null) {
					sb.append(entry.toString()).append("\n");
				}
			}
		}
		return sb.toString();
	}
}
