/*
 * Parcelable creator that rebuilds a DownloadData from a Parcel and allocates typed DownloadData
 * arrays of the requested length.
 */
package com.qd.smreader.download;

import android.os.Parcel;
import android.os.Parcelable;

final class DownloadDataCreator implements Parcelable.Creator {
    DownloadDataCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new DownloadData(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new DownloadData[i];
    }
}
