/*
 * Confirm handler that turns the sign alarm off. It stores false in the settings, unselects and
 * redraws the check view when present, and passes state 0 to NdbAlarmHelper.setAlarmState.
 */
package com.qd.smreader.setting;

import android.content.DialogInterface;

import com.qd.smreader.bookread.ndb.alarm.NdbAlarmHelper;

final class SignAlarmConfirmListener implements DialogInterface.OnClickListener {
    final SettingClickListener parent;
    /**
     * Fixed at false, so this listener can only switch the sign alarm off.
     */
    final boolean checked = false;

    SignAlarmConfirmListener(SettingClickListener settingClickListener) {
        this.parent = settingClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.settingPage.settings.setSignAlarmOn(this.checked);
        if (parent.settingPage.signAlarmCheck != null) {
            parent.settingPage.signAlarmCheck.setSelected(this.checked);
            parent.settingPage.signAlarmCheck.invalidate();
        }
        NdbAlarmHelper.setAlarmState(parent.settingPage.activity, 0);
    }
}
