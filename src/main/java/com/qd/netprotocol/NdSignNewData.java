/*
 * Reads the sign-in rules as five fixed fields in order: caption, action url, rule text, a
 * show-flag int and a special title, with no count or record markers.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

/**
 * 获取签到规则
 */
public class NdSignNewData extends SuperByteNdData {

	private static final long serialVersionUID = 1L;
	public String caption;
	public String signactionurl;
	public String ruletext;
	public int isshowsign;
	public String specialtitle;

	public NdSignNewData(byte[] srcData) {
		super(srcData);
	}

	@Override
	void parseSpecificData(NetReader reader) {
		caption = reader.readString();
		signactionurl = reader.readString();
		ruletext = reader.readString();
		isshowsign = reader.readInt();
		specialtitle = reader.readString();
	}

}
