package com.qd.smreader.zone;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {
	@Override
	public final BookStoreLayout.SavedState createFromParcel(Parcel paramParcel) {
		return new BookStoreLayout.SavedState(paramParcel);
	}

	@Override
	public final BookStoreLayout.SavedState[] newArray(int paramInt) {
		return new BookStoreLayout.SavedState[paramInt];
	}
}
