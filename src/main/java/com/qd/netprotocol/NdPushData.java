/*
 * Decodes a push-message response: a leading count decides whether one message record follows, and
 * its fields are read in order into public strings.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

/**
 * <ul>
 * 消息推送请求
 * </ul>
 */
public class NdPushData extends BaseNdData {

	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String url;
	public String content;
	public String timeInterval;

	public NdPushData(byte[] srcData) {
		super(srcData);
	}

	@Override
	void parseData(NetReader reader) {
		// 如果有一条消息
		int msgNum = reader.readInt();
		if (msgNum != 0) {
			reader.recordBegin();
			// The 64-bit id, and later the int interval, are stored as decimal strings; when the
			// count is 0 every field stays null.
			id = reader.readInt64() + "";
			title = reader.readString();
			url = reader.readString();
			content = reader.readString();
			// 消息的推送时间间隔
			timeInterval = reader.readInt() + "";
			reader.recordEnd();
		}
	}

}
