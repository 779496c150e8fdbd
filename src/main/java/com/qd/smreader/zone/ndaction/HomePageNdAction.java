/*
 * Handles "homepage" by running the base entity step and then scheduling a bookstore refresh
 * through ShuCheng; no view handler is overridden.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.home.ShuCheng;

public class HomePageNdAction extends NdAction {
	@Override
	public final String getActionName() {
		return "homepage";
	}

	@Override
	protected final int handleEntity(Entity entity, NdActionHandler handler,boolean useCache) {
		super.handleEntity(entity, handler, useCache);
		ShuCheng.scheduleBookstoreRefresh();
		return 0;
	}
}
