/*
 * Reports the outcome of a hasten request, and every message first hides the waiting indicator.
 * Code 0 shows a success toast, hides the keyboard, sets the result and asks errorHandler to close
 * after 200 ms. Code 1 only shows a failure toast. For both codes, a non-empty String in obj
 * replaces the default text resource.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;

final class HastenResultHandler extends Handler {
    final HastenActivity activity;

    HastenResultHandler(HastenActivity hastenActivity) {
        this.activity = hastenActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        this.activity.hideWaiting();
        switch (message.what) {
            case 0:
                // obj must be a String or null; a null or empty value falls back to the
                // hasten_successed text.
                String str = message.obj != null ? (String) message.obj : null;
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.showResAtCenter(R.string.hasten_successed, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showAtGravity(str, Gravity.CENTER, Toast.LENGTH_SHORT);
                }
                AppUtils.hideSoftInputView(this.activity.contentView);
                // -1 is Activity.RESULT_OK, which the caller receives once the delayed close
                // finishes the activity.
                this.activity.setResult(-1);
                this.activity.errorHandler.sendEmptyMessageDelayed(2, 200);
                break;
            case 1:
                String errorText = message.obj != null ? (String) message.obj : null;
                if (!TextUtils.isEmpty(errorText)) {
                    ToastUtils.showAtGravity(errorText, Gravity.CENTER, Toast.LENGTH_SHORT);
                    // Breaking here means the default hasten_failed toast is shown only when there
                    // is no error text.
                    break;
                }
                ToastUtils.showResAtCenter(R.string.hasten_failed, Toast.LENGTH_SHORT);
                break;
            default:
                super.handleMessage(message);
        }
    }
}
