package com.qd.smreader.zone.style.view;

import android.graphics.Bitmap;

import com.qd.smreader.util.AppUtils;

/**
 * Shows the fetched level badge in the hero head's level view; a failed fetch leaves it as it is.
 */
final class LevelBitmapCallback implements AppUtils.BitmapFetchCallback {

    final StyleHeroView heroView;

    LevelBitmapCallback(StyleHeroView heroView) {
        this.heroView = heroView;
    }

    @Override
    public final void onBitmapFetched(Bitmap bitmap) {
        heroView.levelView.setImageBitmap(bitmap);
    }

    @Override
    public final void onFetchBitmapFailed() {
    }
}
