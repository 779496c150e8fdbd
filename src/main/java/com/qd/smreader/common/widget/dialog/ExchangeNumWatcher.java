/*
 * Keeps the exchange amount field within what the balance affords and, for each affordable value,
 * updates the remaining-balance and total-cost labels. Every setText here re-enters
 * afterTextChanged, so a corrected value is checked again before the labels change.
 */
package com.qd.smreader.common.widget.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.app.handyreader.R;

final class ExchangeNumWatcher implements TextWatcher {
    final ExchangeDialog dialog;

    ExchangeNumWatcher(ExchangeDialog exchangeDialog) {
        dialog = exchangeDialog;
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Empty text becomes "0", which re-enters this method and shows the full balance with a
        // cost of 0.
        if (editable.toString().length() == 0) {
            dialog.numberEdit.setText("0");
        } else {
            // Unparseable text keeps number at 0, so it is treated like an amount of 0.
            int number = 0;
            try {
                number = Integer.parseInt(editable.toString());
            } catch (Exception ignored) {
            }
            // Computed as a long, so a large amount times the price cannot overflow int before the
            // comparison.
            long cost = (long) dialog.unitPrice * number;
            if (cost - dialog.exchangeData.ExchangeMsg.Balance > 0.0F) {
                // Too expensive: reset to the largest affordable amount
                if (dialog.exchangeData.ExchangeMsg.ExchangePrice > 0) {
                    // Example: price 10, balance 35 and input 5 cost 50, so the field becomes 35 /
                    // 10 = 3; the rerun then shows a cost of 30 and 5 remaining.
                    int max = (int) dialog.exchangeData.ExchangeMsg.Balance / dialog.exchangeData.ExchangeMsg.ExchangePrice;
                    dialog.numberEdit.setText(String.valueOf(max));
                } else {
                    dialog.numberEdit.setText("0");
                }
            } else {
                dialog.setBalanceText((int) dialog.exchangeData.ExchangeMsg.Balance - dialog.exchangeData.ExchangeMsg.ExchangePrice * number, dialog.exchangeType);
                StringBuilder builder = new StringBuilder("");
                if (dialog.exchangeType == 2) {
                    builder.append(dialog.resources.getString(R.string.label_reminbi_unit)).append(String.valueOf(cost));
                } else if (dialog.exchangeType == 4) {
                    builder.append(String.valueOf(cost)).append(dialog.resources.getString(R.string.label_credit));
                }
                dialog.totalCostText.setText(builder);
            }
        }
    }
}
