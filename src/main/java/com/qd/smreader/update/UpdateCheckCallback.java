/*
 * Receives the fetched config after UpdateChecker.checkForUpdate and decides what follows. A
 * nonzero version code shows the update-fail text; a zero code with no download URL shows the
 * already-latest text with the app version name. Otherwise the offered version is compared with
 * the skipVersion saved by UpdateLaterListener, and the prompt may be suppressed before
 * runUpdateCheck is called. forceCheck is fixed false, so runUpdateCheck skips SmartUpdate from
 * here, and showResult is fixed true, so the info goes on to handleUpdateInfo.
 */
package com.qd.smreader.update;

import android.content.Context;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.zone.style.ZoneManager;

final class UpdateCheckCallback implements AppGlobalDataManager.ConfigCallback {

    final UpdateChecker checker;
    final boolean forceCheck;
    final boolean showResult;

    UpdateCheckCallback(UpdateChecker checker) {
        this.checker = checker;

        forceCheck = false;
        showResult = true;
    }

    @Override
    public final void onResult(UpdateInfo updateInfo) {
        if (updateInfo.getVersionCode() == 0) {
            if (!TextUtils.isEmpty(updateInfo.getDownloadUrl())) {
                String skinnedVersion = updateInfo.getVersion();
                // An empty offered version returns without any message.
                if (TextUtils.isEmpty(skinnedVersion)) {
                    return;
                }
                String version = ApplicationInit.appContext.getSharedPreferences(
                        "setting", Context.MODE_PRIVATE).getString(
                        "skipVersion", null);
                if (skinnedVersion.equals(version)) {
                    boolean conditionOfForbiddenUpdateReminder = false;
                    int updateLaterCount = ApplicationInit.appContext.getSharedPreferences(
                            "setting", Context.MODE_PRIVATE).getInt(
                            "updateLaterCount", 0);
                    // First suppression rule: the postpone count stored by UpdateLaterListener
                    // equals the zone's updateNoticeCount, e.g. both are 3.
                    if (ZoneManager.getZoneConfig() != null
                            && updateLaterCount == ZoneManager.getZoneConfig().updateNoticeCount)
                        conditionOfForbiddenUpdateReminder =true;

                    if (conditionOfForbiddenUpdateReminder)
                        return;

                    long currentTime = System.currentTimeMillis();
                    long lastUpdateTime = ApplicationInit.appContext.getSharedPreferences(
                            "setting", Context.MODE_PRIVATE).getLong(
                            "lastUpdateLaterTime", 0);

                    boolean conditionOfSuspendedUpdateReminder = false;
                    // Second rule (&& binds before ||): no zone config, or a recorded postpone
                    // younger than nextUpdateTime seconds; e.g. nextUpdateTime 86400 gives
                    // 86,400,000 ms, so a postpone one hour ago still suppresses. A stored time of
                    // 0 means no postpone was recorded and does not suppress.
                    if (ZoneManager.getZoneConfig() == null || lastUpdateTime != 0
                            && currentTime - lastUpdateTime < ZoneManager.getZoneConfig().nextUpdateTime * 1000)
                        conditionOfSuspendedUpdateReminder = true;

                    if (conditionOfSuspendedUpdateReminder)
                        return;

                } else {
                    // A different version restarts the postpone count from 0.
                    UpdatePrefs.setUpdateLaterCount(0);
                }

                checker.runUpdateCheck(forceCheck, showResult, updateInfo);
            } else {
                checker.showCheckResult(updateInfo, new String[]{
                        ApplicationInit.appContext.getString(R.string.softUpdate_label_alreadyLast),
                        AppGlobalDataManager.getInstance().getVersionName()});
            }

        } else {
            checker.showCheckResult(updateInfo, new String[]{
                    ApplicationInit.appContext.getString(R.string.softUpdate_label_UpdateFail)});
        }
    }
}
