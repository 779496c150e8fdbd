/*
 * After login for a type 7 row, opens UserEditActivity for a result with request code 9.
 * AccountMetaDetail.activityResult answers RESULT_OK for that code by refreshing the home data and
 * the page.
 */
package com.qd.smreader.zone.personal;

import android.content.Intent;

import com.qd.smreader.bookshelf.usergrade.UserEditActivity;
import com.qd.smreader.zone.account.LoginChecker;

class UserEditLoginCallback implements LoginChecker.LoginCallback {
    private final AccountItemClickListener clicker;

    UserEditLoginCallback(AccountItemClickListener clicker) {
        this.clicker = clicker;
    }

    @Override
    public void logined() {
        Intent intent = new Intent(clicker.detail.activity,
                UserEditActivity.class);
        clicker.detail.activity.startActivityForResult(intent, 9);
    }
}
