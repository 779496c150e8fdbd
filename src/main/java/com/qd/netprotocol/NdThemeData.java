package com.qd.netprotocol;

import com.qd.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The skin store's page: a caption, the banner ads over it and the list of skins.
 */
public class NdThemeData extends SuperByteNdData {

	private static final long serialVersionUID = 1L;

	public String caption;

	/** Set by parsing (empty when the page has no banner); field initializers would run after it. */
	public ArrayList<ThemeAdvInfo> themeAdvList;

	public ThemeListInfo themeListInfo;

	public NdThemeData(byte[] srcData) {
		super(srcData);
	}

	@Override
	void parseSpecificData(NetReader reader) {
		caption = reader.readString();
		themeAdvList = new ArrayList<ThemeAdvInfo>();
		int count = reader.readInt();
		for (int i = 0; i < count; i++) {
			reader.recordBegin();
			ThemeAdvInfo adv = new ThemeAdvInfo();
			adv.img = reader.readString();
			adv.href = reader.readString();
			themeAdvList.add(adv);
			reader.recordEnd();
		}
		// A positive flag means the skin list record follows.
		if (reader.readInt() > 0) {
			reader.recordBegin();
			themeListInfo = new ThemeListInfo();
			themeListInfo.title = reader.readString();
			themeListInfo.themeInfoList = new ArrayList<ThemeInfo>();
			count = reader.readInt();
			for (int i = 0; i < count; i++) {
				reader.recordBegin();
				ThemeInfo theme = new ThemeInfo();
				theme.title = reader.readString();
				theme.logourl = reader.readString();
				theme.zipurl = reader.readString();
				themeListInfo.themeInfoList.add(theme);
				reader.recordEnd();
			}
			reader.recordEnd();
		}
	}

	/** 横幅广告 */
	public static class ThemeAdvInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String img;
		public String href;
	}

	/** 皮肤列表 */
	public static class ThemeListInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public ArrayList<ThemeInfo> themeInfoList;
	}

	/** 一款皮肤: 名称, 图标和皮肤包的地址 */
	public static class ThemeInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public String title;
		public String logourl;
		public String zipurl;
	}
}
