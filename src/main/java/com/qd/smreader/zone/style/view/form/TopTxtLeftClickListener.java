/*
 * Sends the form's left href, its style, the tapped view and the form view's extras to the style
 * listener when one is set; otherwise the tap does nothing.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;

final class TopTxtLeftClickListener implements View.OnClickListener {
    final FormEntity.StyleForm3 form;

    final StyleTopTxtFormView formView;
    
    TopTxtLeftClickListener(StyleTopTxtFormView formview,
                            FormEntity.StyleForm3 style) {
        this.formView = formview;
        this.form = style;
    }

    @Override
    public void onClick(View view) {
    	if (formView.styleClickListener != null) {
    		formView.styleClickListener.onStyleClicked(form.getFormStyle(),
    				form.leftHref, view, formView.extras);
    	}
    }
}
