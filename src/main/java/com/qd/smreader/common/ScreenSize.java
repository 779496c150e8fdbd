/*
 * Holds a width and height in pixels with a landscape flag; current() fills one from the display
 * metrics, and isLargeScreen tests those values.
 */
package com.qd.smreader.common;

import android.util.DisplayMetrics;

import com.qd.smreader.ApplicationInit;

/**
 * <p>记录一个尺寸，带了方向标示</p>
 */
public final class ScreenSize {

    public boolean landscape;
    public int width;
    public int height;

    /**
     * Leaves landscape false.
     */
    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private ScreenSize(boolean landscape, int width, int height) {
        this.landscape = landscape;
        this.width = width;
        this.height = height;
    }

    public final static ScreenSize current() {
        DisplayMetrics dm = ApplicationInit.appContext.getResources().getDisplayMetrics();
        // Landscape only when the width is strictly greater, so a square display counts as
        // portrait.
        return new ScreenSize(dm.widthPixels > dm.heightPixels, dm.widthPixels, dm.heightPixels);
    }

    public final static boolean isLargeScreen() {
        ScreenSize size = ScreenSize.current();
        // Example: 1080 x 1920 gives 1920 > 960, so true; 540 x 960 gives false because 960 is not
        // greater.
        return Math.max(size.height, size.width) > 960;
    }

    @Override
    public final boolean equals(Object o) {
        // Compares width and height only; the landscape flag is ignored.
        boolean isOk = false;
        if (o != null && o instanceof ScreenSize) {
            ScreenSize ss = (ScreenSize) o;
            isOk = ss.width == this.width && ss.height == this.height;
        }
        return isOk;
    }
}
