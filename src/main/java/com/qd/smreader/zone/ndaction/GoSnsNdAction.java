/*
 * Handles "gosns". It takes the parenthesized part of the entity URL, signs it, and adds device
 * parameters when needed. It then loads the result in the WebView of a ShowInfoBrowserActivity, or
 * opens it through AppUtils.openShuCheng elsewhere.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.common.UrlParams;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.tencent.smtt.sdk.WebView;

public class GoSnsNdAction extends NdAction {
	@Override
	public final String getActionName() {
		return "gosns";
	}

	@Override
	public final int handleView(WebView v, Entity entity, NdActionHandler handler) {
		super.handleView(v, entity, handler);
		String sns = entity.getUrl();
		sns = UrlParams.extractParenthesized(sns);
		if (!TextUtils.isEmpty(sns)) {
			sns = UrlUtils.appendSignedParams(sns);
			// This is a plain substring test, so any "ver", even inside another word such as
			// "server", also skips the device parameters.
			if (-1 == sns.indexOf("resolution") && -1 == sns.indexOf("ver")) {
				// 缺少设备参数时追加设备信息
				sns = AppUtils.appendDeviceParams(sns);
			}
		}

		if (v != null && getActivity() instanceof ShowInfoBrowserActivity) {
			v.loadUrl(sns);
		} else {
			AppUtils.openShuCheng(getActivity(), sns);
		}
		return 0;
	}
}
