/*
 * Later button of the update prompt: it records the current time and an incremented postpone
 * count, saves the offered version as skipVersion, and logs statistics event 50016.
 * UpdateCheckCallback reads these three values to suppress the next prompt for the same version.
 */
package com.qd.smreader.update;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.StatisticsHelper;

final class UpdateLaterListener implements DialogInterface.OnClickListener {

    final UpdateChecker checker;
    final UpdateInfo info;

    UpdateLaterListener(UpdateChecker checker, UpdateInfo info) {
        this.checker = checker;
        this.info = info;
    }

    @Override
    public final void onClick(
            final DialogInterface dialog, final int which) {
        long lastUpdateTime = System.currentTimeMillis();

        SharedPreferences.Editor editor = ApplicationInit.appContext
                .getSharedPreferences("setting",
                        Context.MODE_PRIVATE).edit();
        editor.putLong("lastUpdateLaterTime", lastUpdateTime);
        editor.commit();

        // E.g. a stored count of 2 becomes 3; if the zone's updateNoticeCount is 3, the next check
        // for this version returns early.
        int updateLaterCount = ApplicationInit.appContext.getSharedPreferences(
                "setting", Context.MODE_PRIVATE).getInt(
                "updateLaterCount", 0)
                + 1;

        UpdatePrefs.setUpdateLaterCount(updateLaterCount);

        String skipVersion = info.getVersion();
        editor = ApplicationInit.appContext.getSharedPreferences(
                "setting", Context.MODE_PRIVATE).edit();
        editor.putString("skipVersion", skipVersion);
        editor.commit();
        StatisticsHelper.recordEvent(checker.activity,
                50016, "");
    }
}
