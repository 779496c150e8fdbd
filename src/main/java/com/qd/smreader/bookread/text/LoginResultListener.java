/*
 * After a successful login, replays the options stored in its LoginCheckHandler by calling the
 * reader's onActivityResult directly, with the handler's request code, result code 0 and an intent
 * tagged "ro".
 */
package com.qd.smreader.bookread.text;

import android.content.Intent;

import com.qd.smreader.zone.account.LoginChecker;

final class LoginResultListener implements LoginChecker.LoginCallback {
    LoginResultListener(LoginCheckHandler handler) {
        host = handler;
    }

    final LoginCheckHandler host;

    @Override
    public final void logined() {
        Intent intent = new Intent();
        intent.putExtra("request", "ro");
        intent.putExtra("key_auto_scroll", host.autoScroll);
        intent.putExtra("key_auto_playbook", host.autoPlayBook);
        intent.putExtra("key_jump_state", host.jumpState);
        host.activity.onActivityResult(host.requestCode, 0, intent);
    }
}
