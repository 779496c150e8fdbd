/*
 * Deferred style click for a mix form item: when run, it reports a click on the stored item view
 * to the mix view with the WIN_MIX style and the stored form.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;

final class MixFormPostRunnable implements Runnable {
    private final StyleWinMixFormView mixView;
    private final FormEntity.StyleForm form;
    private final View itemView;

    MixFormPostRunnable(StyleWinMixFormView mixView, View view, FormEntity.StyleForm src) {
        this.mixView = mixView;
        this.itemView = view;
        this.form = src;
    }

    @Override
    public void run() {
        mixView.triggerStyleClick(itemView, NdDataConst.FormStyle.WIN_MIX, form);
    }

}
