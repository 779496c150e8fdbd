/*
 * Drives a fling on a TextDraw: fling starts the view's scroller and posts this runnable, and each
 * run reads the scroller's new Y, scrolls the view by the change since the last step and reposts
 * itself every 50 ms. When a step yields no change, it loads a neighbouring page if the scroll
 * position has crossed the second cached page's line spacing, then stops the scroll.
 */
package com.qd.smreader.bookread.text.textpanel.scroll;

import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.textpanel.page.PageMetrics;

public final class FlingRunnable implements Runnable {
    private TextDraw draw;
    private int lastY;
    private PageMetrics scrollState;
    private boolean settling = true;
    int direction;

    public FlingRunnable(TextDraw draw, PageMetrics scrollState) {
        this.draw = draw;
        this.scrollState = scrollState;
    }

    public final void fling(int speed) {
        if (speed != 0) {
            direction = speed <= 0 ? -1 : 1;
            draw.removeCallbacks(this);
            // Negative speeds start at Integer.MAX_VALUE and others at 0, so the scroller's Y has
            // room to move within the 0 to Integer.MAX_VALUE range passed below.
            lastY = speed < 0 ? Integer.MAX_VALUE : 0;
            draw.getScroller().fling(0, lastY, 0, speed, 0, 0, 0, Integer.MAX_VALUE);
            draw.post(this);
            settling = true;
        }
    }

    @Override
    public final void run() {
        int offset;
        int delta;
        if (draw.isFling()) {
            draw.getScroller().computeScrollOffset();
            offset = draw.getScroller().getCurrY();
            // on the first step, nudge the position so the fling always moves
            if ((offset == 0 || lastY == offset) && settling) {
                settling = false;
                if (offset == 0) {
                    offset = 1;
                } else {
                    offset--;
                }
            }
            settling = false;
            // Example: lastY 0 and a new Y of 120 give delta -120, so the view is scrolled by 120.
            delta = lastY - offset;
            if (delta != 0) {
                // When tryScrollPage takes the step, the loop ends here without reposting or
                // updating lastY.
                if (!draw.tryScrollPage(-delta, false)) {
                    draw.handleScroll(-delta);
                    lastY = offset;
                    draw.postDelayed(this, 50L);
                }
            } else {
                if (direction != 1) {
                    if (direction == -1 && scrollState.scale > -draw.getPageLayout().getLineSpacingAt(2)) {
                        draw.loadPageAsync(2, Integer.valueOf(0));
                    }
                } else if (scrollState.scale < -draw.getPageLayout().getLineSpacingAt(2)) {
                    draw.loadNextPageAsync(Integer.valueOf(1));
                }
                draw.setInv(false);
                draw.stopScroll();
            }
        }
    }
}
