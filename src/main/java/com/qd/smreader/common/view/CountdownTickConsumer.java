/*
 * RxJava Consumer that turns each emitted value into the countdown view's remaining time.
 */
package com.qd.smreader.common.view;

import io.reactivex.functions.Consumer;

final class CountdownTickConsumer implements Consumer {

    final CountdownView countdownView;

    CountdownTickConsumer(CountdownView countdownView) {
        this.countdownView = countdownView;
    }

    @Override
    public final void accept(Object num) {
        // The value is cast to int and then scaled, so a value of 5 sets 5000.
        countdownView.setRemainingTime((int) num * 1000);
    }
}
