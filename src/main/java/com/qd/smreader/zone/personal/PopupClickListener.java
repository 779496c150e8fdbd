/*
 * Handles the two buttons of the switch-account popup built by AccountMetaDetail.createBottomView.
 */
package com.qd.smreader.zone.personal;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.util.AppUtils;

class PopupClickListener implements View.OnClickListener {
    private final AccountMetaDetail detail;

    PopupClickListener(AccountMetaDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        // When AppUtils.checkFlag, given the view's hash code and 1000, returns false, the click
        // is dropped before any action.
        if (!AppUtils.checkFlag(view.hashCode(), 1000)) return;
        switch (view.getId()) {
            // Both buttons dismiss the popup first. Yes starts phone binding, and no goes on to
            // switching account.
            case R.id.button_yes:
                if (detail.popWin != null) {
                    detail.popWin.dismiss();
                }
                detail.bindingPhoneNumber();
                break;
            case R.id.button_no:
                if (detail.popWin != null) {
                    detail.popWin.dismiss();
                }
                detail.changeAccount();
                break;
            default:
                break;
        }
    }
}
