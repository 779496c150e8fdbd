/*
 * Timer consumer that closes the WeChat entry activity held by its UserInfoCallback when the delay
 * fires; the tick value is ignored.
 */
package com.app.handyreader.wxapi;

import io.reactivex.functions.Consumer;

final class FinishAfterLogin implements Consumer<Long> {
    private final UserInfoCallback userInfoCallback;

    FinishAfterLogin(UserInfoCallback userInfoCallback) {
        this.userInfoCallback = userInfoCallback;
    }

    @Override
    public final void accept(Long arg) {
        userInfoCallback.activity.finish();
    }
}
