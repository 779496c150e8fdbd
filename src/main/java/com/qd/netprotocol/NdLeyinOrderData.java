/*
 * Parses an order list response: an optional pagination record, then a count-prefixed list of
 * order entries, each read as its own record of ten strings. The numeric fields arrive as strings
 * and are converted with BaseNdData's parse helpers. Entry equality and hash use only orderNumber,
 * resID and resName. toString prints the page info and then one line per non-null entry.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class NdLeyinOrderData extends BaseNdData {

	private static final long serialVersionUID = 1L;

	public BaseNdData.Pagination pageInfo;

	public ArrayList<Entry> entryList;

	/**
	 * A non-static inner class holding a reference to its outer NdLeyinOrderData; only
	 * orderNumber, resID and resName take part in equality.
	 */
	public class Entry {

		public String resImg;
		public String orderNumber;
		public String resName;
		public long resID;
		public int orderCount;
		public String orderStatus;
		public int OrderCoin;
		public float OrderPrice;
		public String ActionUrl;
		public String ndAction;

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((orderNumber == null) ? 0 : orderNumber.hashCode());
			// Folds the 64-bit resID into an int by XOR-ing its high and low halves: 0x100000002
			// gives 1 ^ 2 = 3.
			result = prime * result + (int) (resID ^ (resID >>> 32));
			result = prime * result + ((resName == null) ? 0 : resName.hashCode());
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
			if (orderNumber == null) {
				if (other.orderNumber != null) {
					return false;
				}
			} else if (!orderNumber.equals(other.orderNumber)) {
				return false;
			}
			if (resID != other.resID) {
				return false;
			}
			if (resName == null) {
				if (other.resName != null) {
					return false;
				}
			} else if (!resName.equals(other.resName)) {
				return false;
			}
			return true;
		}

		@Override
		public String toString() {
			StringBuffer result = new StringBuffer();
			result.append("resImg: ").append(resImg);
			result.append(", orderNumber: ").append(orderNumber);
			result.append(", resName: ").append(resName);
			result.append(", resID: ").append(resID);
			result.append(", orderCount: ").append(orderCount);
			result.append(", orderStatus: ").append(orderStatus);
			result.append(", OrderCoin: ").append(OrderCoin);
			result.append(", OrderPrice: ").append(OrderPrice);
			result.append(", ActionUrl: ").append(ActionUrl);
			result.append(", ndAction:").append(ndAction);
			return result.toString();
		}

		private NdLeyinOrderData getOuterType() {
			return NdLeyinOrderData.this;
		}
	}

	public NdLeyinOrderData(byte[] array) {
		super(array);
	}

	@Override
	void parseData(NetReader reader) {
		// A leading 0 means no body, leaving pageInfo and entryList null.
		if (reader.readInt() != 0) {
			reader.recordBegin();
			if (reader.readInt() != 0) {
				reader.recordBegin();
				pageInfo = new BaseNdData.Pagination();
				pageInfo.recordNum = reader.readInt();
				pageInfo.pageSize = reader.readInt();
				pageInfo.pageIndex = reader.readInt();
				pageInfo.pageNum = reader.readInt();
				reader.recordEnd();
			}
			final int count = reader.readInt();
			entryList = new ArrayList<Entry>();
			// As in NdFavoriteData, each entry is read as its own record, opened with recordBegin
			// and closed with recordEnd.
			for (int i = 0; i < count; i++) {
				reader.recordBegin();
				Entry tmp = new Entry();
				tmp.resImg = reader.readString();
				tmp.orderNumber = reader.readString();
				tmp.resName = reader.readString();
				// resID, orderCount, OrderCoin and OrderPrice are sent as strings and converted
				// here, so their positions among the ten strings must stay fixed.
				tmp.resID = BaseNdData.parseLong(reader.readString());
				tmp.orderCount = BaseNdData.parseInt(reader.readString());
				tmp.orderStatus = reader.readString();
				tmp.OrderCoin = BaseNdData.parseInt(reader.readString());
				tmp.OrderPrice = BaseNdData.parseFloat(reader.readString());
				tmp.ActionUrl = reader.readString();
				tmp.ndAction = reader.readString();
				entryList.add(tmp);
				reader.recordEnd();
			}
			reader.recordEnd();
		}
	}

	@Override
	public String toString() {
		// Same layout as NdFavoriteData.toString: page info or an empty line, then each non-null
		// entry on its own line.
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
