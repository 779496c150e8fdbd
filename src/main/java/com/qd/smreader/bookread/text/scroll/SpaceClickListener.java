package com.qd.smreader.bookread.text.scroll;

import android.view.View;

/**
 * A tap on the empty area above the scroll menu closes the menu (scrolling then goes on).
 */
final class SpaceClickListener implements View.OnClickListener {
    private final WaitingDialog dialog;

    SpaceClickListener(WaitingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
