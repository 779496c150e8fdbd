/*
 * Handles EditPasswordActivity clicks. The login button hides the keyboard for both password
 * fields and submits the password, the back button calls goBack, and any other id is ignored.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

/**
 * 页面UI事件响应。
 */
final class EditPasswordClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login: {
                AppUtils.hideSoftInputView(this.activity.oldPasswordEdit);
                AppUtils.hideSoftInputView(this.activity.newPasswordEdit);
				// An exception from submitPassword is logged and not rethrown, so the page stays
				// as it is and the click handler does not crash.
				try {
		            this.activity.submitPassword();
				} catch (Exception e) {
					Logger.error(e);
				}
                break;
            }
            case R.id.common_back: { // 返回
                this.activity.goBack();
                break;
            }
            default:
                break;
        }
    }

    final EditPasswordActivity activity;

    EditPasswordClickListener(EditPasswordActivity activity) {
        this.activity = activity;
    }
}
