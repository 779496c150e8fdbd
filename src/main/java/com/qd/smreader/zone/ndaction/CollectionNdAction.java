/*
 * Registers the "collection" action, whose view handling runs only the base NdAction step and
 * returns 0.
 */
package com.qd.smreader.zone.ndaction;

import com.tencent.smtt.sdk.WebView;

public class CollectionNdAction extends NdAction {
	@Override
	public final String getActionName() {
		return "collection";
	}
	@Override
	protected final int handleView(WebView v, Entity entity, NdActionHandler handle) {
		super.handleView(v, entity, handle);
		return 0;
	}
}
