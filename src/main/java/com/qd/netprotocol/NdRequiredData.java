/*
 * Response type whose parseData reads nothing from the reader, so it has no fields to fill.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

public class NdRequiredData extends BaseNdData {

	private static final long serialVersionUID = 1L;

	public NdRequiredData() {
		super();
	}

	public NdRequiredData(byte[] srcData) {
		super(srcData);
	}

	@Override
	void parseData(NetReader reader) {
		// 无用户数据
	}

}
