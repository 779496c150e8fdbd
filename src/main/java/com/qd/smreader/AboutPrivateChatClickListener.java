package com.qd.smreader;

import android.view.View;

import com.qd.smreader.util.AppUtils;

/**
 * 文件描述：私聊按钮监听器<br>
 */
final class AboutPrivateChatClickListener implements View.OnClickListener
{

    final AboutActivity activity;

    AboutPrivateChatClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // Repeated taps inside the 1000 window are dropped.
        if (AppUtils.checkFlag(view.hashCode(), 1000)) {
            // The helper may be absent, and in that case the tap does nothing.
            if (activity.mPrivateChatHelper != null) {
                // The contact was read from the zone config on create; the chat opens once logged in.
                activity.mPrivateChatHelper.login();
            }
        }
    }

}
