package com.qd.smreader.zone.style;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.qd.smreader.common.ImageUtils;

/**
 * Fetches the images of a form's HTML text at their own size; an image that can't be fetched is
 * left out of the text.
 */
final class HtmlImageGetter implements Html.ImageGetter {

    @Override
    public Drawable getDrawable(String source) {
        Bitmap bitmap = ImageUtils.downloadBitmap(source);
        if (bitmap == null) {
            return null;
        }
        Drawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return drawable;
    }
}
