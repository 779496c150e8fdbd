/*
 * Animates a page turn on a TextDraw for page-turn modes 0 and 1 from ReaderSettings; any other
 * mode only sets the paging flag. startPaging first offers the turn to the view's tryScrollPage;
 * otherwise, in mode 0, it computes a line-aligned target with computeTargetOffset, stores it as
 * the view's scroll final and posts this runnable, which moves the shared PageMetrics scale toward
 * it step by step, loads neighbouring pages at the window's edges and finally snaps to the target.
 * In mode 1 it shifts the PageWindow singleton by one page under TextDraw.drawMonitor and turns or
 * reloads the page in a single call. The fields targetOffset, speed and traveled carry one
 * animation between runs, so startPaging must set them before run is posted.
 */
package com.qd.smreader.bookread.text.textpanel.scroll;

import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.bookread.text.textpanel.page.PageMetrics;
import com.qd.smreader.bookread.text.textpanel.page.PageLocation;
import com.qd.smreader.bookread.text.textpanel.page.PageWindow;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreaderlib.util.Logger;

public final class PageTurnRunnable implements Runnable {
    /**
     * Distance from the current position to the target: scrollFinal minus the integer part of
     * scale. It stays at Integer.MAX_VALUE until a mode-0 turn sets it.
     */
    int pagingAnchor;
    int direction;
    private TextDraw view;
    private PageMetrics state;
    private ReaderSettings settings;
    /**
     * Signed total distance the step loop must cover, the negation of pagingAnchor; positive moves
     * forward by lowering scale.
     */
    private int targetOffset;
    private int speed;
    /**
     * Sum of the steps taken so far in the current turn, reset to zero at each mode-0 start.
     */
    private int traveled;

    public PageTurnRunnable(TextDraw view, PageMetrics state) {
        pagingAnchor = Integer.MAX_VALUE;
        this.view = view;
        this.state = state;
        settings = ReaderSettings.getInstance();
    }

    public final void startPaging(int direction) {
        int i;
        // A successful 5-pixel tryScrollPage in the requested direction handles the whole turn,
        // and nothing below runs.
        if (direction != -1 || !view.tryScrollPage(-5.0F, true)) {
            if (direction != 1 || !view.tryScrollPage(5.0F, true)) {
                this.direction = direction;
                i = 0;
                // Blocks the calling thread for at most one 100 ms sleep while a fling or load is
                // running, then goes on whether or not it has finished.
                while (view.isFling() || view.isLoading()) {
                    if (i > 0) {
                        break;
                    }
                    i++;
                    try {
                        Thread.sleep(100L);
                    } catch (Exception ex) {
                        Logger.error(ex);
                    }
                }
                if (settings.getPageTurnMode() == 0) {
                    view.setFling(true);
                    if (this.direction == 1) {
                        view.setScrollFinal(computeTargetOffset(true));
                    } else {
                        view.setScrollFinal(computeTargetOffset(false));
                    }
                    // Example: scale -1000.6 and a scroll final of -1780 give an anchor of -1780 -
                    // (-1000) = -780.
                    pagingAnchor = view.getScrollFinal() - (int) (state.scale);
                }
                view.setPaging(true);
                // Drops a step still queued from an earlier turn so it cannot also move scale
                // alongside this one.
                view.removeCallbacks(this);
                switch (settings.getPageTurnMode()) {
                    default:
                        return;

                    case 1:
                        view.setPagingFlag(this.direction);
                        int paging = this.direction;
                        if (view.getCurlHelper() != null) {
                            synchronized (TextDraw.drawMonitor) {
                                // With smooth turning on and a touch turn, the curl helper's
                                // direction decides: 1 turns backward, 2 turns forward, and any
                                // other value keeps the requested direction.
                                if (settings.pageTurnSmooth && !view.isKeyEvent()) {
                                    i = view.getCurlHelper().getCurlDirection();
                                    if (i == 1) {
                                        view.setPagingFlag(-1);
                                        paging = -1;
                                    } else if (i == 2) {
                                        view.setPagingFlag(1);
                                        paging = 1;
                                    }
                                }
                                // Uses the direction after the curl override, so the page window
                                // moves the same way as the paging flag.
                                switch (paging) {
                                    default:
                                        break;

                                    case 1:
                                        // Going forward while store slot 0 already holds a page
                                        // turns off canTurnBack before the window shifts.
                                        if (PageWindow.getInstance().getPageFromStore(0) != null) {
                                            view.getPageState().canTurnBack = false;
                                        }
                                        PageWindow.getInstance().shiftForward();
                                        // During a curl, turnPage gets 2 when store slot 3 has no
                                        // page or no lines; otherwise it gets 3.
                                        if (view.getPageState().curling) {
                                            PageLayout last = PageWindow.getInstance().getPageFromStore(3);
                                            if (last == null || last.getLines() == null) {
                                                i = 2;
                                            } else {
                                                i = 3;
                                            }
                                        } else {
                                            i = 3;
                                        }
                                        view.turnPage(i);
                                        break;

                                    case -1:
                                        // Going backward while store slot 4 already holds a page
                                        // turns off canTurnForward before the window slides.
                                        if (PageWindow.getInstance().getPageFromStore(4) != null) {
                                            view.getPageState().canTurnForward = false;
                                        }
                                        PageWindow.getInstance().slideWindow();
                                        view.reloadCurrentPage();
                                        PageLayout pageLayout = PageWindow.getInstance().getPageFromStore(2);
                                        // The page message is sent only when slot 2 is null or its
                                        // first line is at its start, so the message can carry
                                        // null.
                                        if (pageLayout != null && !pageLayout.isFirstLineAtStart()) {
                                            break;
                                        }
                                        view.sendPageMessage(pageLayout);
                                        break;
                                }
                            }
                        }
                        // Mode 1 finishes at once: the touch-side, fill and paging flags are
                        // cleared and a redraw is posted, which postInvalidate allows from any
                        // thread.
                        view.setTouchSide(false);
                        view.setScrollFilling(false);
                        view.setPaging(false);
                        view.setPercentInvalidate(true);
                        view.postInvalidate();
                        return;

                    case 0:
                        targetOffset = -pagingAnchor;
                        if (settings.pageTurnSmooth) {
                            // Example: a target of 800 gives steps of 160, so five steps; a target
                            // of 3 gives 3 / 5 = 0, so the whole 3 is taken as one step and the
                            // loop still advances.
                            speed = targetOffset / 5;
                            if (speed == 0) {
                                speed = targetOffset;
                            }
                        } else {
                            // Example: a target of 800 going forward gives a speed of 799; run
                            // takes 799, then clamps the second step to the last 1 pixel.
                            speed = targetOffset / 1 - this.direction;
                            if (speed == 0) {
                                speed = targetOffset;
                            }
                        }
                        traveled = 0;
                        view.post(this);
                        return;
                }
            }
        }
    }

