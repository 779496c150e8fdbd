/*
 * Runs the form's tab button action through the action dispatcher when clicked, and reports the
 * outcome to the form view's action listener.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class HastenFormClickListener implements View.OnClickListener {
    final FormEntity entity;
    final StyleDetailHastenFormView view;

    HastenFormClickListener(StyleDetailHastenFormView view, FormEntity entity) {
        this.view = view;
        this.entity = entity;
    }

    @Override
    public final void onClick(View v) {
        // The view's context must be an Activity for this cast to succeed.
        NdActionDispatcher.readUserDo((Activity) this.view.getContext(), this.entity.tabButtonAction, "", null, this.view.ndActionListener);
    }
}
