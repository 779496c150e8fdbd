/*
 * Rebuilds SplitTabBarView.SavedState objects from a Parcel during state restore, reading fields
 * in the same order that SavedState.writeToParcel wrote them.
 */
package com.qd.smreader.view.tabbar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 保存状态实例创建器
 * 
 */
/* package */final class SavedStateCreator implements Parcelable.Creator<SplitTabBarView.SavedState> {
	@Override
	public final SplitTabBarView.SavedState createFromParcel(Parcel in) {
		return new SplitTabBarView.SavedState(in);
	}

	@Override
	public final SplitTabBarView.SavedState[] newArray(int size) {
		return new SplitTabBarView.SavedState[size];
	}
}
