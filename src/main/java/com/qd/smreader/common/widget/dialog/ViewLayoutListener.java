/*
 * Global layout callback that passes each layout pass of one layout to the controller and
 * unregisters itself the first time the controller returns true.
 */
package com.qd.smreader.common.widget.dialog;

import android.view.ViewTreeObserver;

import com.qd.smreader.common.view.ILinearLayout;

final class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final AlertController controller;
	final ILinearLayout layout;
	
	ViewLayoutListener(final AlertController controller, final ILinearLayout layout) {
		this.controller = controller;
		this.layout = layout;
	}

	@Override
	public final void onGlobalLayout() {
		if (controller.handleGlobalLayout(layout)) {
			layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
