/*
 * Shows the fetched bitmap in the larger image viewer, hiding the progress and loading views and
 * revealing the image.
 */
package com.qd.smreader.common.view;

import android.graphics.Bitmap;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.util.AppUtils;

final class LargerImageFetchCallback implements AppUtils.BitmapFetchCallback {

    final LargerImageViewer viewer;

    LargerImageFetchCallback(LargerImageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void onFetchBitmapFailed() {
        // A failed fetch reuses the success path with the load-failed icon, so the loading views
        // are still hidden.
        onBitmapFetched(ImageUtils.getResourceBitmap(R.drawable.icon_image_load_failed));
    }

    @Override
    public final void onBitmapFetched(Bitmap bitmap) {
        viewer.imageView.setImageBitmap(bitmap);
        viewer.progressView.setVisibility(View.GONE);
        viewer.loadingView.setVisibility(View.GONE);
        viewer.imageView.setVisibility(View.VISIBLE);
    }
}
