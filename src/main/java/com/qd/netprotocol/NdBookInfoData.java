/*
 * Reads one book's id, name and resource type from a reply, but only when a leading int flag is
 * nonzero. Otherwise the fields keep their defaults, null and 0.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

public class NdBookInfoData extends BaseNdData{

    private static final long serialVersionUID = 1L;

    public String bookId;
	public String bookName;
	public int resType;
	
	public NdBookInfoData(byte[] aData) {		
		super(aData);
	}
	
	@Override
	void parseData(NetReader aReader) {
		int flag = aReader.readInt();
		if(flag != 0) {
			aReader.recordBegin();
			// The 64-bit id is kept as its decimal string.
			bookId = aReader.readInt64() + "";
			bookName = aReader.readString();
			resType = aReader.readInt();
			aReader.recordEnd();
		}
	}
}
