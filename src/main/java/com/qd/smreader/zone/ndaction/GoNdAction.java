/*
 * Handles "go" by loading the entity URL into the given WebView when URLUtil.isNetworkUrl accepts
 * it as http or https; otherwise it shows the url_wrong toast. v must be non-null when the URL is
 * valid.
 */
package com.qd.smreader.zone.ndaction;

import android.webkit.URLUtil;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.tencent.smtt.sdk.WebView;

public class GoNdAction extends NdAction {
	@Override
	public final String getActionName() {
		return "go";
	}

	@Override
	protected final int handleView(WebView v, Entity entity, NdActionHandler handler) {
		super.handleView(v, entity, handler);
		String sns = entity.getUrl();
		if (URLUtil.isNetworkUrl(sns)) {
			v.loadUrl(sns);
		} else {
			ToastUtils.showRes(R.string.url_wrong);
		}
		return 0;
	}
}
