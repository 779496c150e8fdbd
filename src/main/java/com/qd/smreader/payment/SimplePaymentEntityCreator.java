/*
 * Parcelable creator that rebuilds SimplePaymentEntity objects from a Parcel and allocates typed
 * arrays of them.
 */
package com.qd.smreader.payment;

import android.os.Parcel;
import android.os.Parcelable;

final class SimplePaymentEntityCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new SimplePaymentEntity(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SimplePaymentEntity[size];
    }

}