    /**
     * Returns the scroll position of the next or previous screen, aligned to a line edge. It
     * returns ceil(scale) to stay put when the position falls outside the window's pages, and
     * viewWidth when the window is empty, has no page list or has no page at the found index.
     */
    public int computeTargetOffset(boolean forward) {
        if (PageWindow.getInstance().getPages() != null) {
            float findOffset;
            if (forward) {
                // Example: scale -1000 and viewHeight 800 give -1800; with reversePaging and a
                // line height of 40 it becomes -1760.
                findOffset = state.scale - state.viewHeight;
                if (ReaderSettings.getInstance().reversePaging) {
                    findOffset += state.getLineHeight();
                }
            } else {
                // the screen before ends where the shown one starts: its first line is the first one whose top stands
                // at or below a view height up (a line counts as read once its glyphs, a font size high, stand above
                // the place), so the row above the shown screen, hidden in its top band, stands whole above its foot
                findOffset = state.scale + state.viewHeight - state.fontSize;
                // Example: scale -1000, viewHeight 800 and fontSize 30 give -230; with
                // reversePaging and a line height of 40 it becomes -270.
                if (ReaderSettings.getInstance().reversePaging) {
                    findOffset -= state.getLineHeight();
                }
            }
            // The lookup supplies both the page index checked below and the yOffset used for line
            // alignment.
            PageLocation page = PageWindow.getInstance().findPage(findOffset, false);
            if (page.pageIndex >= PageWindow.getInstance().getPageCount()) {
                // Falls back to viewWidth when no pages exist; a place beyond the window's last page,
                // past the text's end, leaves the screen where it is.
                return PageWindow.getInstance().isEmpty() ? state.viewWidth : (int) Math.ceil(state.scale);
            }
            PageLayout target = PageWindow.getInstance().getPageAt(page.pageIndex);
            if (target != null) {
                // Subtracts how far the matching line start sits above the found y position,
                // aligning the target to a line edge; a target beyond the window's last page, after the
                // text's last line, leaves the screen where it is too.
                int offset = (int) (findOffset - (target.getLineOffsetAtY(page.yOffset, ReaderSettings.getInstance().getPadding(), state.getLineHeight(), state.fontSize) - page.yOffset * 1.0f));
                // The aligned offset is looked up again and kept only while it still maps inside
                // the window's page count.
                return PageWindow.getInstance().findPage(offset, false).pageIndex < PageWindow.getInstance().getPageCount() ? offset : (int) Math.ceil(state.scale);
            }
        }
        // Reached when the window has no page list, or when no page is stored at the found index.
        Logger.error("error ");
        return state.viewWidth;
    }

