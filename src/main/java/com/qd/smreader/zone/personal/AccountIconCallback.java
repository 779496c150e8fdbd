/*
 * Shows an account row's icon once its bitmap arrives. A fetched image is set on the given view,
 * and the view is made visible.
 */
package com.qd.smreader.zone.personal;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.qd.smreader.util.AppUtils;

class AccountIconCallback implements AppUtils.BitmapFetchCallback {
    private final AccountMetaDetail detail;
    final ImageView img;

    AccountIconCallback(AccountMetaDetail detail, ImageView img) {
        this.detail = detail;
        this.img = img;
    }

    @Override
    public void onBitmapFetched(Bitmap bitmap) {
        img.setImageBitmap(bitmap);
        img.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFetchBitmapFailed() {
    }
}
