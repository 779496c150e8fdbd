/*
 * Puts a downloaded bitmap above a text view's text as its top compound drawable, 8 dp from the
 * text; a failed fetch leaves the view unchanged.
 */
package com.qd.smreader.common.widget.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

final class DrawableBitmapCallback implements AppUtils.BitmapFetchCallback {
    final GlobalPushDialog dialog;
    final TextView textView;

    DrawableBitmapCallback(GlobalPushDialog globalPushDialog, TextView view) {
        dialog = globalPushDialog;
        textView = view;
    }

    @Override
    public final void onBitmapFetched(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(bitmap);
        // setCompoundDrawables uses the drawable's current bounds, so they are set to the bitmap's
        // pixel size; without them the icon would be drawn with empty bounds.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setCompoundDrawablePadding(AppUtils.dpToPxRound(8.0F));
    }

    @Override
    public final void onFetchBitmapFailed() {
    }
}
