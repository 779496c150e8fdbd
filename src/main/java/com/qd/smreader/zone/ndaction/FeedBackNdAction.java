/*
 * Handles "feedback" by opening ShowInfoBrowserActivity. The product feedback URL, after
 * UrlUtils.appendSessionIdFromUser has processed it, is passed as the "code_visit_url" extra.
 */
package com.qd.smreader.zone.ndaction;

import android.content.Context;
import android.content.Intent;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.tencent.smtt.sdk.WebView;

public class FeedBackNdAction extends NdAction {
	@Override
	public final String getActionName() {
		return "feedback";
	}

	@Override
	protected final int handleView(WebView v, Entity entity, NdActionHandler handler) {
		super.handleView(v, entity, handler);
		Intent intent = new Intent(getActivity(), ShowInfoBrowserActivity.class);
		Context context = ApplicationInit.appContext;
		intent.putExtra("code_visit_url", UrlUtils.appendSessionIdFromUser(UrlConfig.productFeedbackUrl));
		getActivity().startActivity(intent);
		return 0;
	}
}
