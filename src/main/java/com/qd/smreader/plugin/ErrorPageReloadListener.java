/*
 * Turns a reload request from the error page's web view into a retry through the same listener
 * that page actions use.
 */
package com.qd.smreader.plugin;

import com.qd.smreader.common.view.WebGroup;

final class ErrorPageReloadListener implements WebGroup.OnReloadListener {

    final ErrorPageView errorPage;

    ErrorPageReloadListener(ErrorPageView errorPage) {
        super();
        this.errorPage = errorPage;
    }

    public final boolean onReloadRequested() {
        this.errorPage.retryListener.onRetry();

        return false;
    }
}
