/*
 * Receives the result of a bitmap fetch for a mission reward and shows the bitmap in the image
 * view given at construction; a failed fetch leaves the image unchanged.
 */
package com.qd.smreader.zone.style.view.form;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qd.smreader.util.AppUtils;

final class MissionRewardsBitmapCallback implements AppUtils.BitmapFetchCallback {

    final ImageView imageView;

    final StyleMissionRewardsView formView;

    MissionRewardsBitmapCallback(StyleMissionRewardsView styleMissionRewardsView, ImageView imageView) {
        this.formView = styleMissionRewardsView;
        this.imageView = imageView;
    }

    @Override
    public final void onFetchBitmapFailed() {
    }

    @Override
    public final void onBitmapFetched(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }
}
