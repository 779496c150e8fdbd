/*
 * Puts a fetched bitmap to the left of a text view's text as a compound drawable; a failed fetch
 * leaves the text view unchanged.
 */
package com.qd.smreader.zone.style.view.form;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

final class NewSpecialBitmapCallback implements AppUtils.BitmapFetchCallback {

    final TextView textView;

    final StyleNewSpecialView formView;

    NewSpecialBitmapCallback(StyleNewSpecialView styleNewSpecialView, TextView textView) {
        this.formView = styleNewSpecialView;
        this.textView = textView;
    }

    @Override
    public final void onFetchBitmapFailed() {
    }

    @Override
    public final void onBitmapFetched(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(bitmap);
        // setCompoundDrawables needs explicit bounds, so the icon is drawn at 23.5 by 26 dp,
        // rounded to pixels, whatever the bitmap's own size.
        drawable.setBounds(0, 0, AppUtils.dpToPxRound(23.5f), AppUtils.dpToPxRound(26.0f));
        this.textView.setCompoundDrawables(drawable, null, null, null);
        this.textView.setCompoundDrawablePadding(AppUtils.dpToPxRound(6.5f));
    }
}
