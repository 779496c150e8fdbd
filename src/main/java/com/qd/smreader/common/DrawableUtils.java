package com.qd.smreader.common;

import android.graphics.drawable.Drawable;

import com.qd.smreader.ApplicationInit;

/**
 * Reads the size of drawable resources.
 */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /**
     * The drawable's intrinsic size; 0 by 0 when the resource has none.
     */
    public static DrawableInfo getDrawableInfo(int resId) {
        DrawableInfo info = new DrawableInfo();
        Drawable drawable = ApplicationInit.appContext.getResources().getDrawable(resId);
        if (drawable != null) {
            info.width = Math.max(drawable.getIntrinsicWidth(), 0);
            info.height = Math.max(drawable.getIntrinsicHeight(), 0);
        }
        return info;
    }
}
