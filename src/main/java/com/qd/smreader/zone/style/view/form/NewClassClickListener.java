/*
 * Forwards a click on a new-class form to the style click listener under the form's own style.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;

final class NewClassClickListener implements View.OnClickListener {

    final FormEntity.StyleForm24 form;

    final StyleNewClassFormView formView;

    NewClassClickListener(StyleNewClassFormView styleNewClassFormView, FormEntity.StyleForm24 style) {
        this.formView = styleNewClassFormView;
        this.form = style;
    }

    @Override
    public final void onClick(View v) {
        if (this.formView.styleClickListener != null) {
            // Passes the form's subscriptIcon field as the link, not an href.
            this.formView.styleClickListener.onStyleClicked(this.form.getFormStyle(), this.form.subscriptIcon, v, this.formView.styleExtras);
        }
    }
}
