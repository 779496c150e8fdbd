/*
 * Forwards a click on a form's view to the owning SuperStyleView's style click listener. It passes
 * the form style, the form's motion URL, the bound view and the owner's extras bundle.
 */
package com.qd.smreader.zone.style.view;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;

final class StyleFormClickListener implements View.OnClickListener {
    
    final SuperStyleView owner;
    final FormEntity.StyleForm form;
    final NdDataConst.FormStyle style;
    final View view;
    
    StyleFormClickListener(SuperStyleView owner, FormEntity.StyleForm form,
                           NdDataConst.FormStyle style,
                           View view) {
        this.owner = owner;
        this.form = form;
        this.style = style;
        this.view = view;
    }
    
    @Override
    public final void onClick(final View v) {
        // The listener and extras are read from the owner at click time, so changes made after
        // binding still apply.
        if (owner.styleClickListener != null && form != null) {
            owner.styleClickListener.onStyleClicked(style, form.getMotionUrl(), view,
                owner.extras); // call back to client
        }
    }
}
