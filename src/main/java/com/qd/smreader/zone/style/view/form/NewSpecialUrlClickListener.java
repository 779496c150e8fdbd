/*
 * Forwards a click in a special form to the style click listener with a link given at construction
 * and the form's style.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;

final class NewSpecialUrlClickListener implements View.OnClickListener {

    final String href;

    final FormEntity.StyleForm29 form;

    final StyleNewSpecialView formView;

    /**
     * The href is passed in separately, so one form can hold several of these listeners with
     * different links.
     */
    NewSpecialUrlClickListener(StyleNewSpecialView styleNewSpecialView, FormEntity.StyleForm29 style, String str) {
        this.formView = styleNewSpecialView;
        this.form = style;
        this.href = str;
    }

    @Override
    public final void onClick(View view) {
        if (this.formView.styleClickListener != null) {
            this.formView.styleClickListener.onStyleClicked(this.form.getFormStyle(), this.href, view, this.formView.styleExtras);
        }
    }
}
