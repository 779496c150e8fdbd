/*
 * Decodes the sign-in calendar: a counted list of per-day records, followed by the make-up count
 * and four strings for captions, the link and the tip. The trailing fields are read whether or not
 * any day records were present. Each day record is bracketed by recordBegin and recordEnd, and its
 * six fields are read in a fixed order.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * 1. 签到日历
 * <br>
 * 2.补签卡补签
 */
public class NdSignCalendarData extends SuperByteNdData {
	private static final long serialVersionUID = 1L;

	/**
	 * 签到记录
	 */
	public ArrayList<SignDateInfo> mDateSignInfo;
	/**
	 * 用户可以补签的次数
	 */
	public int retroactivecardnum;
	/**
	 * 斜线左侧文字
	 */
	public String leftCaption;
	/**
	 * 斜线右侧文字
	 */
	public String rightCaption;
	/**
	 * 斜线点击跳转的链接
	 */
	public String rightCaptionAction;
	/**
	 * 补签次数提示
	 */
	public String retroactiveCardNumTip;

	/** 2进制数据结构,如果为原始数据,可在构造数据时进行解析 */
	public NdSignCalendarData(byte[] srcData) {
		super(srcData);
	}

	@Override
	void parseSpecificData(NetReader reader) {
		int fLen = reader.readInt();
		// With a count of 0 or less, the list stays null rather than empty, so readers of
		// mDateSignInfo must check for null.
		if (fLen > 0) {
			mDateSignInfo = new ArrayList<SignDateInfo>();
			for (int j = 0; j < fLen; j++) {
				reader.recordBegin();
				SignDateInfo signDateInfo = new SignDateInfo();
				signDateInfo.signDate = reader.readString();
				signDateInfo.signStatus = reader.readInt();
				signDateInfo.actionType = reader.readInt();
				signDateInfo.actionHref = reader.readString();
				signDateInfo.tip = reader.readString();
				signDateInfo.isShort = reader.readInt();
				mDateSignInfo.add(signDateInfo);
				reader.recordEnd();
			}
		}
		retroactivecardnum = reader.readInt();
		leftCaption = reader.readString();
		rightCaption = reader.readString();
		rightCaptionAction = reader.readString();
		retroactiveCardNumTip = reader.readString();
	}

	/**
	 * Plain holder for one day, filled only by parseSpecificData above.
	 */
	public static final class SignDateInfo {
		/**
		 * 签到日期
		 */
		public String signDate;
		/**
		 * signStatus=0 未签到 signStatus=1 已签到 signStatus=2
		 * 限免过度期：处理用户在限免过度期的签到状况。
		 */
		public int signStatus;
		/**
		 * actionType：1：跳转到签字板。0：跳转到actionHref所对应的链接。
		 */
		public int actionType;
		/**
		 * 链接
		 */
		public String actionHref;
		/**
		 * 礼包名称
		 */
		public String tip;
		/**
		 * 是否是连续签到 isShort=0 连续;isShort=1 不连续
		 */
		public int isShort;

	}
}
