/*
 * Reads the user's sign-in status from a counted list of records. Each record holds a day index,
 * an enable flag and a coin string, and the values are exposed through getters.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

/**
 * 获取用户的签到详细情况
 */
public class NdSignDetailData extends BaseNdData {
	public static final int SIGN_DISABLE = 0;
	public static final int SIGN_ENABLE = 1;

	public static final int SIGNED_DAY_0 = 0;
	public static final int SIGNED_DAY_1 = 1;
	public static final int SIGNED_DAY_2 = 2;
	public static final int SIGNED_DAY_3 = 3;
	public static final int SIGNED_DAY_4 = 4;

	private static final int SIGNED_DAY_TOTAL = 5;

	private static final long serialVersionUID = 1L;

	private int index;
	private int enable;
	private String coinStr;

	public NdSignDetailData(byte[] srcData) {
		super(srcData);
	}

	@Override
	void parseData(NetReader reader) {
		if (reader != null) {
			int len = reader.readInt();
			
			// Each pass overwrites the same three fields, so only the last record's values remain.
			for (int i = 0; i < len; i++) {
				reader.recordBegin();
				int signIndex = reader.readInt();
				// Folds the day into a five-day cycle; for example, a raw 7 gives 7 % 5 = 2.
				index = signIndex % SIGNED_DAY_TOTAL;
				enable = reader.readInt();
				coinStr = reader.readString();
				reader.recordEnd();
			}
		}
	}

	public int getIndex() {
		return index;
	}

	public int getEnable() {
		return enable;
	}

	public String getCoinStr() {
		return coinStr;
	}
}
