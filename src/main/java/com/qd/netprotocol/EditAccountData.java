/*
 * Decodes an account edit result: an int success flag mapped to a boolean, then a server message,
 * in that order.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

	/**
	 * 因为Json网络协议里所支持的Nd数据格式,bool数据将转化为整型
	 */
	public class EditAccountData extends SuperByteNdData {
		
		
		private static final long serialVersionUID = 1L;
		
		/**
		 *  服务端修改标志 
		 */
		public boolean modifyState;   
		/**
		 * 服务端返回的信息
		 */
		public String message; 
		
		public EditAccountData(byte[] ndDataBlock) {
			super(ndDataBlock);
		}

		/*************
		 * 这里解析数据--借助Netreader工具解析顺序数据
		 *************/
		@Override
		void  parseSpecificData(NetReader netReader) {
		// parseBoolean turns 1 into true and every other int into false.
		modifyState = parseBoolean(netReader.readInt() + "");
		message = netReader.readString();
		
	}
		
	}
