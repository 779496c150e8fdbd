/*
 * Reloads the style layout after a successful acttype=4 action sent by StyleClickHandler; failures
 * and a missing layout are ignored.
 */
package com.qd.smreader.zone;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.view.StyleLayout;

final class StyleReadUserCallback implements ReaduserdoNdAction.ActionListener {
	private final StyleClickHandler clickHandler;

	StyleReadUserCallback(StyleClickHandler clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	public void onSuccess(NdActionData actionData) {
		StyleLayout styleLayout = clickHandler.activity.getStyleLayout();
		if (styleLayout != null) {
			// These are the same reload arguments StyleActionCallback uses; pull-to-refresh passes
			// false first instead.
			styleLayout.reloadWithLatch(true, true, null);
		}
	}

	@Override
	public void onFailure(NdActionData actionData) {}
}
