/*
 * Confirm handler that turns the private chat alarm off. It stores false in the settings,
 * unselects and redraws the check view when present, and passes state 0 to
 * NdbAlarmHelper.setAlarmState for the page's activity.
 */
package com.qd.smreader.setting;

import android.content.DialogInterface;

import com.qd.smreader.bookread.ndb.alarm.NdbAlarmHelper;

final class PrivateChatAlarmConfirmListener implements DialogInterface.OnClickListener {
    final SettingClickListener parent;
    /**
     * Fixed at false, so this listener can only switch the alarm off.
     */
    final boolean checked = false;

    PrivateChatAlarmConfirmListener(SettingClickListener settingClickListener) {
        this.parent = settingClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.settingPage.settings.setPrivateChatAlarmOn(this.checked);
        if (parent.settingPage.privateChatAlarmCheck != null) {
            parent.settingPage.privateChatAlarmCheck.setSelected(this.checked);
            parent.settingPage.privateChatAlarmCheck.invalidate();
        }
        NdbAlarmHelper.setAlarmState(parent.settingPage.activity, 0);
    }
}
