/*
 * Decodes a paged list of monthly-ticket records. parseData reads an existence flag, an optional
 * four-int pagination record, and then a count of entry records. Each entry holds a name, a ticket
 * count, an image, an add time and an action link. Entries are inner instances tied to this
 * object, and toString prints pagination followed by one line per entry.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class NdMonthTicketData extends BaseNdData {
	
	private static final long serialVersionUID = 1L;

	public NdMonthTicketData(byte[] srcData) {
		super(srcData);
	}
	
	/**
	 * Non-static, so each Entry is created through, and holds a reference to, its
	 * NdMonthTicketData instance.
	 */
	public class Entry {
		public String resName, resImg, addTime;
		public int ticketCount;
		public String actionUrl;
		
		/**
		 * hashCode and equals both use addTime, resName and ticketCount; the image and action link
		 * do not affect identity.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((addTime == null) ? 0 : addTime.hashCode());
			result = prime * result + ((resName == null) ? 0 : resName.hashCode());
			result = prime * result + ticketCount;
			return result;
		}
		
		@Override
		public boolean equals(Object obj) {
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
			if (resName == null) {
				if (other.resName != null)
					return false;
			} else if (!resName.equals(other.resName))
				return false;
			if (ticketCount != other.ticketCount)
				return false;
			return true;
		}
		
		@Override
		public String toString() {
			return "resName: " + resName + ", ticketCount: " + ticketCount 
					+ ", resImg: " + resImg + ", addTime: " + addTime
					+  ", actionUrl: " + actionUrl;
		}

		private NdMonthTicketData getOuterType() {
			return NdMonthTicketData.this;
		}
	}
	
	public ArrayList<Entry> entryList;
	public Pagination pageInfo;

	@Override
	void parseData(NetReader netReader) {
		int nExsitStatus = netReader.readInt();

		// Zero means nothing follows, and both public fields stay null.
		if (nExsitStatus == 0) {
			return;
		}
		netReader.recordBegin();

		// A nonzero value only signals that a pagination record follows; the count itself is not
		// used further.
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
		
		recordCount = netReader.readInt();
		// Created even for a zero count, so after a nonzero flag it is never null.
		entryList = new ArrayList<Entry>();
		for (int i = 0; i < recordCount; i++) {
			netReader.recordBegin();
			Entry entry = new Entry();
			entry.resName = netReader.readString();
			// The ticket count is sent as text and converted with the base parseInt.
			entry.ticketCount = parseInt(netReader.readString());
			entry.resImg = netReader.readString();
			entry.addTime = netReader.readString();
			entry.actionUrl = netReader.readString();
			entryList.add(entry);
			netReader.recordEnd();
		}

		netReader.recordEnd();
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
