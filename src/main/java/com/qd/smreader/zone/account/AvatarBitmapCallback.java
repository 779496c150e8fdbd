/*
 * Takes a picked avatar bitmap, scales it to the activity's avatarSize, rounds it with ImageUtils
 * and shows it in the avatar view. A null bitmap or a missing avatar view leaves the view
 * unchanged.
 */
package com.qd.smreader.zone.account;

import android.graphics.Bitmap;

import com.qd.smreader.common.ImageUtils;

/**
 * 头像选取后的回调，缩放并设置到头像控件上。
 */
final class AvatarBitmapCallback implements AvatarPicker.AvatarListener {
    @Override
    public final void onAvatarPicked(Bitmap avatarBitmap) {
        if ((avatarBitmap != null) && (this.activity.avatarView != null)) {
            // Scaling first, with filtering on, means the rounded bitmap always has exactly
            // avatarSize, whatever size was picked.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(avatarBitmap, this.activity.avatarSize.width,
                    this.activity.avatarSize.height, true);
            Bitmap roundBitmap = ImageUtils.createRoundedBitmap(scaledBitmap, this.activity.avatarSize.width,
                    this.activity.avatarSize.height);
            this.activity.avatarView.setImageBitmap(roundBitmap);
        }
    }

    final EditAccountActivity activity;

    AvatarBitmapCallback(EditAccountActivity activity) {
        this.activity = activity;
    }
}
