/*
 * Supplies channel identifiers through a lazily created ChannelConfigImpl, whose constructor
 * overrides the base defaults and derives the channel ids from two app config entries.
 */
package com.qd.smreader;

import android.text.TextUtils;

import com.qd.smreader.common.data.AppGlobalDataManager;

public final class ChannelConfig {
	
	private static ChannelConfigBase config;
	
	
	/**
	 * 获取配置信息<br>
	 */
	public static final ChannelConfigBase getConfig()
	{
		if (config == null) {
			config = new ChannelConfigImpl();
		}
		return config;
	}
	
	public static class ChannelConfigBase
	{
		public boolean isEnabled = false;
		
		public int platformId = 1;
		
		public int appVersionCode = 30;
		
		public long baseChannelId = 100002;
		
		public long channelId = 100002001;
		
		public long fullChannelId = 100002001001l;
		
		public String currencyName = "金币";

		/** Whether this build is the mobile operator's store channel. */
		public boolean isMobileStore() {
			return false;
		}

		/** Whether the channel shows ads. */
		public boolean isAdEnabled() {
			return true;
		}
	}
	
	static final class ChannelConfigImpl extends ChannelConfigBase
	{
		public ChannelConfigImpl()
		{
			this.platformId = 108;
			this.appVersionCode = 74;
			this.baseChannelId = 100001;
			String firstChannelId = AppGlobalDataManager.getInstance().getConfig("SMPreChannelId");
			String secChannelId = AppGlobalDataManager.getInstance().getConfig("SMChannelId");
			// If SMPreChannelId or SMChannelId is missing or empty, fixed ids are used; otherwise
			// the strings are joined, so 100001 and 002 give channelId 100001002 and fullChannelId
			// 100001002001.
			if (TextUtils.isEmpty(firstChannelId) || TextUtils.isEmpty(secChannelId)) {
				this.channelId = 100001001;
				this.fullChannelId = 100001001001l;
			} else {
				String channel = firstChannelId + secChannelId;
				// Throws NumberFormatException if the joined text is not a decimal number that
				// fits in a long.
				this.channelId = Long.parseLong(channel);
				this.fullChannelId = Long.parseLong(channel + "001");
			}
			
		}
	}
}
