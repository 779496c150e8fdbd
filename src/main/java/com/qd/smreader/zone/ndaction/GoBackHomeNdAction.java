/*
 * Handles "gobackhome" by searching ActivityStack with a BackToHomeFilter. Both entry points share
 * this path, and the activity that findActivity returns is discarded.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.common.ActivityStack;
import com.tencent.smtt.sdk.WebView;

public class GoBackHomeNdAction extends NdAction {
	public GoBackHomeNdAction() {
	}

	@Override
	public final String getActionName() {
		return "gobackhome";
	}

	@Override
	protected final int handleView(WebView v, Entity entity, NdActionHandler handler) {
		return handleEntity(entity, handler, false);
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler handler, boolean useCache) {
		ActivityStack.getInstance().findActivity(new BackToHomeFilter(this));
		return 0;
	}
}
