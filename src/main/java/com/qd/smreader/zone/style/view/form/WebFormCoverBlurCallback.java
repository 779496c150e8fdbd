/*
 * When the book cover loads, it gives the cover view a blurred copy of the bitmap as its
 * background and lays a semi-transparent black overlay on it. The blurred drawable is kept on the
 * form view and reused while its bitmap stays unrecycled.
 */
package com.qd.smreader.zone.style.view.form;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.util.ImageBlur;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.style.view.Style3dBookCoverView;

final class WebFormCoverBlurCallback implements Style3dBookCoverView.CoverListener {

    final View coverView;

    final StyleDetailWebFormView formView;

    WebFormCoverBlurCallback(StyleDetailWebFormView styleDetailWebFormView, View view) {
        this.formView = styleDetailWebFormView;
        this.coverView = view;
    }

    @Override
    public final void onCoverLoaded(Bitmap backgroundBitmap, String urlString) {
        new StringBuilder().append(urlString).append("blur");
        // Blur the cover only when no usable background bitmap exists yet
        if (ImageUtils.isRecycled(ImageUtils.toBitmap(this.formView.coverBackground))) {
            // The blurred bitmap is stored on the form view, so later loads reuse it instead of
            // blurring again.
            this.formView.coverBackground = new BitmapDrawable(ImageBlur.getInstance().blur(backgroundBitmap, 40));
        }
        ((ImageView) this.coverView.findViewById(R.id.alphaCoverBg)).setBackgroundColor(SkinHelper.colorWithAlpha(this.formView.getResources(), R.color.black, 76));
        // Set after the overlay colour, using whichever drawable the form view now holds.
        this.coverView.setBackgroundDrawable(this.formView.coverBackground);
    }
}
