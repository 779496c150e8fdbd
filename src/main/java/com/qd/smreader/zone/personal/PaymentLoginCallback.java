/*
 * After login for a type 1 row, opens the payment meta page. It looks up that entry and passes it,
 * with an empty Bundle and request code 1000, to MetaDetailHelper.toMetaDeatil.
 */
package com.qd.smreader.zone.personal;

import android.os.Bundle;

import com.qd.netprotocol.NdPersonalData;
import com.qd.smreader.zone.account.LoginChecker;

class PaymentLoginCallback implements LoginChecker.LoginCallback {
    private final AccountItemClickListener clicker;

    PaymentLoginCallback(AccountItemClickListener clicker) {
        this.clicker = clicker;
    }

    @Override
    public void logined() {
        NdPersonalData.Entry mEntry = MetaDetail.getNdPersonalDataEntry(MetaDetail.Meta.payment);
        Bundle bundle = new Bundle();
        MetaDetailHelper.toMetaDeatil(clicker.detail.activity, mEntry, bundle, 1000);
    }
}
