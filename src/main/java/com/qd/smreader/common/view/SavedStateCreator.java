/*
 * Parcelable creator that rebuilds SuperPagerAdapter.SavedState from a Parcel and allocates typed
 * SavedState arrays for the framework.
 */
package com.qd.smreader.common.view;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保持分页状态
 */
final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new SuperPagerAdapter.SavedState(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SuperPagerAdapter.SavedState[size];
    }
}
