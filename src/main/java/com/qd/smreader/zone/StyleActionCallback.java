/*
 * Reloads the activity's style layout after a successful user action started by
 * StyleActionClickListener; failures are ignored and a missing layout is skipped.
 */
package com.qd.smreader.zone;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.view.StyleLayout;

final class StyleActionCallback implements ReaduserdoNdAction.ActionListener {
	private final StyleActionClickListener clickListener;
	
	StyleActionCallback(StyleActionClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onSuccess(NdActionData actionData) {
		StyleLayout styleLayout = clickListener.activity.getStyleLayout();
		if (styleLayout != null) {
			// StyleReadUserCallback uses the same reload arguments after its own kind of action.
			styleLayout.reloadWithLatch(true, true, null);
		}
	}

	@Override
	public void onFailure(NdActionData actionData) {}
}
