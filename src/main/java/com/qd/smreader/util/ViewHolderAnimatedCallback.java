package com.qd.smreader.util;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;

import com.qd.smreader.zone.personal.adapter.ViewHolder;

/** Shows a fetched bitmap in the holder's image view as ViewHolderBitmapCallback does, fading it in. */
final class ViewHolderAnimatedCallback implements AppUtils.BitmapFetchCallback {

    private final ViewHolderBitmapCallback shown;

    final ViewHolder holder;

    ViewHolderAnimatedCallback(ViewHolder holder, int placeholderResId) {
        this.shown = new ViewHolderBitmapCallback(holder, placeholderResId);
        this.holder = holder;
    }

    @Override
    public final void onFetchBitmapFailed() {
        shown.onFetchBitmapFailed();
    }

    @Override
    public final void onBitmapFetched(Bitmap bitmap) {
        shown.onBitmapFetched(bitmap);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        this.holder.imageView.startAnimation(fadeIn);
    }
}
