/*
 * Callback that StatusBarController.setFullscreen hands to StatusBarHelper; it forwards the
 * reported status bar height to showWithMargin as the views' top margin.
 */
package com.qd.smreader.common;

final class TopMarginListener implements StatusBarHelper.StatusBarHeightCallback {
    final StatusBarController owner;

    TopMarginListener(StatusBarController controller) {
        this.owner = controller;
    }

    @Override
    public final void onResult(int height) {
        this.owner.showWithMargin(height);
    }
}
