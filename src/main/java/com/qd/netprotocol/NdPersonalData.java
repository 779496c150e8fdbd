/*
 * Holds a user's profile and account summary, decoded by parseSpecificData in one fixed order. The
 * fields cover account details, levels, coin balances and flags, then recommendation records, a
 * money string, mission records and a few trailing values. A copy constructor duplicates the
 * profile fields of another instance. The nested Entry type describes an extra item with a title,
 * an icon, data and a template choice, resolved from a tag by getTemplet.
 */
package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuperTable(version = 1)
public class NdPersonalData extends SuperByteNdData implements Serializable {
	
	public static class Entry implements Serializable {
		/**
		 * Template choices, each with a wire tag and a code; temp2 is the only one with a
		 * non-empty code.
		 */
		public static enum Templet {
			/**自动选择模式, 即缺省*/  auto("auto", ""),
			/**1号模板*/ temp1("1", ""),
			/**2号模板*/ temp2("2", "Templ2");
			
			private Templet(String tag, String code) {
				this.tag = tag;
				this.code = code;
			}
			public String tag;
			public String code;
		}
		
		public String title;
		public String iconResURL;
		public int iconResId;
		public NdPersonalData parent;
		public String data;
		private static final long serialVersionUID = 1L;
		public int noCount;
		public String code, alias;
		public Templet templet;
		
		/**
		 * Maps tag "1" to temp1 and "2" to temp2; any other value, including null, falls back to
		 * auto, because equals is called on the constant's tag.
		 */
		public static Templet getTemplet(String tag) {
			if (Templet.temp1.tag.equals(tag)) {
				return Templet.temp1;
			} else if (Templet.temp2.tag.equals(tag)) {
				return Templet.temp2;
			}
			return Templet.auto;
		}
	}
	
	private static final long serialVersionUID = 1L;
	
	public String userTotalCoin;
	public String userPandaCoin;
	public String userPandaGiftCoin;
	
	public String account;
	public String nickName;
	public String userHeadImgUrl;
	public int userLevel;
	public String userLevelUrl;
	public int userVipLevel;
	public String userVipLevelUrl;
	public int noReadCount;
	public boolean signIn;
	private String metadata;
	public String orderBy;
	
	public String vipHint;
	public String vipHintUrl;
	public String userId;
	public int noReadCommentCount;
	public String giftHintUrl;
	public NdDataConst.USexy usexy;
	public List<SlideRecommandData.RecommandEntry> recommandEntries;
	public String Money;
	
	public String MissionTopName;
	
	public String MissionTopMoney;
	
	public SlideRecommandData.RecommandEntry MissionInfo;
	/**
	 * 我的乐豆跳转地址
	 */
	public String userCoinDetailUrl;
	
	public int isVip;
	
	/**
	 * Not filled by parseSpecificData or by the copy constructor.
	 */
	public ArrayList<Entry> extendEntryList;
	
	public NdPersonalData(byte[] srcData) {
		super(srcData);
	}
	
	/**
	 * Copies field by field from data, sharing references such as MissionInfo; recommandEntries
	 * and extendEntryList are not copied, and a null data leaves every field at its default.
	 */
	public NdPersonalData(NdPersonalData data) {
		if (data != null) {
			this.account = data.account;
			this.nickName = data.nickName;
			this.userHeadImgUrl = data.userHeadImgUrl;
			this.userLevel = data.userLevel;
			this.userLevelUrl = data.userLevelUrl;
			this.userVipLevel = data.userVipLevel;
			this.userVipLevelUrl = data.userVipLevelUrl;
			this.noReadCount = data.noReadCount;
			this.userTotalCoin = data.userTotalCoin;
			this.userPandaCoin = data.userPandaCoin;
			this.userPandaGiftCoin = data.userPandaGiftCoin;
			this.signIn = data.signIn;
			this.metadata = data.metadata;
			this.orderBy = data.orderBy;
			this.vipHint = data.vipHint;
			this.vipHintUrl = data.vipHintUrl;
			this.userId = data.userId;
			this.noReadCommentCount = data.noReadCommentCount;
			this.giftHintUrl = data.giftHintUrl;
			this.usexy = data.usexy;
			this.Money=data.Money;
			this.MissionInfo=data.MissionInfo;
			this.MissionTopName=data.MissionTopName;
			this.MissionTopMoney=data.MissionTopMoney;
			this.userCoinDetailUrl=data.userCoinDetailUrl;
			this.isVip=data.isVip;
		}
	}

