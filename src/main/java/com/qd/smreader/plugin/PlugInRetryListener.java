/*
 * Retry handler for the error page: hides it and fetches the plug-in info again on a new
 * PlugInRetryFetcher thread.
 */
package com.qd.smreader.plugin;

import com.qd.smreaderlib.util.Logger;

final class PlugInRetryListener implements ErrorPageView.RetryListener {
    PlugInRetryListener(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    final PlugInDetailActivity activity;

    public final void onRetry() {
        activity.errorPage.hide();

        try {
            new PlugInRetryFetcher(this).start();
        } catch (Exception e) {
            // If the thread fails to start, this is only logged and the error page stays hidden.
            Logger.debug(e);
        }
    }
}
