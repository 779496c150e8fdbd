/*
 * Fresco controller listener for the push dialog's image. It hides the dialog's progress bar once
 * the final image is set and only logs failures, so the progress bar stays visible after a failed
 * load.
 */
package com.qd.smreader.common.widget.dialog;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.drawee.controller.BaseControllerListener;

final class ImageLoadListener extends BaseControllerListener {
    final GlobalPushDialog dialog;

    ImageLoadListener(GlobalPushDialog globalPushDialog) {
        dialog = globalPushDialog;
    }

    @Override
    public final void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
        dialog.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
    }

    @Override
    public final void onFailure(String id, Throwable throwable) {
        com.facebook.common.logging.FLog.e(getClass(), throwable, "Error loading %s", id);
    }
}
