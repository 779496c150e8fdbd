package com.qd.smreader.chat.view;

import android.view.View;

import com.app.handyreader.R;

/**
 * The red envelope overlay's buttons: close hides it; open and details ask for the envelope's
 * details (request 10020), which open the details screen.
 */
final class ClickListener implements View.OnClickListener {
    final RedEnvelopeStatusView view;

    ClickListener(RedEnvelopeStatusView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.setVisibility(View.GONE);
        if (v.getId() != R.id.red_enevelope_status_close && view.redEnvelopeClickListener != null) {
            view.redEnvelopeClickListener.onRedEnvelopeClick(view.redId, 10020);
        }
    }
}
