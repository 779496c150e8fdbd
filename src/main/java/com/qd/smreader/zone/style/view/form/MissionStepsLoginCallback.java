/*
 * Handles the end of an image upload for the mission steps: it tells the form view the upload
 * finished and, on success, closes the hosting activity.
 */
package com.qd.smreader.zone.style.view.form;

import android.text.TextUtils;

import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.mission.ImageUploader;

final class MissionStepsLoginCallback implements ImageUploader.UploadListener {

    final StyleMissionStepsView formView;

    MissionStepsLoginCallback(StyleMissionStepsView styleMissionStepsView) {
        this.formView = styleMissionStepsView;
    }

    @Override
    public final void onUploadResult(boolean success) {
        // Runs for both outcomes, and before the activity is closed.
        this.formView.onUploadFinished();
        if (success && this.formView.getActivity() != null) {
            this.formView.getActivity().finish();
        }
        if (!TextUtils.isEmpty(null)) {
            ToastUtils.showShort((String) null);
        }
    }
}
