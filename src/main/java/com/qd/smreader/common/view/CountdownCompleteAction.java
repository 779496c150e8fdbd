/*
 * Sets the countdown view's remaining time to zero when the observed stream completes, as an
 * RxJava Action.
 */
package com.qd.smreader.common.view;

final class CountdownCompleteAction implements io.reactivex.functions.Action {

    final CountdownView countdownView;

    CountdownCompleteAction(CountdownView countdownView) {
        this.countdownView = countdownView;
    }

    @Override
    public final void run() {
        countdownView.setRemainingTime(0L);
    }
}