	@Override
	void parseSpecificData(NetReader netReader) {
			account = netReader.readString();
			nickName = netReader.readString();
			userHeadImgUrl = netReader.readString();
			userLevel = parseInt(netReader.readString());
			userVipLevel = parseInt(netReader.readString());
			noReadCount = parseInt(netReader.readString());
			userTotalCoin = netReader.readString();
			userPandaCoin = netReader.readString();
			userPandaGiftCoin = netReader.readString();
			// Sign-in status comes as text and goes through the base parseBoolean.
			signIn = parseBoolean(netReader.readString());
			metadata = netReader.readString();
			orderBy = netReader.readString();
			// skipped field
			netReader.readString();
			vipHint = netReader.readString();
			vipHintUrl = netReader.readString();
			userId = netReader.readString();
			userLevelUrl = netReader.readString();
			userVipLevelUrl = netReader.readString();
			noReadCommentCount = parseInt(netReader.readString());
			giftHintUrl = netReader.readString();
			// The usex int is mapped to a USexy value by toUSexy.
			int usex = netReader.readInt();
			usexy = NdDataConst.USexy.toUSexy(usex);
			
			// Count of recommendation records, each wrapped in its own record: an int64 id, then
			// image, title, content and href, then an int type.
			int doubleCount = netReader.readInt();
			recommandEntries = new ArrayList<SlideRecommandData.RecommandEntry>();
			for (int i = 0; i < doubleCount; i++) {
				SlideRecommandData.RecommandEntry recommandEntry = new SlideRecommandData.RecommandEntry();
				netReader.recordBegin();
				recommandEntry.id = netReader.readInt64();//8
				recommandEntry.imgSrc = netReader.readString();
				recommandEntry.title = netReader.readString();
				recommandEntry.content = netReader.readString();
				recommandEntry.href = netReader.readString();
				recommandEntry.type = netReader.readInt();
				netReader.recordEnd();
				recommandEntries.add(recommandEntry);
			}
			// Money must be read before the mission loop, which copies it into each mission's
			// rightText.
			Money=netReader.readString();
			
			int coutInt= netReader.readInt();
			
			// Each iteration replaces MissionInfo, so with several records only the last is kept;
			// with a count of 0, MissionInfo is not assigned here.
			for (int i = 0; i < coutInt; i++) {
				netReader.recordBegin();
				MissionInfo=new SlideRecommandData.RecommandEntry();
				MissionInfo.id = netReader.readInt64();//8
				MissionInfo.imgSrc = netReader.readString();
				MissionInfo.title = netReader.readString();
				MissionInfo.content = netReader.readString();
				MissionInfo.href = netReader.readString();
				MissionInfo.type = netReader.readInt();
				MissionInfo.rightText=Money;
				netReader.recordEnd();
				
			}
			MissionTopName=netReader.readString();
			MissionTopMoney=netReader.readString();
			userCoinDetailUrl=netReader.readString();
			isVip=netReader.readInt();
	}
	
	@Override
	public String toString() {
		return "userId: " + userId
				+ "\naccount: " + account
				+ "\nnickName: " + nickName
				+ "\nuserHeadImgUrl: " + userHeadImgUrl
				+ "\nuserLevel: " + userLevel
				+ "\nuserLevelUrl: " + userLevelUrl
				+ "\nuserVipLevel: " + userVipLevel
				+ "\nuserVipLevelUrl: " + userVipLevelUrl
				+ "\nnoReadCount: " + noReadCount
				+ "\nuserTotalCoin: " + userTotalCoin
				+ "\nuserPandaCoin: " + userPandaCoin
				+ "\nuserPandaGiftCoin: " + userPandaGiftCoin
				+ "\nsignIn: " + signIn
				+ "\nmetadata: " + metadata
				+ "\norderBy: " + orderBy
				+ "\nvipHint: " + vipHint
				+ "\nvipHintUrl: " + vipHintUrl
				+ "\nnoReadCommentCount: " + noReadCommentCount
				+ "\ngiftHintUrl: " + giftHintUrl
				+ "\n";
	}

}
