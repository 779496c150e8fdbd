/*
 * Takes the downloader's completion message and shows the downloaded icon in the ImageView, scaled
 * to the size of the default icon bitmap. The no-argument Handler constructor binds to the looper
 * of the thread that builds it, so the view update runs there.
 */
package com.qd.smreader.plugin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.ImageUtils;

import java.io.File;

final class PluginIconHandler extends Handler {
    
    final File file;
    final Bitmap bitmap;
    final ImageView view;
    
    PluginIconHandler(final File file, final Bitmap bitmap, final ImageView view) {
        super();
        this.file = file;
        this.bitmap = bitmap;
        this.view = view;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // The default bitmap must still be live because its width and height set the scaled size,
        // and the file and view must both be present.
        if (file != null && file.exists() && file.isFile() && !ImageUtils.isRecycled(bitmap) && view != null) {
            BitmapDrawable drawable = new BitmapDrawable(ApplicationInit.appContext.getResources(), file.getAbsolutePath());
            if (drawable.getBitmap() != null && !ImageUtils.isRecycled(bitmap)) {
                Bitmap b = Bitmap.createScaledBitmap(drawable.getBitmap(), bitmap.getWidth(), bitmap.getHeight(), true);
                view.setImageBitmap(b);
            }
        }
    }
}
