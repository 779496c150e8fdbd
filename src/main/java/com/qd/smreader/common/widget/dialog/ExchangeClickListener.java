/*
 * Handles the exchange dialog's close, minus, plus and confirm buttons. Minus and plus read the
 * amount field, step it by one within limits and write it back, which triggers the dialog's text
 * watcher to recompute cost and balance.
 */
package com.qd.smreader.common.widget.dialog;

import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;

final class ExchangeClickListener implements View.OnClickListener {
    final ExchangeDialog dialog;

    ExchangeClickListener(ExchangeDialog exchangeDialog) {
        dialog = exchangeDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose:
                dialog.self.dismiss();
                break;
            case R.id.exchangeMinus:
                String text = dialog.numberEdit.getText().toString();
                Integer.valueOf(0);
                Integer count;
                if (TextUtils.isEmpty(text)) {
                    count = 0;
                } else {
                    // Non-numeric or overlong text falls back to 0; the text is not otherwise
                    // checked.
                    try {
                        count = Integer.parseInt(text);
                    } catch (NumberFormatException e) {
                        count = 0;
                    }
                }
                // Never goes below zero: 0 stays 0, and 3 becomes 2.
                Integer newCount = count > 0 ? Integer.valueOf(count - 1) : count;
                dialog.numberEdit.setText(String.valueOf(newCount));
                break;
            case R.id.exchangePlus:
                String text2 = dialog.numberEdit.getText().toString();
                Integer.valueOf(0);
                Integer count2;
                if (TextUtils.isEmpty(text2)) {
                    count2 = 0;
                } else {
                    try {
                        count2 = Integer.parseInt(text2);
                    } catch (NumberFormatException e) {
                        count2 = 0;
                    }
                }
                // Steps up only if the balance still covers the next amount: balance 25, price 10
                // and count 2 give 25 - 30 < 0, so the field stays 2. Only Balance is cast to int,
                // before the subtraction.
                Integer newCount2 = (int) dialog.exchangeData.ExchangeMsg.Balance - dialog.exchangeData.ExchangeMsg.ExchangePrice * (count2 + 1) >= 0 ? Integer.valueOf(count2 + 1) : count2;
                dialog.numberEdit.setText(String.valueOf(newCount2));
                break;
            case R.id.exchangeBtn:
                // The dialog is not dismissed here; the caller's confirm listener decides, and
                // with no listener the button does nothing.
                if (dialog.confirmListener != null) {
                    dialog.confirmListener.onClick(view);
                }
                break;
        }
    }
}
