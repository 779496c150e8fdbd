/*
 * Parses a favorites response: an optional pagination record followed by a count-prefixed list of
 * book entries, each read as its own record. Entry equality and hash use only authorName, bookID
 * and bookName, so entries that differ only in cname, imageUrl or actionUrl count as duplicates.
 * toString prints the page info and then one line per non-null entry.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class NdFavoriteData extends BaseNdData {

	private static final long serialVersionUID = 1L;

	public BaseNdData.Pagination pageInfo;
	
	public ArrayList<Entry> entryList;
	
	/**
	 * A non-static inner class, so each Entry keeps a reference to the NdFavoriteData that created
	 * it; parseData creates them from within an instance.
	 */
	public class Entry {
		
		public String bookID;
		public String bookName;
		public String authorName;
		public String cname;
		public String imageUrl;
		public String actionUrl;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((authorName == null) ? 0 : authorName.hashCode());
			result = prime * result + ((bookID == null) ? 0 : bookID.hashCode());
			result = prime * result + ((bookName == null) ? 0 : bookName.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			Entry other = (Entry) obj;
			if (authorName == null) {
				if (other.authorName != null) {
					return false;
				}
			} else if (!authorName.equals(other.authorName)) {
				return false;
			}
			if (bookID == null) {
				if (other.bookID != null) {
					return false;
				}
			} else if (!bookID.equals(other.bookID)) {
				return false;
			}
			if (bookName == null) {
				if (other.bookName != null) {
					return false;
				}
			} else if (!bookName.equals(other.bookName)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			StringBuffer result = new StringBuffer();
			result.append("bookID: ").append(bookID);
			result.append(", bookName: ").append(bookName);
			result.append(", authorName: ").append(authorName);
			result.append(", cname: ").append(cname);
			result.append(", imageUrl: ").append(imageUrl);
			result.append(", actionUrl: ").append(actionUrl);
			return result.toString();
		}

		private NdFavoriteData getOuterType() {
			return NdFavoriteData.this;
		}
	}

	public NdFavoriteData(byte[] array) {
		super(array);
	}

	@Override
	void parseData(NetReader reader) {
		// A leading 0 means no body: pageInfo and entryList then stay null, not empty.
		if (reader.readInt() != 0) {
			reader.recordBegin();
			if (reader.readInt() != 0) {
				reader.recordBegin();
				pageInfo = new Pagination();
				// The pagination fields must be read in this order: recordNum, pageSize,
				// pageIndex, pageNum.
				pageInfo.recordNum = reader.readInt();
				pageInfo.pageSize = reader.readInt();
				pageInfo.pageIndex = reader.readInt();
				pageInfo.pageNum = reader.readInt();
				reader.recordEnd();
			}
			entryList = new ArrayList<Entry>();
			final int count = reader.readInt();
			for (int i = 0; i < count; i++) {
				reader.recordBegin();
				Entry tmp = new Entry();
				// The six strings are read in wire order, so reordering these lines would shift
				// every field.
				tmp.bookID = reader.readString();
				tmp.bookName = reader.readString();
				tmp.authorName = reader.readString();
				tmp.cname = reader.readString();
				tmp.imageUrl = reader.readString();
				tmp.actionUrl = reader.readString();
				entryList.add(tmp);
				reader.recordEnd();
			}
			reader.recordEnd();
		}
	}

	@Override
	public String toString() {
		// With no page info the output starts with an empty line.
		StringBuilder sb = new StringBuilder(pageInfo == null ? "" : pageInfo.toString());
		sb.append("\n");
		if(entryList != null && !entryList.isEmpty()){
			for(Entry item : entryList){
				if(item != null){
					sb.append(item.toString());
					sb.append("\n");
				}
			}	
		}
		return sb.toString();
	}
}
