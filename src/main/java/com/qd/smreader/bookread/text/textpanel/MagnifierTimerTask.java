/*
 * Timer callback that does nothing while the panel is enabled or its host is scrolling. Otherwise
 * it takes the last touch point as endX/endY clamped to the text area and picks handleSide by
 * which half of the content height that point falls in. It then posts the show-magnifier task
 * after 200 ms and sets magnifierLocked so that task rebuilds the bitmaps.
 */
package com.qd.smreader.bookread.text.textpanel;

import java.util.TimerTask;

final class MagnifierTimerTask extends TimerTask {

    final TextSelectionPanel owner;

    MagnifierTimerTask(TextSelectionPanel textSelectionPanel) {
        super();
        owner = textSelectionPanel;
    }

    @Override
    public final void run() {
        int pageHeight = owner.host.getContentHeight();
        if (owner.enabled || owner.host.isScrolling()) {
            return;
        }
        owner.endX = owner.lastEvent.getX();
        owner.endY = owner.lastEvent.getY();
        if (owner.endY < owner.getTopPadding()) {
            owner.endY = owner.getTopPadding();
        }
        if (owner.endY > pageHeight + owner.getTopPadding()) {
            owner.endY = pageHeight + owner.getTopPadding();
        }
        // The half test ignores the top padding: with a content height of 1600, endY 801 exceeds
        // 800 and gives handleSide -1.
        if (owner.endY > pageHeight / 2) {
            owner.handleSide = -1;
        } else {
            owner.handleSide = 1;
        }

        owner.host.postDelayedTask(owner.showMagnifierTask);
        owner.host.getAnchorView().postDelayed(owner.showMagnifierTask, 200);

        owner.magnifierShowPending = true;
        owner.host.onMagnifierToggled(false);
        owner.magnifierLocked = true;
    }
}
