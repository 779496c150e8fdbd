/*
 * Parcelable creator for ResultMessage: each parcel becomes a ResultMessage built by its Parcel
 * constructor, and newArray returns an empty typed array of the requested size.
 */
package com.qd.smreader.common;

import android.os.Parcel;
import android.os.Parcelable;

final class ResultMessageCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel p) {
        return new ResultMessage(p);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResultMessage[size];
    }

}
