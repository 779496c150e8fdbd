/*
 * Decodes a list of fund accounts from a NetReader stream, each with a 64-bit id, a title and a
 * nested list of account items. parseSpecificData fills accountInfoList in wire order, and
 * toString prints it through the nested classes' own toString methods.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
* 资金账户信息数据
*/
	public class AccountInfoData extends SuperByteNdData 
	{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Replaced by a new list at the start of every parse, so it is empty, not null, when the
		 * count is zero.
		 */
		public ArrayList<AccountInfo>  accountInfoList;//资金账户列表
		
		public AccountInfoData(byte[] ndDataBlock) 
		{
			super(ndDataBlock);
		}
		
		/*************
		 * 这里解析数据--借助Netreader工具解析顺序数据
		 *************/
		@Override
		void  parseSpecificData(NetReader netReader) {
			
			
			accountInfoList = new ArrayList<AccountInfo>();
			// A zero or negative count leaves the list empty.
			final int accountInfoNums = netReader.readInt();
			for(int index=0;index<accountInfoNums;index++)
			{
				netReader.recordBegin();//记录起始位置
				final AccountInfo accountInfo = new AccountInfo();
				// For each account the wire order is id, title, item count, then the items;
				// reading out of order would shift every later field.
				accountInfo.id = netReader.readInt64();
				accountInfo.title = netReader.readString();
				
				// Each account gets its own item list, which is non-null even when the account has
				// no items.
				ArrayList<AccountItem> accountList = new ArrayList<>();
				final int accountInfoItemNums = netReader.readInt();
				for(int indexInner=0;indexInner<accountInfoItemNums;indexInner++)
				{
					netReader.recordBegin();//记录起始位置
					final AccountItem accountItem = new AccountItem();
					accountItem.name = netReader.readString();
					accountItem.value = netReader.readString();
					accountItem.imgSrc = netReader.readString();
					accountItem.href = netReader.readString();
					// Item fields come as four strings (name, value, imgSrc, href) followed by an
					// int type, in that order.
					accountItem.type = netReader.readInt();
					accountList.add(accountItem);
					netReader.recordEnd();
				}
				accountInfo.accountItemList = accountList;
				accountInfoList.add(accountInfo);
				netReader.recordEnd();
			}
			
	}

	
	
	@Override
	public String toString() {
		// Prints only the account list, without the base class fields.
		return ", accountInfoList: "+(accountInfoList == null ? "**" : accountInfoList);
	}




	public class AccountInfo
	{
		public long id;                      //资金账户编号
		public String title;                    //资金账户类型名称
		public ArrayList<AccountItem>  accountItemList;//资金账户的帐户信息列表
		@Override
		public String toString() {
			return "id: "+id+"title: "+title+", accountItemList: "+(accountItemList == null ? "**" : accountItemList);
		}
		
	}
	
	public class AccountItem
	{
		public String name;             //帐户信息的主标题或用户名
		public String value;            //帐户信息的副标题或中间描述
		public String imgSrc;           //帐户信息的LOGO地址
		public String href;             //跳转地址
		public int type;                //帐户信息的类型
		
		@Override
		public String toString() {
			return  "name: "+name+
					", value: "+value+
					", imgSrc: "+imgSrc+
					", href: "+href+
					", type: "+type;
		}
	}


}
