/*
 * Forwards a tap on one right-side child of a special class form to the form view's style
 * listener. It passes the form's style, the child's href, the tapped view and the parent view;
 * with no listener set, the tap is dropped.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;

final class SpecialClassItemClickListener implements View.OnClickListener {
	final FormEntity.StyleForm25.RightChild child;

	final FormEntity.StyleForm25 form;

    final StyleSpecialClassFormView formView;

    SpecialClassItemClickListener(StyleSpecialClassFormView formview, FormEntity.StyleForm25 style, FormEntity.StyleForm25.RightChild rightChild) {
        this.formView = formview;
        this.form = style;
        this.child = rightChild;
    }

	@Override
	public void onClick(View v) {
		if (formView.styleClickListener != null) {
			formView.styleClickListener.onStyleClicked(form.getFormStyle(), child.href,
					v, formView.parentView);
		}
	}
}
