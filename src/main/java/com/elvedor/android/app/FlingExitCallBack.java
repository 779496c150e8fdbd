package com.elvedor.android.app;

import com.elvedor.android.util.FlingExit;

/**
 * An exit swipe on a pay screen runs the screen's own exit.
 */
final class FlingExitCallBack implements FlingExit.OnFlingExcuteCallBack {
    final PayBaseActivity activity;

    FlingExitCallBack(PayBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFlingExcute() {
        return activity.onFlingExitExcute();
    }
}
