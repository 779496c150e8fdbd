/*
 * Reads an optional sign-in toast: a nonzero count means one string follows.
 */
package com.qd.netprotocol;

import android.text.TextUtils;

import com.qd.netprotocol.netreader.NetReader;

/**
 * 签到提示信息
 */
public class NdSignData extends BaseNdData {

	private static final long serialVersionUID = 1L;

	public static final int SIGN_DAY_1 = 1;
	public static final int SIGN_DAY_2 = 2;
	public static final int SIGN_DAY_3 = 3;
	public static final int SIGN_DAY_4 = 4;
	public static final int SIGN_DAY_5 = 5;

	private String toastText;

	public NdSignData(byte[] srcData) {
		super(srcData);
	}

	@Override
	void parseData(NetReader reader) {

		int len = reader.readInt();
		if (len != 0) {
			toastText = reader.readString();
		}
		// TextUtils.isEmpty covers both null and zero-length text, so a count of 0 also sets this
		// state.
		if (TextUtils.isEmpty(toastText)) {
			// 没有提示文字时标记为数据错误
			resultState = 10001;
		}
	}

	public String getToastText() {
		return toastText;
	}

}
