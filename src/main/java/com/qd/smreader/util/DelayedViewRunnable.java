/*
 * Wraps a view so AppUtils.showSoftInputIfAccepting can run on it later.
 */
package com.qd.smreader.util;

import android.view.View;

final class DelayedViewRunnable implements Runnable {
    final View view;

    DelayedViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        AppUtils.showSoftInputIfAccepting(view);
    }
}
