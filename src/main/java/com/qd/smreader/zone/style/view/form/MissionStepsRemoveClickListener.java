/*
 * Removes a chosen image from the mission steps: it drops the entry from the shared BitmapLoader
 * image list, removes the image's parent view from the container, refreshes the image views, and
 * steps back one step once no image remains.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.smreader.util.BitmapLoader;

final class MissionStepsRemoveClickListener implements View.OnClickListener {

    final StyleMissionStepsView formView;

    MissionStepsRemoveClickListener(StyleMissionStepsView styleMissionStepsView) {
        this.formView = styleMissionStepsView;
    }

    @Override
    public final void onClick(View v) {
        Object obj = v.getTag();
        if (obj != null && (obj instanceof Integer)) {
            BitmapLoader.imgItems.remove(((Integer) obj).intValue());
        }
        if (!(this.formView.imageContainer == null || v == null)) {
            this.formView.imageContainer.removeView((View) v.getParent());
        }
        this.formView.updateImageViews();
        if (BitmapLoader.imgItems.size() == 0) {
            StyleMissionStepsView.setCurrentStep(this.formView, this.formView.currentStep - 1);
        }
    }
}
