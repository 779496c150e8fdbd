/*
 * Starts downloading the entity's software_url through DownloadManager once the callback reports
 * Boolean true, provided the owning action still has an activity.
 */
package com.qd.smreader.zone.ndaction;

import android.app.Activity;

import com.qd.smreader.download.DownloadManager;
import com.qd.smreaderlib.parser.ndb.Callback;

final class InstallSoftCallback extends Callback {
    final InstallSoftNdAction owner;
    /**
     * Captured at construction; its software_url is read only when onSuccess fires with true.
     */
    final NdAction.Entity entity;

    InstallSoftCallback(InstallSoftNdAction installSoftNdAction, NdAction.Entity entity2) {
        owner = installSoftNdAction;
        entity = entity2;
    }

    @Override
    public final void onSuccess(Object obj) {
        Boolean result = (Boolean) obj;
        if (result != null && result) {
            Activity activity = owner.getActivity();
            // With no activity the download is silently skipped.
            if (activity != null) {
                DownloadManager.download(activity, entity.getParam("software_url"));
            }
        }
    }
}
