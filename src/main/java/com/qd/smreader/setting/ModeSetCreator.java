/*
 * Rebuilds ModeSet objects through ModeSet's Parcel constructor. newArray returns an all-null
 * ModeSet array of the given size.
 */
package com.qd.smreader.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator for ModeSet.
 */
final class ModeSetCreator implements Parcelable.Creator
{
	@Override
	public final Object createFromParcel(Parcel parcel)
	{
		return new ModeSet(parcel);
	}

	@Override
	public final Object[] newArray(int size)
	{
		return new ModeSet[size];
	}
}
