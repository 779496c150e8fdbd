package com.qd.smreader.common.view;

/**
 * On completion the remaining time is set to zero.
 */
final class CountdownCompleteAction implements io.reactivex.b.a {

    final CountdownView countdownView;

    CountdownCompleteAction(CountdownView countdownView) {
        this.countdownView = countdownView;
    }

    @Override
    public final void a() {
        countdownView.setRemainingTime(0L);
    }
}
