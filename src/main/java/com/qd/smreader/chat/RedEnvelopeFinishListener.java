/*
 * Click handler that closes the red envelope details page and does no other work before finishing.
 */
package com.qd.smreader.chat;

import android.view.View;

final class RedEnvelopeFinishListener implements View.OnClickListener {
    final RedEnvelopeDetailsActivity activity;

    RedEnvelopeFinishListener(RedEnvelopeDetailsActivity redEnvelopeDetailsActivity) {
        this.activity = redEnvelopeDetailsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
