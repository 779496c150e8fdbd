/*
 * Decodes a single ticket page: after a nonzero existence flag it reads one record holding a
 * header string that is split into title and url, then a content string and a footer string.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

public class NdMyTicketData extends BaseNdData {

	private static final long serialVersionUID = 1L;
	
	public class Head {
		public String title, url;
		
		@Override
		public String toString() {
			return "title: " + title + ", url:" + url;
		}
	}
	
	public Head head;
	public String content, footer;

	public NdMyTicketData(byte[] srcData) {
		super(srcData);
	}

	@Override
	void parseData(NetReader netReader) {
		int nExsitStatus = netReader.readInt();

		if (nExsitStatus == 0) {
			return;
		}
		netReader.recordBegin();

		// head is created whenever data exists; with fewer than two split parts, its title and url
		// stay null.
		head = new Head();
		String[] strArr = split(netReader.readString());
		if (strArr != null && strArr.length >= 2) {
			head.title = strArr[0];
			head.url = strArr[1];
		}
		content = netReader.readString();
		footer = netReader.readString();
		
		netReader.recordEnd();
	}
	
	@Override
	public String toString() {
		return "head: " + (head == null ? "**" : head) + ", content: " + content + ", footer: " + footer;
	}

}
