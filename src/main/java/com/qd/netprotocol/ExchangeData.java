/*
 * Decodes a points-exchange reply from a byte payload. parseSpecificData reads a message and a
 * status, then three optional blocks in a fixed order: exchange, cash and recharge. Each block
 * starts with an int count; a positive count means one record follows, bracketed by recordBegin
 * and recordEnd, and fills the matching nested holder, while zero leaves that holder null. Every
 * read advances the same reader, so the field order must match the payload byte for byte.
 */
package com.qd.netprotocol;

import android.text.TextUtils;

import com.qd.netprotocol.netreader.NetReader;
import com.qd.smreaderlib.util.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 积分兑换
 *
 */
public class ExchangeData extends SuperByteNdData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Message; //消息提示
	public int Status;
	public ExchangeMessage ExchangeMsg; // 兑换实体
	public CashMessage CashMsg; // 提现实体
	public RechargeMessage RechargeMsg; //充值实体
	
	public ExchangeData(byte[] byteDatas) {
		super(byteDatas);
	}
	@Override
	void parseSpecificData(NetReader netReader) {
		Message = netReader.readString();
		Status = netReader.readInt();
		// Only one record is read when count is positive, whatever its value; zero or negative
		// skips the block and leaves ExchangeMsg null.
		int count = netReader.readInt(); 
		if (count > 0) {
			// recordBegin and recordEnd must stay paired around exactly the reads of this block.
			netReader.recordBegin();
			ExchangeMsg = new ExchangeMessage();
			ExchangeMsg.Unit = netReader.readString();
			ExchangeMsg.UnitAmount = netReader.readInt();
			ExchangeMsg.ExchangeUnit = netReader.readString();
			ExchangeMsg.ExchangePrice = netReader.readInt();
			// Balance arrives as text. It is kept in a local and parsed only after Href is read,
			// so the reads stay in payload order and a parse failure cannot skip a field.
			String balance = netReader.readString();
			ExchangeMsg.Href = netReader.readString();
			try {
				// On text that is not a number, such as an empty string, the exception is printed
				// and Balance keeps its default 0.
				ExchangeMsg.Balance = Float.valueOf(balance);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			netReader.recordEnd();
		}
		
		count = netReader.readInt();
		if (count > 0) {
			netReader.recordBegin();
			CashMsg = new CashMessage();
			CashMsg.GiveTime = netReader.readString();
			CashMsg.MinCashPrice = netReader.readInt();
			// In this block the balance string comes before Tips and Href, unlike the exchange
			// block's layout.
			String balance = netReader.readString();
			CashMsg.Tips = netReader.readString();
			CashMsg.Href = netReader.readString();
			try {
				CashMsg.Balance = Float.valueOf(balance);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			netReader.recordEnd();
		}
		
		count = netReader.readInt();
		if (count > 0) {
			netReader.recordBegin();
			RechargeMsg = new RechargeMessage();
			RechargeMsg.GiveTime = netReader.readString();
			RechargeMsg.RechargePrice = netReader.readInt();
			// Same layout as the cash block, with the recharge price in place of the minimum cash
			// amount.
			String balance = netReader.readString();
			RechargeMsg.Tips = netReader.readString();
			RechargeMsg.Href = netReader.readString();
			try {
				RechargeMsg.Balance = Float.valueOf(balance);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			netReader.recordEnd();
		}
	}
	
	/**
	 * Holds the exchange block; parseSpecificData fills its fields straight from the reader.
	 */
	public static class ExchangeMessage extends Args {
		private static final long serialVersionUID = 1L;
		public String Unit;
		public int UnitAmount; //  兑换数量
		public String ExchangeUnit;
		public int ExchangePrice; // 充值数量
		public float Balance; // 余额
		public String Href;
		
		@Override
		public String toString() {
			return "ExchangeMessage [Unit=" + Unit + ", UnitAmount="
					+ UnitAmount + ", ExchangeUnit=" + ExchangeUnit
					+ ", ExchangePrice=" + ExchangePrice + ", Balance="
					+ Balance + ", Href=" + Href + "]";
		}
	}
	
	public static class RechargeMessage extends Args {
		private static final long serialVersionUID = 1L;
		public String GiveTime;
		public int RechargePrice; // 充值价格
		public String Tips;
		public float Balance; // 余额
		public String Href;
		
		@Override
		public String toString() {
			return "CashMessage [GiveTime=" + GiveTime + ", RechargePrice="
					+ RechargePrice + ", Tips=" + Tips + ", Balance="
					+ Balance + ", Href=" + Href + "]";
		}
	}
	
	public static class CashMessage extends Args {
		private static final long serialVersionUID = 1L;
		public String GiveTime;
		public int MinCashPrice; // 最小提现金额
		public String Tips;
		public float Balance; // 余额
		public String Href;
		
		@Override
		public String toString() {
			return "CashMessage [GiveTime=" + GiveTime + ", MinCashPrice="
					+ MinCashPrice + ", Tips=" + Tips + ", Balance=" + Balance
					+ ", Href=" + Href + "]";
		}
	}
	
	/**
	 * Turns a date-time string into epoch milliseconds. Slashes become dashes, then the text is
	 * parsed with the pattern below in the device locale; an empty input or a parse failure
	 * returns 0.
	 */
	private long getTime(String dateStr) {
		long time = 0;
		try {
			if (!TextUtils.isEmpty(dateStr)) {
				dateStr = dateStr.replace('/', '-');
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
				if (simpleDateFormat.parse(dateStr) != null) {
					time = simpleDateFormat.parse(dateStr).getTime();
				}
			}
		} catch (ParseException e) {
			Logger.error(e);
		}
		return time;
	}
	
	/**
	 * Converts a count of seconds to milliseconds, capped at 5 seconds: 8 gives 5000, 3 gives
	 * 3000.
	 */
	private long getDuration(int timer){
		long duration = 0;
		if (timer > 5) {
			timer = 5;
		}
		duration = timer * 1000L;
		return duration;
	}
}
