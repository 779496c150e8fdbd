/*
 * Runs as a LoginChecker callback once login succeeds. It opens the phone-number input screen from
 * the home activity, with the "checktype" extra set to "1".
 */
package com.qd.smreader.home;

import android.content.Intent;

import com.qd.smreader.zone.account.InputPhoneNumberActivity;
import com.qd.smreader.zone.account.LoginChecker;

/**
 * 手机验证
 */
final class LoginPhoneVerifyCallback implements LoginChecker.LoginCallback {
    private final PersonalCenterClickListener owner;

    LoginPhoneVerifyCallback(final PersonalCenterClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void logined() {
        Intent intent = new Intent(owner.home.activity, InputPhoneNumberActivity.class);
        intent.putExtra("checktype", "1");
        owner.home.activity.startActivity(intent);
    }

}
