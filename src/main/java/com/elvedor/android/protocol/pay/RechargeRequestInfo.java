package com.elvedor.android.protocol.pay;

import com.elvedor.android.protocol.base.BaseRequestInfo;
import com.qd.smreaderlib.util.JsonUtils;

/**
 * Recharge request, action 120007, set on both the request and its header.
 */
public class RechargeRequestInfo extends BaseRequestInfo<RechargeRequestInfo.RechargeRequestContent> {

	public RechargeRequestInfo() {
		Content = new RechargeRequestContent();
		ActionID = 120007;
		RequestHeader.mActionID = 120007;
	}

	/**
	 * 充值
	 */
	public class RechargeRequestContent extends RequestContent {

		private static final long serialVersionUID = 1L;
		/**
		 * 充值金额。
		 */
		public double Amount = 50;

		@Override
		public String toString() {

			String reqStr;
			try {
				String out = "PayType:" + PayType + "," + "PayId:" + PayId + "," + "UserID:" + UserID + ","
						+ "UserName:" + UserName + "," + "Amount:" + Amount + "," + "CardNumber:"
						+ CardNumber + "," + "CardPassword:" + CardPassword + "," + "PhoneNumber:"
						+ PhoneNumber + "," + "BankCode:" + BankCode;
				reqStr = JsonUtils.parseKeyValues(out, ",").toString();
			} catch (Exception ex) {
				reqStr = null;
				ex.printStackTrace();
			}

			return reqStr;
		}
	}
}
