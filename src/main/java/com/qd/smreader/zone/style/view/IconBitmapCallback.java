/*
 * Puts the bitmap decoded from an HTTP response into an IconView's inner image view; an error
 * leaves the image unchanged.
 */
package com.qd.smreader.zone.style.view;

import android.graphics.Bitmap;

import okhttp3.Call;

final class IconBitmapCallback extends com.qd.http.okhttp.callback.ResponseBitmapDecoder {
    
    final IconView iconView;
    
    IconBitmapCallback(IconView iconView) {
        this.iconView = iconView;
    }
    
    @Override
    public final void onResponse(Object response, int id) {
        // The decoded result arrives typed as Object and is cast back to Bitmap.
        Bitmap bmp = (Bitmap) response;
        iconView.iconView.setImageBitmap(bmp);
    }
    
    @Override
    public final void onError(Call request, Exception e, int id) {
    }
}
