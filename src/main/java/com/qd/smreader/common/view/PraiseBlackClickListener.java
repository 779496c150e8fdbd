package com.qd.smreader.common.view;

import android.view.View;

final class PraiseBlackClickListener implements View.OnClickListener {

    final PraiseBlackView view;

    PraiseBlackClickListener(PraiseBlackView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Passes the click on to the view's own handler.
        PraiseBlackView.access$5100(view);
    }
}
