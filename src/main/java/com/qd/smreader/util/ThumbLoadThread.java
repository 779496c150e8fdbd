/*
 * Decodes a thumbnail off the UI thread, stores it in the BitmapCache under cacheKey, then posts
 * ThumbCallbackRunnable to the cache's UI handler so the callback runs there. With preferLocalFile
 * set, it first tries a full-size decode of localPath and falls back to a sampled decode of path.
 */
package com.qd.smreader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

final class ThumbLoadThread extends Thread {
    /**
     * Written by run before the post and read later by ThumbCallbackRunnable. It is null when
     * decoding fails.
     */
    Bitmap bitmap;
    final boolean preferLocalFile;
    final String localPath;
    final String path;
    final String cacheKey;
    final BitmapCache cache;
    final BitmapCache.LoadCallback callback;
    final ImageView imageView;

    ThumbLoadThread(BitmapCache bitmapCache, boolean preferLocalFile, String localPath, String path, String cacheKey, BitmapCache.LoadCallback loadCallback, ImageView imageView) {
        this.cache = bitmapCache;
        this.preferLocalFile = preferLocalFile;
        this.localPath = localPath;
        this.path = path;
        this.cacheKey = cacheKey;
        this.callback = loadCallback;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        try {
            if (this.preferLocalFile) {
                this.bitmap = BitmapFactory.decodeFile(this.localPath);
                if (this.bitmap == null) {
                    this.bitmap = BitmapCache.decodeSampledBitmap(this.path);
                }
            } else {
                this.bitmap = BitmapCache.decodeSampledBitmap(this.path);
            }
        } catch (Exception exception) {
        } catch (OutOfMemoryError error) {
            Log.e(this.cache.tag, error.getMessage());
        }
        Log.e(this.cache.tag, "-------thumb------" + this.bitmap);
        this.cache.putBitmap(this.cacheKey, this.bitmap);
        if (this.callback != null) {
            this.cache.uiHandler.post(new ThumbCallbackRunnable(this));
        }
    }
}
