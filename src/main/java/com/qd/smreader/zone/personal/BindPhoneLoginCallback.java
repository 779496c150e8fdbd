/*
 * Once login is confirmed, opens phone binding through the clicked listener's AccountMetaDetail.
 * It is used for type 4 rows that have no href.
 */
package com.qd.smreader.zone.personal;

import com.qd.smreader.zone.account.LoginChecker;

class BindPhoneLoginCallback implements LoginChecker.LoginCallback {
    private final AccountItemClickListener clicker;

    BindPhoneLoginCallback(AccountItemClickListener clicker) {
        this.clicker = clicker;
    }

    @Override
    public void logined() {
        clicker.detail.bindingPhoneNumber();
    }
}
