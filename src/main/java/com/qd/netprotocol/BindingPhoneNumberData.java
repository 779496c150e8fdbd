/*
 * Decodes the result of binding a phone number: a success flag, a message, a gift coin count and
 * its message, and a button link and title, read in that fixed order.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

public class BindingPhoneNumberData extends SuperByteNdData
{
	private static final long serialVersionUID = 1L;
	/** 服务端修改标志 */
	public boolean modifyState;
	/** 服务端返回的信息 */
	public String message;
	/** 获得的赠送代金券，如果为0，则无弹窗*/
	public int gainGiftCoin;
	/** 获赠代金券提示信息*/
	public String giftCoinMessage;

	public String btnHref;
	public String btnTitle;

	public BindingPhoneNumberData(final byte[] ndDataBlock)
	{
		super(ndDataBlock);
	}
	
	/*************
	 * 这里解析数据--借助Netreader工具解析顺序数据
	 *************/
	@Override
	void  parseSpecificData(NetReader netReader)
	{
		// The flag arrives as an int, and parseBoolean maps only 1 to true.
		modifyState = parseBoolean(netReader.readInt() + "");
		message = netReader.readString();
		// A value of 0 means no gift dialog is shown, so the gift message may then be unused.
		gainGiftCoin = netReader.readInt();
		giftCoinMessage = netReader.readString();

		btnHref = netReader.readString();
		btnTitle = netReader.readString();
	}

}
