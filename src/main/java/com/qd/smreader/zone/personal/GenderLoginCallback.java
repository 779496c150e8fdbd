/*
 * Once login is confirmed for a type 9 row, shows the gender choice dialog through the clicked
 * listener's AccountMetaDetail.
 */
package com.qd.smreader.zone.personal;

import com.qd.smreader.zone.account.LoginChecker;

class GenderLoginCallback implements LoginChecker.LoginCallback {
    private final AccountItemClickListener clicker;

    GenderLoginCallback(AccountItemClickListener clicker) {
        this.clicker = clicker;
    }

    @Override
    public void logined() {
        clicker.detail.showGenderDialog();
    }
}
