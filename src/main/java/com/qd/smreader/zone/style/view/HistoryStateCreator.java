/*
 * Parcelable creator that rebuilds StyleLayout.HistoryState objects from a Parcel and allocates
 * typed arrays of them.
 */
package com.qd.smreader.zone.style.view;

import android.os.Parcel;
import android.os.Parcelable;

final class HistoryStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new StyleLayout.HistoryState(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StyleLayout.HistoryState[size];
    }
}
