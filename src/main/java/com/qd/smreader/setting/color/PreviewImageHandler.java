/*
 * Swaps a list row's text label for a downloaded preview image once PreviewDownloadThread signals
 * success. The handler keeps the row's file and views from bind time and ignores the message
 * content. It rechecks that the file still exists before decoding it, so a message that arrives
 * after the file was removed does nothing.
 */
package com.qd.smreader.setting.color;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

import java.io.File;

final class PreviewImageHandler extends Handler {
    final File file;
    final TypefaceItemRenderer renderer;
    final TextView textView;
    final ImageView typefaceImage;

    PreviewImageHandler(TypefaceItemRenderer typefaceItemRenderer, File file, TextView textView, ImageView imageView) {
        this.renderer = typefaceItemRenderer;
        this.file = file;
        this.textView = textView;
        this.typefaceImage = imageView;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        if (this.file != null && this.file.exists() && this.file.isFile() && this.textView != null && this.typefaceImage != null) {
            this.textView.setVisibility(View.GONE);
            this.typefaceImage.setVisibility(View.VISIBLE);
            // The bitmap is decoded from the file path and given the display's density. The view
            // is sized from the image's own dimensions passed through dpToPxRound, matching the
            // cached-preview branch of TypefaceItemRenderer.bindView.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.file.getAbsolutePath());
            bitmapDrawable.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
            ScreenSize imageSize = ImageUtils.getImageSize(this.file.getAbsolutePath());
            this.typefaceImage.getLayoutParams().width = AppUtils.dpToPxRound(imageSize.width);
            this.typefaceImage.getLayoutParams().height = AppUtils.dpToPxRound(imageSize.height);
            this.typefaceImage.setImageDrawable(bitmapDrawable);
        }
    }
}
