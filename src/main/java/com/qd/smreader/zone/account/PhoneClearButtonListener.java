/*
 * Resets the phone-number screen when one_button is tapped. It dismisses any tip window, restores
 * the hint text with a link that leads to account switching, empties and refocuses the input,
 * schedules the keyboard through the activity's handler and hides the error area.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.view.ViewHelper;
import com.qd.smreader.util.AppUtils;

final class PhoneClearButtonListener implements View.OnClickListener {
    final InputPhoneNumberActivity activity;

    PhoneClearButtonListener(InputPhoneNumberActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // The click is acted on only when checkFlag with the view's hash code and 1000 returns
        // true; otherwise the tap is ignored entirely.
        if (AppUtils.checkFlag(v.hashCode(), 1000)) {
            switch (v.getId()) {
                case R.id.one_button: {
                    if (null != activity.tipWindow) {
                        activity.tipWindow.dismiss();
                    }
                    // The link's UrlClickListener keeps this listener as its owner so it can reach
                    // the activity when the link is clicked later.
                    ViewHelper.setLinkText(activity, activity.hintText, activity
                            .getString(R.string.phone_number_hint),
                            new UrlClickListener(PhoneClearButtonListener.this),
                            R.color.uniform_red, false);
                    activity.hintText.setVisibility(View.VISIBLE);
                    activity.inputEdit.setText("");
                    activity.inputEdit.requestFocus();
                    // Message 2 makes the handler show the keyboard 200 ms after focus is
                    // requested, rather than in the same pass.
                    activity.handler.sendEmptyMessageDelayed(2, 200);
                    if (null != activity.errorLayout) {
                        activity.errorLayout.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    }
}
