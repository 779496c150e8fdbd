/*
 * Timer consumer that closes the entry activity owned by its WXEventHandler when the delay fires;
 * the tick value is ignored.
 */
package com.app.handyreader.wxapi;

import io.reactivex.functions.Consumer;

final class FinishOnDelay implements Consumer<Long> {
    private final WXEventHandler handler;

    FinishOnDelay(WXEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void accept(Long arg) {
        handler.activity.finish();
    }
}
