/*
 * Forwards a click on an exchange item to the owning form view's style click listener, tagged with
 * the exchange-item form style and the form's href.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;

final class ExchangeItemClickListener implements View.OnClickListener {

    final FormEntity.StyleForm35 form;

    final View itemView;

    final StyleExchangeItemFormView formView;

    ExchangeItemClickListener(StyleExchangeItemFormView styleExchangeItemFormView, FormEntity.StyleForm35 style, View view) {
        this.formView = styleExchangeItemFormView;
        this.form = style;
        this.itemView = view;
    }

    @Override
    public final void onClick(View view) {
        if (this.formView.styleClickListener != null) {
            // Passes the item view given at construction rather than the view that received the
            // click.
            this.formView.styleClickListener.onStyleClicked(NdDataConst.FormStyle.EXCHANGE_ITEM, this.form.href, this.itemView, this.formView.styleExtras);
        }
    }
}
