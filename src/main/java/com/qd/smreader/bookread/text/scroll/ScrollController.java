/*
 * Runs auto-scroll mode for the text view. start saves the option flag and clears it, switches
 * TextDraw to rolling display, starts a ScrollTicker and holds the wake lock. pause and resume
 * stop and restart only the ticker and wake lock, and stop tears everything down and restores the
 * flag. Each tick reaches scrollListener.onPageChanged with the ticker's step. The state field
 * records 1 running, 2 paused and 3 stopped, starting from 0.
 */
package com.qd.smreader.bookread.text.scroll;

import android.app.Activity;
import android.content.Context;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookread.text.gesture.GestureController;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;

/**
 * 滚屏控制器
 */
public final class ScrollController extends GestureController {

    private final TextDraw textDraw;

    private final Context context;
    /**
     * 屏幕高度，像素为单位
     */
    private final int screenHeight;

    private ScrollListener scrollListener;

    /**
     * Option flag as it was at start, written back by stop and restoreOption.
     */
    private boolean savedFlag = false;

    /**
     * Volatile because ScrollTicker reads it from the scroll thread.
     */
    private volatile AutoScroller scroller;

    private int state = 0;

    public ScrollController(Context context, TextDraw textDraw) {
        super();

        this.context = context;
        this.textDraw = textDraw;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public final void setScrollListener(ScrollListener l) {
        this.scrollListener = l;
    }

    private void startTicker() {
        if (scroller == null) {
            scroller = new ScrollTicker();

            int speed = ScrollSpeed.getSpeed();
            ScrollSpeed.saveSpeed(speed);

            // 转换为滚动每像素的时间间隔
            long interval = ScrollSpeed.toInterval(speed) * 1l / screenHeight;

            if (scroller != null) {
                scroller.resetStep();
                scroller.setInterval(interval);
            }

            scroller.start();
        }
    }

    private void stopTicker() {
        if (scroller != null) {
            scroller.stop();

            scroller = null;
        }
    }

    public final void start() {
        savedFlag = ReaderSettings.getInstance().optionFlag;
        ReaderSettings.getInstance().setOptionFlag(false);

        if (textDraw != null) {
            textDraw.setRollingShow(true);
            textDraw.invalidate();
        }

        startTicker();

        // Requires the context given to the constructor to be an Activity, or this cast throws.
        AppUtils.setWakeLockHeld((Activity)context, true);

        state = 1;
    }

    public final void resume() {
        // Only a paused controller resumes; before start or after stop this does nothing.
        if (state == 2) {
            startTicker();

            AppUtils.setWakeLockHeld((Activity)context, true);

            state = 1;
        }
    }

    public final void pause() {
        // Sets state 2 whatever the previous state was.
        stopTicker();

        AppUtils.setWakeLockHeld((Activity)context, false);

        state = 2;
    }

    public final void stop(final boolean showTip) {
        // The ticker is stopped before the listener is told, so no step follows this callback.
        StatisticsHelper.recordEvent(ApplicationInit.appContext, 70015, "阅读-滚屏结束");

        stopTicker();

        if (scrollListener != null) {
            scrollListener.onRollingStopped();
        }

        ReaderSettings.getInstance().setOptionFlag(savedFlag);

        if (textDraw != null) {
            textDraw.setRollingShow(false);
            textDraw.invalidate();
        }

        AppUtils.setWakeLockHeld((Activity)context, false);

        if (showTip) {
            ToastUtils.showRes(R.string.quit_scroll_tip);
        }

        // A later resume has no effect until start is called again.
        state = 3;
    }

    public final void restoreOption() {
        ReaderSettings.getInstance().setOptionFlag(savedFlag);
    }

    public final int getState() {
        return state;
    }

    final class ScrollTicker extends AutoScroller {

        @Override
        public final void onScroll(int step) {
            // The identity check drops a tick from a ticker that has been stopped or replaced,
            // since stopTicker sets scroller to null.
            if (scrollListener != null && scroller == this) {
                scrollListener.onPageChanged(step);
            }
        }
    }
}
