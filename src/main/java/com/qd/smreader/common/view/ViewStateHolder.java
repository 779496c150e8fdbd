/*
 * Reports a page count, whether looping is on, and saved state.
 */
package com.qd.smreader.common.view;

import android.os.Parcelable;

public interface ViewStateHolder {

    int getPageCount();

    boolean isLooping();

    Parcelable getSavedState();
}
