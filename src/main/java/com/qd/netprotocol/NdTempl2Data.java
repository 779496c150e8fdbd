package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Paged list of the second meta-detail template: up to six text lines, an image and a link per
 * entry, with a button under the list.
 */
public class NdTempl2Data extends BaseNdData {

	private static final long serialVersionUID = 1L;

	public BaseNdData.Pagination pageInfo;

	public ArrayList<Entry> entryList;

	/** 底部按钮文字 */
	public String btnTitle;

	/** 底部按钮链接 */
	public String btnUrl;

	public class Entry {

		public String ctt_1;
		public String ctt_2;
		public String ctt_3;
		public String ctt_4;
		public String ctt_5;
		public String ctt_6;
		public String imageUrl;
		public String actionUrl;

		/**
		 * Entries with the same text are the same entry, so a page pulled again adds no duplicates.
		 */
		@Override
		public int hashCode() {
			return toString().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Entry && toString().equals(obj.toString());
		}

		@Override
		public String toString() {
			StringBuilder result = new StringBuilder();
			result.append("ctt_1: ").append(ctt_1);
			result.append(", ctt_2: ").append(ctt_2);
			result.append(", ctt_3: ").append(ctt_3);
			result.append(", ctt_4: ").append(ctt_4);
			result.append(", ctt_5: ").append(ctt_5);
			result.append(", ctt_6: ").append(ctt_6);
			result.append(", imageUrl: ").append(imageUrl);
			result.append(", actionUrl: ").append(actionUrl);
			return result.toString();
		}
	}

	public NdTempl2Data(byte[] array) {
		super(array);
	}

	@Override
	void parseData(NetReader reader) {
		// Same layout as the favourites list: a body flag, an optional pagination record, the
		// entries, then the button.
		if (reader.readInt() != 0) {
			reader.recordBegin();
			if (reader.readInt() != 0) {
				reader.recordBegin();
				pageInfo = new Pagination();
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
				tmp.ctt_1 = reader.readString();
				tmp.ctt_2 = reader.readString();
				tmp.ctt_3 = reader.readString();
				tmp.ctt_4 = reader.readString();
				tmp.ctt_5 = reader.readString();
				tmp.ctt_6 = reader.readString();
				tmp.imageUrl = reader.readString();
				tmp.actionUrl = reader.readString();
				entryList.add(tmp);
				reader.recordEnd();
			}
			btnTitle = reader.readString();
			btnUrl = reader.readString();
			reader.recordEnd();
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(pageInfo == null ? "" : pageInfo.toString());
		sb.append(", btnTitle: ").append(btnTitle).append(", btnUrl: ").append(btnUrl).append("\n");
		if (entryList != null) {
			for (Entry item : entryList) {
				sb.append(item).append("\n");
			}
		}
		return sb.toString();
	}
}
