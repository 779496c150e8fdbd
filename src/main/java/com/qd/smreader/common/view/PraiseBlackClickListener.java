/*
 * Forwards each click to PraiseView.onPraiseClick for its praise view; the clicked view itself is
 * ignored.
 */
package com.qd.smreader.common.view;

import android.view.View;

final class PraiseBlackClickListener implements View.OnClickListener {

    final PraiseView view;

    PraiseBlackClickListener(PraiseView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        PraiseView.onPraiseClick(view);
    }
}
