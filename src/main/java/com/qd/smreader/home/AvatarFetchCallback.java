/*
 * Applies a fetched avatar to the shelf menu. It crops the bitmap to a rounded one at the menu's
 * background size, shows it, sets the view's tag to false, and refreshes the bookshelf with the
 * VIP flag (isVip == 1). A failed fetch leaves the avatar unchanged.
 */
package com.qd.smreader.home;

import android.graphics.Bitmap;

import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.util.AppUtils;

final class AvatarFetchCallback implements AppUtils.BitmapFetchCallback {
    private final ShelfMenu owner;

    AvatarFetchCallback(final ShelfMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void onFetchBitmapFailed() {
    }

    @Override
    public final void onBitmapFetched(final Bitmap bitmap) {
        owner.background = ImageUtils.createRoundedBitmap(bitmap, owner.bgParams.width, owner.bgParams.height);
        owner.avatarView.setImageBitmap(owner.background);
        owner.avatarView.setTag(false);
        owner.notifyBookshelf(true, owner.personalData.isVip == 1);
    }

}
