package com.qd.smreader.newreader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator; CollectedBookBean reads its own fields from the parcel.
 */
final class CollectedBookBeanCreator implements Parcelable.Creator<CollectedBookBean> {

    @Override
    public final CollectedBookBean createFromParcel(Parcel source) {
        return new CollectedBookBean(source);
    }

    @Override
    public final CollectedBookBean[] newArray(int size) {
        return new CollectedBookBean[size];
    }
}
