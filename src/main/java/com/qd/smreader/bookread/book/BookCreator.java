/*
 * Rebuilds Book objects from a Parcel through Book(Parcel), for use as Book.CREATOR.
 */
package com.qd.smreader.bookread.book;

import android.os.Parcel;
import android.os.Parcelable;

final class BookCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new Book(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Book[size];
    }
}
