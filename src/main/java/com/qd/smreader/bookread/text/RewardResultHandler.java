/*
 * Shows the outcome of a reward submission, hiding the waiting indicator first for every message.
 * Code 0 is success: it toasts the String in obj or a default success text, hides the keyboard
 * from the coin field, sets the result and schedules the screen to close. Code 1 is failure: it
 * toasts obj or a default failure text, centered, and leaves the screen open.
 */
package com.qd.smreader.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.AppUtils;

final class RewardResultHandler extends Handler {
    final ReWardActivity activity;

    RewardResultHandler(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String message = null;
        this.activity.hideWaiting();
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    // obj must be a String when present; another type throws ClassCastException.
                    message = (String) msg.obj;
                }
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.showResAtCenter(R.string.reward_successed, Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.showAtGravity(message, Gravity.CENTER, Toast.LENGTH_SHORT);
                }
                AppUtils.hideSoftInputView((EditText) this.activity.rootView.findViewById(R.id.editText_coin));
                // -1 is Activity.RESULT_OK, which the caller of startActivityForResult receives.
                this.activity.setResult(-1);
                // Code 2 after 200 ms lets the toast appear before the activity finishes.
                this.activity.finishHandler.sendEmptyMessageDelayed(2, 200);
                return;
            case 1:
                if (msg.obj != null) {
                    message = (String) msg.obj;
                }
                Toast toast;
                if (TextUtils.isEmpty(message)) {
                    toast = Toast.makeText(this.activity, R.string.reward_failed, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                toast = Toast.makeText(this.activity, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            default:
                super.handleMessage(msg);
                return;
        }
    }
}
