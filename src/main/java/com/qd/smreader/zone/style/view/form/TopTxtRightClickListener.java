/*
 * Forwards the form's right href with its style, the tapped view and the form view's extras to the
 * style listener. Nothing happens when either the listener or the form is null.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;

final class TopTxtRightClickListener implements View.OnClickListener {
    final FormEntity.StyleForm3 form;

    final StyleTopTxtFormView formView;

    TopTxtRightClickListener(StyleTopTxtFormView formview,FormEntity.StyleForm3 style) {
        this.formView = formview;
        this.form = style;
    }

	@Override
	public void onClick(View view) {
		if (formView.styleClickListener != null && form != null) {
			formView.styleClickListener.onStyleClicked(form.getFormStyle(),
					form.rightHref, view, formView.extras);
		}
	}
}
