/*
 * Decodes the urge-update records. An outer presence count comes first; if it is nonzero, one
 * record follows holding an optional pagination block and a counted list of entries. Each level is
 * wrapped in recordBegin and recordEnd, and the outer recordEnd must come after the entry loop.
 * toString prints the page info line, then one line for each non-null entry.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/** 催更更新
 */
public class NdUrgeUpdateData extends BaseNdData {
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * 分页信息
	 */
	public Pagination pageInfo;
	
	/**
	 * 催更记录列表
	 */
	public ArrayList<Entry> entryList;

	/** <ul>
	 * <li>2 进制数据格式</li>
	 * </ul>
	 * @param srcData 2进制数据
	 */
	public NdUrgeUpdateData(byte[] srcData) {
		super(srcData);

	}
	@Override
	void parseData(NetReader reader) {
		// A null reader leaves pageInfo and entryList null.
		if (reader == null) {
			return;
		}
		
		int len = reader.readInt();
		// When the outer count is 0, nothing else is read and both fields stay null.
		if (len != 0) {
			reader.recordBegin();
			// 分页信息
			len = reader.readInt();
			// A zero count skips pagination, leaving pageInfo null while the entries are still
			// read.
			if (len != 0) {
				reader.recordBegin();
				pageInfo = new Pagination();
				pageInfo.recordNum = reader.readInt();
				pageInfo.pageSize = reader.readInt();
				pageInfo.pageIndex = reader.readInt();
				pageInfo.pageNum = reader.readInt();
				reader.recordEnd();
			}
			// 记录列表
			len = reader.readInt();
			// Created even for zero entries, so it is empty rather than null whenever the outer
			// record exists.
			entryList = new ArrayList<Entry>();
			for (int i = 0; i < len; i++) {
				reader.recordBegin();
				Entry entry = new Entry();
				entry.resName = reader.readString();			// 名称
				entry.resImg = reader.readString();		// 图片地址
				entry.content = reader.readString();			// 内容
				entry.addTime = reader.readString();			// 添加时间
				entry.actionUrl = reader.readString();			// 跳转地址
				entryList.add(entry);
				reader.recordEnd();
			}
			reader.recordEnd();
		}
	}
	
	/**
	 * Non-static inner class, so each Entry keeps a reference to its NdUrgeUpdateData.
	 */
	public class Entry {
		/**
		 * 名称
		 */
		public String resName;
		/**
		 * 地址
		 */
		public String resImg;
		/** 内容*/
		public String content;
		/**添加时间**/
		public String addTime;
		/**跳转地址**/
		public String actionUrl;
		
		/**
		 * Uses the same three fields as equals, so equal entries get equal hash codes.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((addTime == null) ? 0 : addTime.hashCode());
			result = prime * result + ((content == null) ? 0 : content.hashCode());
			result = prime * result + ((resName == null) ? 0 : resName.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			// Entries match on addTime, content and resName only. resImg and actionUrl are
			// ignored, so two entries that differ only in image or link are equal.
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Entry other = (Entry) obj;
			if (addTime == null) {
				if (other.addTime != null)
					return false;
			} else if (!addTime.equals(other.addTime))
				return false;
			if (content == null) {
				if (other.content != null)
					return false;
			} else if (!content.equals(other.content))
				return false;
			if (resName == null) {
				if (other.resName != null)
					return false;
			} else if (!resName.equals(other.resName))
				return false;
			return true;
		}
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("resName: ").append(resName)
				.append(", resImg: ").append(resImg)
				.append(", content: ").append(content)
				.append(", addTime: ").append(addTime)
				.append(", actionUrl: ").append(actionUrl)
				;
			return sb.toString();
		}

		/**
		 * Returns the enclosing instance that this inner class holds.
		 */
		private NdUrgeUpdateData getOuterType() {
			return NdUrgeUpdateData.this;
		}
		
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Output begins with an empty line when there is no page info.
		sb.append(pageInfo == null ? "" : pageInfo.toString()).append("\n");;
		if (entryList == null || entryList.isEmpty()) {
			return sb.toString();
		}
		for (Entry item : entryList) {
			if (item == null) {
				continue;
			}
			sb.append(item.toString()).append("\n");
		}
		return sb.toString();
	}
}