    @Override
    public final void run() {
        // Each call takes one step and reposts itself while the distance covered is below the
        // target; once the target is reached, the else branch settles the position and stops.
        if (Math.abs(traveled) < Math.abs(targetOffset)) {
            // Clamps the last step so the total never passes the target: with a target of 800, 640
            // traveled and a speed of 200, the step becomes 160.
            if (Math.abs(traveled + speed) > Math.abs(targetOffset)) {
                speed = targetOffset - traveled;
            }
            int delta = speed;
            // With no pages, scale does not move; only a step beyond 4 pixels sends a tool
            // message, 5 for negative steps and 1 for positive ones.
            if (PageWindow.getInstance().isEmpty()) {
                if (delta < -4) {
                    view.sendToolMessage(5);
                }
                if (delta > 4) {
                    view.sendToolMessage(1);
                }
            } else if (delta > 0) {
                // Once atEnd is set, forward steps change nothing, but reposting continues until
                // traveled reaches the target.
                if (!view.getPageState().atEnd) {
                    if (delta > 4) {
                        view.sendToolMessage(-5);
                    }
                    // In scroll mode a forward step only invalidates page 1, and only when it is
                    // larger than 4 pixels; scale is not changed here.
                    if (view.getPageLayout().isScrollMode()) {
                        if (delta > 4) {
                            view.invalidatePage(1);
                        }
                    } else {
                        state.scale -= delta;
                        if (view.getPageState().canTurnForward) {
                            view.invalidatePage(0);
                        } else {
                            // When turning forward is not allowed, the next page is requested once
                            // scale falls to minus the height before the second-to-last page,
                            // provided no load is already running.
                            if ((int) state.scale <= -PageWindow.getInstance().sumHeightBefore(PageWindow.getInstance().getPageCount() - 2) && !view.isLoading()) {
                                view.loadNextPageAsync(null);
                            }
                            if (view.getPageLayout().getCurrentIndex() == PageWindow.getInstance().getPageCount() - 1) {
                                state.scale = -PageWindow.getInstance().sumHeightBefore(PageWindow.getInstance().getPageCount() - 1);
                                // Clearing paging here makes the finishing branch skip the snap to
                                // scrollFinal, so the clamped end position stays.
                                view.setPaging(false);
                                view.getPageState().atEnd = true;
                            } else {
                                view.invalidatePage(0);
                            }
                        }
                    }
                }
            } else if (delta < 0) {
                // Any backward step clears atEnd, so later forward steps can move again.
                view.getPageState().atEnd = false;
                if (delta < -4) {
                    view.sendToolMessage(-1);
                }
                PageLayout lastPage = PageWindow.getInstance().getLastPage();
                // When turning back is allowed, backward movement stops at minus the last page's
                // top offset; clearing paging keeps that position through the finish.
                if (lastPage != null && state.scale >= -lastPage.getTopOffset() && view.getPageState().canTurnBack) {
                    state.scale = -lastPage.getTopOffset();
                    view.setPaging(false);
                } else {
                    state.scale -= delta;
                    // Once scale passes minus the height before slot 2 and no load is running, the
                    // earlier page is requested only if turning back is off; the view redraws in
                    // either case.
                    if (state.scale >= -PageWindow.getInstance().sumHeightBefore(2) && !view.isLoading()) {
                        if (!view.getPageState().canTurnBack) {
                            view.loadPageAsync(2, null);
                        }
                        view.invalidatePage(0);
                    } else if (!(state.scale >= -PageWindow.getInstance().sumHeightBefore(1)) || view.getPageState().canTurnBack) {
                        view.invalidatePage(0);
                    }
                }
            }

            traveled += speed;
            if (speed != 0) {
                view.post(this);
            }
        } else {
            // The snap removes the fraction lost when the anchor was computed: scale -1000.6 with
            // a scroll final of -1780 ends the steps at -1780.6 and is set to -1780 here.
            if (view.isPaging()) {
                PageLocation page;
                try {
                    // A failing page lookup ends the scroll without snapping.
                    page = PageWindow.getInstance().findPage(state.scale, false);
                } catch (Exception e) {
                    view.stopScroll();
                    return;
                }
                if (view.getPageState().canTurnForward) {
                    // With canTurnForward set, an index beyond the page count also ends the scroll
                    // without snapping.
                    if (page.pageIndex > PageWindow.getInstance().getPageCount()) {
                        view.stopScroll();
                        return;
                    }
                }
                state.scale = view.getScrollFinal();
                view.setPaging(false);
            }
            // An uninitialized window stops the scroll before any neighbouring page is loaded.
            if (PageWindow.getInstance().isUninitialized()) {
                view.stopScroll();
                return;
            }
            float borderY = PageWindow.getInstance().sumHeightBefore(2);
            // A forward turn ending below minus the height before slot 2 loads the next page; a
            // backward turn ending above it loads the page at slot 2.
            if (direction == 1) {
                if (state.scale < -borderY) {
                    view.loadNextPageAsync(1);
                }
            } else if (direction == -1 && state.scale > -borderY) {
                view.loadPageAsync(2, 0);
            }
            // setInv(false) runs only while the app is in the foreground; stopScroll runs either
            // way.
            if (ActivityStack.isAppInForeground()) {
                view.setInv(false);
            }
            view.stopScroll();
        }
    }
}
