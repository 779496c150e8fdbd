package com.qd.smreader.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a result's purchase list; it travels inside ResultMessage's parcel.
 */
public class PayItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PayItemCreator();

    public PayItem() {
    }

    PayItem(Parcel source) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
