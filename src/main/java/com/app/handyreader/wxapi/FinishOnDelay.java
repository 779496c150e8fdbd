package com.app.handyreader.wxapi;

final class FinishOnDelay implements io.reactivex.b.d {
    private final WXEventHandler handler;

    FinishOnDelay(WXEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void a(Object arg) {
        handler.activity.finish();
    }
}
