/*
 * Response to claiming an invitation code: the body holds a status int followed by a jump URL
 * string, read in that order.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

/**
 * 领取邀请码返回的数据
 */
public class NdInvitationData extends SuperByteNdData {

	private static final long serialVersionUID = 1L;

	/** 领取状态 **/
	public int status;

	/** 跳转地址 **/
	public String actionUrl;

	/**
	 * Leaves status at 0 and actionUrl null when no bytes are parsed.
	 */
	public NdInvitationData() {
	}

	public NdInvitationData(byte[] array) {
		super(array);
	}

	@Override
	void parseSpecificData(NetReader reader) {
		status = reader.readInt();
		actionUrl = reader.readString();
	}
}
