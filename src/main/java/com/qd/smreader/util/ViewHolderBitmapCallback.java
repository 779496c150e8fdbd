/*
 * Puts a fetched bitmap into a ViewHolder's image view. It rounds the bitmap when imageType is
 * 1001, otherwise scales it to imageShape when a shape is set. A failure sends a drawable resource
 * through the same path.
 */
package com.qd.smreader.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.zone.personal.adapter.ViewHolder;

final class ViewHolderBitmapCallback implements AppUtils.BitmapFetchCallback {
    final ViewHolder holder;
    final int placeholderResId;

    ViewHolderBitmapCallback(ViewHolder holder, int placeholderResId) {
        this.holder = holder;
        this.placeholderResId = placeholderResId;
    }

    @Override
    public final void onFetchBitmapFailed() {
        // A placeholder id of 0 or less leaves the image view unchanged. The drawable is cast to
        // BitmapDrawable, so it must be a bitmap resource.
        if (this.placeholderResId > 0) {
            onBitmapFetched(((BitmapDrawable) AppUtils.getAppContext().getResources().getDrawable(this.placeholderResId)).getBitmap());
        }
    }

    @Override
    public final void onBitmapFetched(Bitmap bitmap) {
        if (this.holder.imageType == 1001) {
            if (this.holder.imageShape != null) {
                bitmap = ImageUtils.createRoundedBitmap(bitmap, this.holder.imageShape.width, this.holder.imageShape.height);
            } else {
                // Without a shape, the rounded bitmap keeps the source size.
                bitmap = ImageUtils.createRoundedBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
            }
        } else if (this.holder.imageShape != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, this.holder.imageShape.width, this.holder.imageShape.height, true);
        }
        this.holder.imageView.setImageBitmap(bitmap);
    }
}
