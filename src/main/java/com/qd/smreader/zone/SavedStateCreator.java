/*
 * Rebuilds BookStoreLayout.SavedState objects from a Parcel and allocates arrays of them, as
 * Android's Parcelable.Creator contract requires.
 */
package com.qd.smreader.zone;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	@Override
	public final BookStoreLayout.SavedState createFromParcel(Parcel source) {
		return new BookStoreLayout.SavedState(source);
	}

	@Override
	public final BookStoreLayout.SavedState[] newArray(int size) {
		return new BookStoreLayout.SavedState[size];
	}
}
