/*
 * Dispatches the fixed sign action URL from the form view's activity on every tap, with no gating
 * or state of its own.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class SignActionClickListener implements View.OnClickListener {

    final StyleWidgetMockFormView formView;

    SignActionClickListener(StyleWidgetMockFormView widgetmockformview) {
        this.formView = widgetmockformview;
    }

	@Override
	public void onClick(View view) {
		NdActionDispatcher.create(formView.getActivity()).dispatchUrl("ndaction:sign", false);
	}
}
