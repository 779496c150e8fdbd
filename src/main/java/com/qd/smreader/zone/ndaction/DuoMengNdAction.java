package com.qd.smreader.zone.ndaction;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

/**
 * 多盟广告导航动作: the ad network is not rebuilt, so the action only answers handled.
 */
public class DuoMengNdAction extends NdAction {
	@Override
	public final String getActionName() {
		return "duomeng";
	}

	@Override
	protected final int handleView(WebView v, Entity entity, NdActionHandler handler) {
		return handleEntity(entity, handler, false);
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler handler, boolean fromView) {
		super.handleEntity(entity, handler, fromView);
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(new EmptyNdRunnable(this));
		}
		return 0;
	}
}
