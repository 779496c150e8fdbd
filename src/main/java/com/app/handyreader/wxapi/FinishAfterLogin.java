package com.app.handyreader.wxapi;

final class FinishAfterLogin implements io.reactivex.b.d {
    private final UserInfoCallback userInfoCallback;

    FinishAfterLogin(UserInfoCallback userInfoCallback) {
        this.userInfoCallback = userInfoCallback;
    }

    @Override
    public final void a(Object arg) {
        userInfoCallback.activity.finish();
    }
}
