/*
 * Decodes a paged list of payment records. parseData reads an existence flag and an optional
 * pagination record of four ints. It then reads, for each record, the book id, book name, sub
 * name, order price, pay time, action link and yesterPrice. Prices arrive as text and are
 * converted with parseFloat.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class NdPaymentData extends BaseNdData {

	private static final long serialVersionUID = 1L;

	public NdPaymentData(byte[] srcData) {
		super(srcData);
	}
	
	/**
	 * resType and accType are declared but not filled by parseData.
	 */
	public class Entry {
		public String bookID, bookName, subName, payTime;
		public float orderPrice, yesterPrice;
		public String actionUrl;
		public int resType;
		public String accType;
		
		/**
		 * The hash mixes bookID, bookName, payTime and subName, with each null counting as 0.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((bookID == null) ? 0 : bookID.hashCode());
			result = prime * result + ((bookName == null) ? 0 : bookName.hashCode());
			result = prime * result + ((payTime == null) ? 0 : payTime.hashCode());
			result = prime * result + ((subName == null) ? 0 : subName.hashCode());
			return result;
		}
		
		/**
		 * Two entries are equal when their bookID values match, with null matching null; no other
		 * field is compared.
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
			if (bookID == null) {
				if (other.bookID != null)
					return false;
			} else if (!bookID.equals(other.bookID))
				return false;
			return true;
		}
		
		@Override
		public String toString() {
			return "bookID: " + bookID + ", bookName: " + bookName + ", subName: " + subName 
					+ ", orderPrice: " + orderPrice + ", payTime: " + payTime 
					+ ", actionUrl: " + actionUrl + ", yesterPrice" + yesterPrice;
		}

		private NdPaymentData getOuterType() {
			return NdPaymentData.this;
		}
	}
	
	public ArrayList<Entry> entryList;
	public Pagination pageInfo;

	@Override
	void parseData(NetReader netReader) {
		int nExsitStatus = netReader.readInt();

		// Zero ends parsing with entryList and pageInfo left null.
		if (nExsitStatus == 0) {
			return;
		}
		netReader.recordBegin();

		// A nonzero count means one pagination record follows, read as recordNum, pageSize,
		// pageIndex, pageNum.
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
		entryList = new ArrayList<Entry>();
		// Seven reads per record in a fixed order; reordering them would assign each later value
		// to the wrong field.
		for (int i = 0; i < recordCount; i++) {
			netReader.recordBegin();
			Entry entry = new Entry();
			entry.bookID = netReader.readString();
			entry.bookName = netReader.readString();
			entry.subName = netReader.readString();
			// Prices are text on the wire and are converted to float by the base parseFloat.
			entry.orderPrice = parseFloat(netReader.readString());
			entry.payTime = netReader.readString();
			entry.actionUrl = netReader.readString();
			entry.yesterPrice = parseFloat(netReader.readString());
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
