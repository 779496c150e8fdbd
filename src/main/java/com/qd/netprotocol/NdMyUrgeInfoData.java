/*
 * Decodes an urge-info page. After a nonzero flag, one record supplies a header string, a span
 * string, a comma-separated list of reveal/urge pairs and a footer. Each compound string is split,
 * and it becomes an object only when enough parts are present.
 */
package com.qd.netprotocol;

import android.text.TextUtils;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class NdMyUrgeInfoData extends BaseNdData {
	
	private static final long serialVersionUID = 1L;
	
	public class Head {
		public String title, urgeInfo;
		public float coins;
		
		@Override
		public String toString() {
			return "title: " + title + ", coins:" + coins + ", urgeInfo:" + urgeInfo;
		}
	}
	
	public class Span {
		public String title, url;
		
		@Override
		public String toString() {
			return "title: " + title + ", url:" + url;
		}
	}
	
	public class Entry {
		public int reveal, urge;
		
		@Override
		public String toString() {
			return "reveal: " + reveal + ", urge:" + urge;
		}
	}
	
	public Head head;
	public Span span;
	public ArrayList<Entry> entryList;
	public String footer;

	public NdMyUrgeInfoData(byte[] srcData) {
		super(srcData);
	}

	@Override
	void parseData(NetReader netReader) {
		int nExsitStatus = netReader.readInt();

		if (nExsitStatus == 0) {
			return;
		}
		netReader.recordBegin();

		String str = netReader.readString();
		if (!TextUtils.isEmpty(str)) {
			String[] strArr = split(str);
			// Fewer than three parts leaves head null; the second part becomes coins through
			// parseFloat.
			if (strArr != null && strArr.length >= 3) {
				head = new Head();
				head.title = strArr[0];
				head.coins = parseFloat(strArr[1]);
				head.urgeInfo = strArr[2];
			}
		}
		
		str = netReader.readString();
		if (!TextUtils.isEmpty(str)) {
			String[] strArr = split(str);
			// span needs at least two parts, otherwise it stays null.
			if (strArr != null && strArr.length >= 2) {
				span = new Span();
				span.title = strArr[0];
				span.url = strArr[1];
			}
		}

		str = netReader.readString();
		if (!TextUtils.isEmpty(str)) {
			// Each comma-separated item is split again on a pipe into reveal, then urge; an item
			// with fewer than two parts is skipped, so the list can end up empty but non-null.
			String[] totalArr = split(str, ",");
			if (totalArr != null && totalArr.length > 0) {
				entryList = new ArrayList<Entry>(totalArr.length);
				for (String entryStr : totalArr) {
					if (!TextUtils.isEmpty(entryStr)) {
						String[] strArr = split(entryStr, "\\|");
						if (strArr != null && strArr.length >= 2) {
							Entry entry = new Entry();
							entry.reveal = parseInt(strArr[0]);
							entry.urge = parseInt(strArr[1]);
							entryList.add(entry);
						}
					}
				}
			}
		}
		footer = netReader.readString();
		
		netReader.recordEnd();
	}
	
	@Override
	public String toString() {
		// Parts that were not built print as **.
		return "title: " + (head == null ? "**" : head) + ", span: " + (span == null ? "**" : span) 
				+ ", entryList: " + (entryList == null ? "**" : entryList) + ", footer: " + footer;
	}

}
