/*
 * Handles a tap on the form's new-tab button. It forwards the form style, its newTabButtonAction,
 * the style view and its extras to the view's click listener. Without a form entity or a listener
 * nothing happens.
 */
package com.qd.smreader.zone.style.view;

import android.view.View;

import com.qd.netprotocol.FormEntity;

final class NewTabClickListener implements View.OnClickListener {

    NewTabClickListener(StyleView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View tab) {
        FormEntity formEntity = view.getFormEntity();
        if (formEntity != null && view.styleClickListener != null) {
            view.styleClickListener.onStyleClicked(formEntity.style,
                    formEntity.newTabButtonAction, view, view.extras);
        }
    }

    final StyleView view;
}
