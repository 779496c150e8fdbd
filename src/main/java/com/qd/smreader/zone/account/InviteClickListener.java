/*
 * Routes clicks on the invite-code screen by view id: back, a help link that opens the invite rule
 * URL, a next button that submits the typed code, and a tip that switches to phone-number binding.
 * Except for back, each branch records a statistics event under id 50908 before acting; the next
 * button records it only when the field holds text.
 */
package com.qd.smreader.zone.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.util.AppUtils;

final class InviteClickListener implements View.OnClickListener
{
    final InputInviteNumberActivity activity;

    InviteClickListener(InputInviteNumberActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.common_back:
            activity.goBack();
            break;

        case R.id.hint:
            StatisticsHelper.recordEvent(activity, 50908, "什么是邀请码？");
            AppUtils.handleUrlClick(activity, UrlConfig.inviteRuleUrl);
            break;

        case R.id.btn_next:
            AppUtils.hideSoftInputView(v);
            // A missing or empty field submits nothing, but the keyboard has already been hidden,
            // so the tap still closes it.
            if (activity.inputEdit != null
                    && !TextUtils.isEmpty(activity.inputEdit.getText()))
            {
                StatisticsHelper.recordEvent(activity, 50908, "输入邀请码—下一步");
                String inviteNumber = activity.inputEdit.getText().toString();
                activity.submitInviteNumber(inviteNumber);
            }
            break;

        case R.id.bind_tip:
            StatisticsHelper.recordEvent(activity, 50908, "无邀请码，绑定手机号");
            // This screen finishes before the phone screen starts, so it is not left behind it on
            // the back stack; the extras open that screen with check type "1" and binding location
            // "1004" and carry no step counters.
            activity.finish();
            Intent intent = new Intent(activity,
                    InputPhoneNumberActivity.class);
            intent.putExtra("checktype", "1");
            intent.putExtra("bindLocationId", "1004");
            activity.startActivity(intent);
            break;
        }
    }
}
