/*
 * Frame info response whose body is parsed entirely by the frame-list parser inherited from
 * AbstractNdFrameData.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

/**
 * 通用框架信息协议
 */
public class NdFrameInfoData extends AbstractNdFrameData {

	private static final long serialVersionUID = 1L;

	public NdFrameInfoData(byte[] array) {
		super(array);
	}

	@Override
	void parseSpecificData(NetReader reader) {
		parseFrameListData(reader);
	}
}
