/*
 * Shows the result of an avatar image fetch in a StyleAvatarView. A fetched bitmap is rounded and
 * set as the inner image's background, and a failed fetch feeds the bundled default avatar through
 * the same path.
 */
package com.qd.smreader.zone.style.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.app.handyreader.R;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.util.AppUtils;

final class AvatarBitmapCallback implements AppUtils.BitmapFetchCallback {
    
    final StyleAvatarView avatarView;
    
    AvatarBitmapCallback(StyleAvatarView avatarView) {
        this.avatarView = avatarView;
    }
    
    @Override
    public final void onBitmapFetched(Bitmap bitmap) {
        // sizeInfo is read when the bitmap arrives, so the rounding uses the avatar size in effect
        // at delivery.
        Bitmap roundedBitmap = ImageUtils.createRoundedBitmap(bitmap, avatarView.sizeInfo.width,
            avatarView.sizeInfo.height);
        avatarView.avatarView.setBackgroundDrawable(new BitmapDrawable(roundedBitmap));
    }
    
    @Override
    public final void onFetchBitmapFailed() {
        // default avatar
        onBitmapFetched(ImageUtils.getResourceBitmap(R.drawable.default_avatar));
    }
}
