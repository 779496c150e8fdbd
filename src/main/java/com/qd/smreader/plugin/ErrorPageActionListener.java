/*
 * Connects the error page's in-page action handler to its retry listener, so a completed page
 * action reloads the plug-in info.
 */
package com.qd.smreader.plugin;

import com.qd.smreader.zone.ndaction.NdActionHandler;

final class ErrorPageActionListener extends NdActionHandler.NdActionHandlerListener {
    ErrorPageActionListener(ErrorPageView errorPage) {
        this.errorPage = errorPage;
    }

    final ErrorPageView errorPage;

    @Override
    public final void onComplete() {
        this.errorPage.retryListener.onRetry();
    }
}
