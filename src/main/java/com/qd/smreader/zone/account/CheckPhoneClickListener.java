package com.qd.smreader.zone.account;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

/**
 * view点击事件。
 */
final class CheckPhoneClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Both send buttons are disabled right after the request so it cannot be sent twice.
            // requestVerificationCode gets 0 from get_again and 1 from the SMS tip.
            case R.id.get_again: { // 获取验证码
                this.activity.requestVerificationCode(0);
                this.activity.getAgainView.setEnabled(false);
                this.activity.smsTipView.setEnabled(false);
                break;
            }
            case R.id.sms_send_tip: { // 短信提示
                this.activity.requestVerificationCode(1);
                this.activity.getAgainView.setEnabled(false);
                this.activity.smsTipView.setEnabled(false);
                break;
            }
            case R.id.btn_next: { // 下一步
                AppUtils.hideSoftInputView(view);
                // checkType "1" or stateType 3 checks the current phone. Any other case binds a
                // new phone.
                if ("1".equals(this.activity.checkType) || this.activity.stateType == 3) {
                    // Exceptions from bindPhoneNumber are only logged, so a failure leaves the page
                    // unchanged.
                    try {
                        this.activity.bindPhoneNumber();
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                } else {
                    this.activity.loginWithCheckCode();
                }
                break;
            }
            case R.id.common_back: { // 返回事件处理
                this.activity.handleBackPress();
                break;
            }
            default:
                break;
        }
    }

    final CheckPhoneNumberActivity activity;

    CheckPhoneClickListener(CheckPhoneNumberActivity activity) {
        this.activity = activity;
    }
}
