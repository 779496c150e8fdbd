/*
 * Defines the recharge request, action 120007, whose content serializes itself as a JSON object
 * with every value as a string.
 */
package com.elvedor.android.protocol.pay;

import com.elvedor.android.protocol.base.BaseRequestInfo;
import org.json.JSONObject;

public class RechargeRequestInfo extends BaseRequestInfo<RechargeRequestInfo.RechargeRequestContent> {

	/**
	 * The action id is written both to the request and to its header so the two agree.
	 */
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
				// Each value is put in as text, so a comma inside one stays in that value.
				JSONObject out = new JSONObject();
				out.put("PayType", "" + PayType);
				out.put("PayId", "" + PayId);
				out.put("UserID", "" + UserID);
				out.put("UserName", "" + UserName);
				out.put("Amount", "" + Amount);
				out.put("CardNumber", "" + CardNumber);
				out.put("CardPassword", "" + CardPassword);
				out.put("PhoneNumber", "" + PhoneNumber);
				out.put("BankCode", "" + BankCode);
				// Because each value is joined to "", a null field is sent as the text "null"
				// rather than omitted.
				reqStr = out.toString();
			} catch (Exception ex) {
				// Any failure while building the JSON makes toString return null instead of a
				// partial string.
				reqStr = null;
				ex.printStackTrace();
			}

			return reqStr;
		}
	}
}
