/*
 * One-shot layout listener that records the width of the ShelfMenu name panel and then posts
 * message 1000, which LayoutWeightHandler uses to size the name view.
 */
package com.qd.smreader.home;

import android.view.ViewTreeObserver;

final class WidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ShelfMenu home;

    WidthLayoutListener(ShelfMenu shelfMenu) {
        home = shelfMenu;
    }

    @Override
    public void onGlobalLayout() {
        if (home.namePanel != null) {
            // Removing itself first limits this to a single run; while namePanel is null it stays
            // registered and tries again on the next layout pass.
            home.namePanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            home.panelWidth = home.namePanel.getWidth();
            if (home.uiHandler != null) {
                home.uiHandler.sendEmptyMessage(1000);
            }
        }

    }
}
