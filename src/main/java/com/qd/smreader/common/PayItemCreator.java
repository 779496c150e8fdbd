/*
 * A Parcelable.Creator that rebuilds PayItem objects from a Parcel through PayItem's Parcel
 * constructor and allocates PayItem arrays of the requested size.
 */
package com.qd.smreader.common;

import android.os.Parcel;
import android.os.Parcelable;

final class PayItemCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel source)
    {
        return new PayItem(source);
    }

    @Override
    public final Object[] newArray(final int size)
    {
        return new PayItem[size];
    }
}
