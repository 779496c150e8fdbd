/*
 * Holds a purchase reply: after a nonzero existence flag, parseData reads a download URL string
 * with no record markers around it.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

/**
 * 购买返回数据
 */
public class NdPurchaseData extends BaseNdData {

	private static final long serialVersionUID = 1L;
	
	public String downloadUrl;

    public NdPurchaseData() {
		super();
	}

	public NdPurchaseData(byte[] srcData) {
		super(srcData);
	}

	@Override
	void parseData(NetReader netReader) {
		int nExsitStatus = netReader.readInt();

		if (nExsitStatus == 0) {
			return;
		}
		
		downloadUrl = netReader.readString();
	}

}
