package com.qd.smreader.common;

/**
 * The toast calls some screens make under this name; each one is shown through ToastUtils.
 */
public final class ToastHelper {
    public static void show(int stringResId) {
        ToastUtils.showRes(stringResId);
    }

    public static void showRes(int stringResId) {
        ToastUtils.showRes(stringResId);
    }

    public static void showShort(String msg) {
        ToastUtils.showShort(msg);
    }

    public static void showToast(int stringResId) {
        ToastUtils.showRes(stringResId);
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showToast(int stringResId, int duration) {
        if (duration == 0) {
            ToastUtils.showRes(stringResId);
        } else {
            ToastUtils.showResLong(stringResId);
        }
    }

    public static void showNoPreviousPage() {
        ToastUtils.showFirstChapterToast();
    }
}
