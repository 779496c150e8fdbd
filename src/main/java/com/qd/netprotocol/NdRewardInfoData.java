package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

/**数据格式：打赏信息（字符串）
 * <br>结构以2进制数据表示,格式为：</br>
 * <pre>
 * ------------------------
 *  字段                   类型
 * ------------------------
 *  用户名                  字符串
 * ------------------------
 *  平台币                  字符串
 * ------------------------
 *  支付人数                字符串
 * ------------------------
 *  头像url                字符串  
 * -------------------------
 * </pre>
 */
public class NdRewardInfoData extends BaseNdData {

	private static final long serialVersionUID = 1L;
	
	/**用户名 */
	public String userName;
	/** 平台币 */
	public String coin;
	/** 支付人数 */
	public String payNum;
	/** 头像地址*/
	public String imgUrl;
	public NdRewardInfoData(byte[] srcData) {
		super(srcData);
	}

	@Override
	void parseData(NetReader reader) {
		// A leading non-zero count means one reward record follows; with zero all four fields stay
		// null.
		if (reader.readInt() != 0) {
			// Field order must match the wire layout in the class comment: name, coin, payer
			// count, avatar url.
			userName = reader.readString();
			coin = reader.readString();
			payNum = reader.readString();
			imgUrl = reader.readString();
		}
	}

}
