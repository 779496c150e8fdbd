package com.qd.smreaderlib.parser.ndb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Helpers for NDB data: log tags, block decryption and image decoding.
 */
public final class NdbLog {

    public static String getTag(Class<?> cls) {
        return "NDB." + cls.getSimpleName();
    }

    public static byte[] decrypt(byte[] data, int key) {
        return Encypt.decrypt(data, key);
    }

    /**
     * Reads only the image size; outWidth and outHeight are -1 when the data is no image.
     */
    public static BitmapFactory.Options decodeBounds(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        return options;
    }

    /**
     * Decodes the image with the given options and scales it to width x height.
     */
    public static Bitmap decodeBitmap(byte[] data, BitmapFactory.Options options, int width, int height) {
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap != null && width > 0 && height > 0
                && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }
}
