/*
 * Decodes a sale-page response into two lists with a status and a tooltip between them.
 * parseSpecificData reads, in stream order, a count of desktop-sprite records, the status, the
 * tooltip, and then a count of reading records. After that it sets isVip from the login state
 * rather than from the stream. Both lists use the marker interface IMulityWMLInfo as their element
 * type, so either item class fits in them. Each record is bracketed by recordBegin and recordEnd,
 * and its fields must be read in exactly this order.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;
import com.qd.smreader.zone.session.LoginState;

import java.util.ArrayList;
import java.util.List;

public class NdSaleData extends SuperByteNdData {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays -1 until parseSpecificData has run.
	 */
	public int isVip = -1;
	/**
	 * 桌面精灵列表
	 */
	public List<IMulityWMLInfo> pandaMulityWMLInfos;
	/**
	 * 0:未结算,1:已结算,2,已消失
	 */
	public int status;
	/**
	 * 描述信息
	 */
	public String tooltip;
	/**
	 * 阅读列表
	 */
	public List<IMulityWMLInfo> readMulityWMLInfos;

	public NdSaleData(byte[] srcData) {
		super(srcData);
	}

	/**
	 * 未结算
	 */
	public static final int STATUS_UNCKECK = 0;

	/**
	 * 已结算
	 */
	public static final int STATUS_CHECKED = 1;

	/**
	 * 已消失,当所有内容均已消失
	 */
	public static final int STATUS_GONE = 2;

	/**
	 * Has no methods; it only lets the two item classes share one list element type.
	 */
	public interface IMulityWMLInfo {
	}

	@Override
	void parseSpecificData(NetReader reader) {

		int i;

		// 桌面精灵列表
		int listSize = reader.readInt();

		// The list is created even when the count is 0, so after parsing it is empty rather than
		// null.
		pandaMulityWMLInfos = new ArrayList<IMulityWMLInfo>();
		for (i = 0; i < listSize; i++) {
			PandaMulityWMLInfo info = new PandaMulityWMLInfo();

			reader.recordBegin();

			info.name = reader.readString();

			info.value = reader.readString();

			info.discount = reader.readString();

			info.href = reader.readString();

			// Any nonzero int counts as highlighted, for example 2 gives true.
			info.isHighLight = reader.readInt() != 0;

			info.pLType = reader.readInt();

			info.unit = reader.readString();

			reader.recordEnd();

			// Index i always equals the list's current size, so this call simply appends.
			pandaMulityWMLInfos.add(i, info);
		}

		// 0:未结算,1:已结算
		status = reader.readInt();

		// 描述信息
		tooltip = reader.readString();

		// 阅读列表
		listSize = reader.readInt();
		// Built the same way as the first list: empty rather than null when the count is 0.
		readMulityWMLInfos = new ArrayList<IMulityWMLInfo>();
		for (i = 0; i < listSize; i++) {
			ReadMulityWMLInfo info = new ReadMulityWMLInfo();

			reader.recordBegin();

			// 标题 角标 码值 类型
			info.title = reader.readString();
			info.cornText = reader.readString();
			info.href = reader.readString();
			info.type = reader.readInt();

			reader.recordEnd();
			readMulityWMLInfos.add(i, info);
		}

		// Comes from the session, not from the response bytes.
		isVip = LoginState.getVipState();
	}

	public static class PandaMulityWMLInfo extends Args implements IMulityWMLInfo {

		private static final long serialVersionUID = 1L;
		/**
		 * 名称
		 */
		public String name;
		/**
		 * 值
		 */
		public String value;

		/**
		 * 折扣
		 */
		public String discount;

		/**
		 * 跳转链接
		 */
		public String href;

		/**
		 * 是否高亮
		 */
		public boolean isHighLight;

		/**
		 * 分类
		 */
		public int pLType;

		/**
		 * 单位
		 */
		public String unit;

		public PandaMulityWMLInfo() {

		}

		public PandaMulityWMLInfo(String name, String value, String discount,
				String href, boolean isHighLight, int pLType, String unit ) {
			this.name = name;
			this.value = value;
			this.discount = discount;
			this.href = href;
			this.isHighLight = isHighLight;
			this.pLType = pLType;
			this.unit = unit;
		}
	}

	public static class ReadMulityWMLInfo extends Args implements
			IMulityWMLInfo {

		private static final long serialVersionUID = 1L;

		/**
		 * 标题
		 */
		public String title;
		/**
		 * 角标
		 */
		public String cornText;
		/**
		 * 跳转链接
		 */
		public String href;
		
		public int type;

		public ReadMulityWMLInfo() {
			
		}
		
		public ReadMulityWMLInfo(String title, String cornText, String href, int type) {
			this.title = title;
			this.cornText = cornText;
			this.href = href;
			this.type = type;
		}
	}
}
