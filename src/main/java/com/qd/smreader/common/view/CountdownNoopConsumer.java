/*
 * RxJava Consumer bound to a countdown view that ignores every value it receives and changes
 * nothing.
 */
package com.qd.smreader.common.view;

import io.reactivex.functions.Consumer;

final class CountdownNoopConsumer implements Consumer {

    final CountdownView countdownView;

    CountdownNoopConsumer(CountdownView countdownView) {
        this.countdownView = countdownView;
    }

    @Override
    public final void accept(Object num) {
    }
}
