/*
 * Reads one string from the response and turns it into the boolean result through parseBoolean.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

/**
 * <ul>
 * 基于2进制,有一个boolean字段的数据结果
 * </ul>
 */
public class NdResultData extends BaseNdData {

	private static final long serialVersionUID = 1L;

	/**
	 * 返回数据的结果:true-成功
	 */
	public boolean result;

	/**
	 * 结果字符串,用户返回错误时的错误消息
	 */
	public String resultMessage;

	public NdResultData() {
		super();
	}

	public NdResultData(byte[] srcData) {
		super(srcData);
	}

	@Override
	void parseData(NetReader reader) {
		String resultStr = reader.readString();
		result = parseBoolean(resultStr);
		// The same string also serves as the error text. It is kept in resultMessage only on
		// failure, so resultMessage stays null on success.
		if (!result) {
			resultMessage = resultStr;
		}
	}

	@Override
	public String toString() {
		return "result: " + result;
	}

}
