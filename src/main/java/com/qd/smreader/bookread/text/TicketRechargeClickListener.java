package com.qd.smreader.bookread.text;

import android.view.View;

import com.qd.smreader.zone.ndaction.NdActionDispatcher;

/**
 * Opens the recharge from the ticket screen.
 */
final class TicketRechargeClickListener implements View.OnClickListener {
    final TicketActivity activity;

    TicketRechargeClickListener(TicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        NdActionDispatcher.create(activity).pay(activity, null);
    }
}
