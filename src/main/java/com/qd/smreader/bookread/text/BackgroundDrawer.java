package com.qd.smreader.bookread.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.setting.ReaderSettings;

/**
 * Draws the reading page's background (the chosen image, else the background colour) behind a
 * page, as the page-turn drawing shifts it.
 */
public final class BackgroundDrawer {

    private static final BackgroundDrawer INSTANCE = new BackgroundDrawer();

    private Drawable background;
    private String backgroundKey;

    private BackgroundDrawer() {
    }

    public static BackgroundDrawer getInstance() {
        return INSTANCE;
    }

    /** Fills 0, 0, w, h with the background; the drawable is loaded again when the settings change it. */
    public final void draw(Canvas canvas, int w, int h) {
        ReaderSettings settings = ReaderSettings.getInstance();
        String key = settings.getBackgroundPath() + "#" + settings.getBackgroundColor();
        if (background == null || !key.equals(backgroundKey)) {
            background = settings.getBackgroundDrawable(ApplicationInit.appContext);
            backgroundKey = key;
        }
        background.setBounds(0, 0, w, h);
        background.draw(canvas);
    }

    /** Draws the given background bitmap stretched over 0, 0, w, h (paint may be null). */
    public final void drawBitmap(Canvas canvas, Bitmap bitmap, int w, int h, Paint paint) {
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, w, h), paint);
    }
}
