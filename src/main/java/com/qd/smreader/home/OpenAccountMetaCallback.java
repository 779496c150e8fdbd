/*
 * Login callback that, once login succeeds, opens the account detail screen. It takes the account
 * entry from MetaDetail and hands it to MetaDetailHelper with an empty Bundle and request code
 * 1000, using the activity reached through the owning PersonalCenterClickListener.
 */
package com.qd.smreader.home;

import android.os.Bundle;

import com.qd.netprotocol.NdPersonalData;
import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.personal.MetaDetail;
import com.qd.smreader.zone.personal.MetaDetailHelper;

final class OpenAccountMetaCallback implements LoginChecker.LoginCallback {
    final PersonalCenterClickListener parent;

    OpenAccountMetaCallback(PersonalCenterClickListener shelfMenuuser) {
        parent = shelfMenuuser;
    }

    @Override
    public final void logined() {
        NdPersonalData.Entry entry = MetaDetail.getNdPersonalDataEntry(MetaDetail.Meta.account);
        Bundle extras = new Bundle();
        MetaDetailHelper.toMetaDeatil(parent.home.activity, entry, extras, 1000);
    }
}
