/*
 * After login for a type 5 row, starts EditPasswordActivity with plain startActivity. No result
 * therefore comes back to AccountMetaDetail.activityResult.
 */
package com.qd.smreader.zone.personal;

import android.content.Intent;

import com.qd.smreader.zone.account.EditPasswordActivity;
import com.qd.smreader.zone.account.LoginChecker;

class EditPasswordLoginCallback implements LoginChecker.LoginCallback {
    private final AccountItemClickListener clicker;

    EditPasswordLoginCallback(AccountItemClickListener clicker) {
        this.clicker = clicker;
    }

    @Override
    public void logined() {
        Intent intent = new Intent(clicker.detail.activity, EditPasswordActivity.class);
        clicker.detail.activity.startActivity(intent);
    }
}
