/*
 * Turns a fetched bitmap into the Style3dBookCoverView's curved cover, then tells the view's cover
 * listener, if one is set, along with the requested URL.
 */
package com.qd.smreader.zone.style.view;

import android.graphics.Bitmap;

import com.qd.smreader.util.AppUtils;

final class CoverBitmapCallback implements AppUtils.BitmapFetchCallback {
    
    final Style3dBookCoverView coverView;
    final String coverUrl;
    
    CoverBitmapCallback(Style3dBookCoverView coverView, String coverUrl) {
        this.coverView = coverView;
        this.coverUrl = coverUrl;
    }
    
    @Override
    public final void onBitmapFetched(Bitmap bitmap) {
        coverView.createCurvedBitmap(bitmap);
        if (coverView.coverListener != null) {
            coverView.coverListener.onCoverLoaded(bitmap, coverUrl);
        }
    }
    
    @Override
    public final void onFetchBitmapFailed() {
    }
}
