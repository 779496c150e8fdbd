/*
 * Decodes the startup reply: bottom-icon mode, VIP flag, two counters, patch info and a copy text.
 * While parsing, any non-empty copy text is placed on the system clipboard. After super returns,
 * the constructor stores an expiry timestamp and the bottom-icon mode in the "setting"
 * preferences.
 */
package com.qd.netprotocol;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.qd.netprotocol.netreader.NetReader;
import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.util.SharedPrefsUtil;

/** 启动接口. */
public class NdCallUpData extends SuperByteNdData {
	
	public int communityNoReadCount;
	
	public int redPackagePrivilegeCount;
	
	public String patchInfo;
	
	public int isVip;
	
	public int showBottomIcon;
	
	public String copyText;
	
	/** 串行版本UID. */
	private static final long serialVersionUID = 1L;
	
	public NdCallUpData() {}
	
	/** 构造函数.
	 * @param aData 返回数据
	 */
	public NdCallUpData(byte[] aData) {
		super(aData);
		// 将活动过期时间戳转换为毫秒.
		SharedPrefsUtil.setPrefValue("setting", "act1028Overdue", Long.valueOf(nextUpdateTimeSpan * 1000L), long.class);
		// The field has no initializer, so a value assigned during super(aData) survives to this
		// line. Otherwise it is 0.
		SharedPrefsUtil.setPrefValue("setting", "bottomTabIconType", Integer.valueOf(showBottomIcon), int.class);
	}
	
	@Override
	void parseSpecificData(final NetReader aNetReader) {
		
		// The four ints are read before the two strings, matching the reply's field order.
		showBottomIcon = aNetReader.readInt();
		isVip = aNetReader.readInt();
		communityNoReadCount = aNetReader.readInt();
		redPackagePrivilegeCount = aNetReader.readInt();
		
		patchInfo = aNetReader.readString();
		
		copyText = aNetReader.readString();
		// 赋值复制文字到剪切板.
		if (!TextUtils.isEmpty(copyText) && Build.VERSION.SDK_INT >= 11) {
	        ClipboardManager clipboard = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
	        ClipData clip = ClipData.newPlainText(null, copyText);
	        clipboard.setPrimaryClip(clip);
		}
	}

}
