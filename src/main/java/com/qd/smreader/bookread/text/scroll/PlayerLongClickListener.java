package com.qd.smreader.bookread.text.scroll;

import android.view.View;

/**
 * A long press on the rolling page interrupts the rolling; the view it gets is null.
 */
final class PlayerLongClickListener implements View.OnLongClickListener {
    private final RollingPlayer player;

    PlayerLongClickListener(RollingPlayer player) {
        this.player = player;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (player.listener != null) {
            player.listener.onRollingInterrupted();
        }
        return true;
    }
}
