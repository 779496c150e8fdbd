/*
 * Receives a picked avatar bitmap, installs it on the ShelfMenu avatar view rounded and at the
 * size given by bgParams, and then tells the bookshelf to refresh.
 */
package com.qd.smreader.home;

import android.graphics.Bitmap;

import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.zone.account.AvatarPicker;

final class AvatarBitmapCallback implements AvatarPicker.AvatarListener {
    final ShelfMenu home;

    AvatarBitmapCallback(ShelfMenu shelfMenu) {
        home = shelfMenu;
    }

    @Override
    public final void onAvatarPicked(Bitmap bitmap) {
        // Does nothing for a null bitmap or when the avatar view is absent.
        if (bitmap != null && home.avatarView != null) {
            // Scaling comes first so that createRoundedBitmap rounds an image already at the final
            // width and height.
            home.background = Bitmap.createScaledBitmap(bitmap, home.bgParams.width, home.bgParams.height, true);
            home.background = ImageUtils.createRoundedBitmap(home.background, home.bgParams.width, home.bgParams.height);
            home.avatarView.setImageBitmap(home.background);
            home.avatarView.setTag(false);
            home.notifyBookshelf(true, false);
        }
    }
}
