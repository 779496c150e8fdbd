package com.qd.smreader.newreader.widget.animation;

import android.view.View;
import android.widget.Scroller;

/**
 * A page turn: the page slides out across the view's width, then the callback ends the turn.
 * Mode 3 (no animation) ends it at once.
 */
public class PageAnimation {
    public interface Callback {
        boolean canTurnPrev();

        boolean canTurnNext();

        void onAnimationEnd();
    }

    private static final int DURATION = 300;

    private final View view;
    private final Callback callback;
    private final Scroller scroller;
    private boolean running;
    private boolean next;

    public PageAnimation(View view, Callback callback) {
        this.view = view;
        this.callback = callback;
        this.scroller = new Scroller(view.getContext());
    }

    /** Whether a turn to the next (or previous) page may start now. */
    public boolean canStart(boolean next) {
        return !running && (next ? callback.canTurnNext() : callback.canTurnPrev());
    }

    /** Runs the turn whose page the view has already moved to. */
    public void start(boolean next, boolean animated) {
        this.next = next;
        if (!animated) {
            callback.onAnimationEnd();
            return;
        }
        running = true;
        // The new page slides in from the side it comes from.
        scroller.startScroll(view.getWidth(), 0, -view.getWidth(), 0, DURATION);
        view.postInvalidateOnAnimation();
    }

    /** Called from the view's computeScroll: moves the turn on, and ends it when done. */
    public void computeScroll() {
        if (!running) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            view.postInvalidateOnAnimation();
        } else {
            running = false;
            callback.onAnimationEnd();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isNext() {
        return next;
    }

    /** How far the new page still has to slide, the view's width down to 0. */
    public int getOffset() {
        return running ? scroller.getCurrX() : 0;
    }
}
