/*
 * Handles the skip button. It sets skipped before calling finishSplash, because finishSplash hides
 * the container and notifies the close listener only when skipped is set.
 */
package com.qd.smreader.home;

import android.view.View;

final class SkipClickListener implements View.OnClickListener {
    final AdvManager manager;

    SkipClickListener(AdvManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(final View view) {
        this.manager.skip();
        this.manager.finishSplash();
    }
}
