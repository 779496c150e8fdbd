/*
 * Handles an HTTP image response by scaling the decoded bitmap to a fixed width and height. It
 * then passes the bitmap through ImageUtils.createRoundedBitmap at that size and sets it on the
 * stored ImageView. Errors are ignored, so the view keeps its current image.
 */
package com.qd.smreader.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.qd.http.okhttp.callback.ResponseBitmapDecoder;
import com.qd.smreader.common.ImageUtils;

import okhttp3.Call;

final class ImageSizeCallback extends ResponseBitmapDecoder {
    final int width;

    final int height;

    final ImageView imageView;

    ImageSizeCallback(int width, int height, ImageView imageView) {
        this.width = width;
        this.height = height;
        this.imageView = imageView;
    }

    @Override
    public final void onResponse(Object response, int id) {
        Bitmap bitmap = (Bitmap) response;
        // Bitmap.createScaledBitmap throws for sizes below 1, so a missing bitmap or a
        // non-positive size leaves the view untouched.
        if ((bitmap == null) || (this.width <= 0) || (this.height <= 0)) {
            return;
        }
        // 调整图片到指定大小
        bitmap = Bitmap.createScaledBitmap(bitmap, this.width, this.height, true);
        bitmap = ImageUtils.createRoundedBitmap(bitmap, this.width, this.height);
        this.imageView.setImageBitmap(bitmap);
    }

    @Override
    public final void onError(Call call, Exception e, int id) {
    }
}
