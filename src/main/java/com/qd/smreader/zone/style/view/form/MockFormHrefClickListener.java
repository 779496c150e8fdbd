/*
 * Opens a form's href as a user action with an empty title when the form is tapped.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class MockFormHrefClickListener implements View.OnClickListener {
    final FormEntity.StyleForm7 form;

    final StyleWidgetMockFormView formView;

    MockFormHrefClickListener(StyleWidgetMockFormView widgetmockformview, FormEntity.StyleForm7 style) {
        this.formView = widgetmockformview;
        this.form = style;
    }

	@Override
	public void onClick(View view) {
        // Runs only when AppUtils.checkFlag accepts this view's hash code with 1500. The form
        // view's context is cast to Activity, so it must be one.
        if (AppUtils.checkFlag(view.hashCode()
                , 1500)) {
		    NdActionDispatcher.readUserDoWithTitle((Activity)formView.getContext(), form.href, "", null, null, null);
		}
	}
}
