/*
 * Handles the bottom switch-account button on AccountMetaDetail's page.
 */
package com.qd.smreader.zone.personal;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.zone.session.LoginState;

class ButtonClickListener implements View.OnClickListener {
    private final AccountMetaDetail detail;

    ButtonClickListener(AccountMetaDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        // Only btn_bottom is handled; clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.btn_bottom:
                // A logged-in user, or one with a bound phone, switches account directly and the
                // event is recorded. Anyone else gets the popup offering to bind a phone or switch
                // anyway.
                if (LoginState.isLoggedIn() || LoginState.isPhoneBound()) {
                    detail.changeAccount();
                    StatisticsHelper.recordEvent(v.getContext(), 50301,
                            "我的账户—切换账号");
                } else {
                    detail.showHint();
                }
                break;
        }
    }
}
