package com.qd.smreader.setting.color;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for TypefaceEntity (its CREATOR).
 */
final class TaskProgressListener implements Parcelable.Creator<TypefaceEntity> {
    @Override
    public TypefaceEntity createFromParcel(Parcel parcel) {
        return new TypefaceEntity(parcel);
    }

    @Override
    public TypefaceEntity[] newArray(int size) {
        return new TypefaceEntity[size];
    }
}
