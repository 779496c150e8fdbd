/*
 * Holds one image's names, path and selection flag; getBitmap decodes the path lazily and keeps
 * the bitmap.
 */
package com.qd.smreader.util;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.Serializable;

/**
 * 图片实体类
 */
public class ImageItem implements Serializable {
    public String displayName;
    public String title;
    public String path;
    public boolean selected = false;

    private Bitmap bitmap;

    public final Bitmap getBitmap() {
        if (bitmap == null) {
            // On IOException null is returned and a later call tries again.
            try {
                bitmap = BitmapLoader.decodeScaled(path);
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
