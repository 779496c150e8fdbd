/*
 * Hands a tapped form's href to the form view's openFormHref.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.util.AppUtils;

final class MockFormItemClickListener implements View.OnClickListener {
    final FormEntity.StyleForm7 form;

    final StyleWidgetMockFormView formView;

    MockFormItemClickListener(StyleWidgetMockFormView widgetmockformview, FormEntity.StyleForm7 style) {
        this.formView = widgetmockformview;
        this.form = style;
    }

	@Override
	public void onClick(View view) {
        // Gated by AppUtils.checkFlag on the view's hash code with 1500, so a rejected tap opens
        // nothing.
        if (AppUtils.checkFlag(
                view.hashCode(), 1500)) {
        	formView.openFormHref(form.href);
		}
	}
}
