/*
 * Forwards a click on a rank list entry to the style click listener under the rank-list form
 * style, with the href given at construction.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.view.TextView;

final class RankListClickListener implements View.OnClickListener {

    final String href;

    final TextView textView;

    final StyleRankListFormView formView;

    RankListClickListener(StyleRankListFormView styleRankListFormView, String str, TextView textView) {
        this.formView = styleRankListFormView;
        this.href = str;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        if (this.formView.styleClickListener != null) {
            // Passes the stored text view as the source view, not the view that was clicked.
            this.formView.styleClickListener.onStyleClicked(NdDataConst.FormStyle.RANK_LIST, this.href, this.textView, this.formView.styleExtras);
        }
    }
}
