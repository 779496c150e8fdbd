/*
 * Parcelable creator for TxtChapter. Single instances are rebuilt through the Parcel constructor,
 * and arrays come back with null slots.
 */
package com.qd.smreader.newreader.widget.page;

import android.os.Parcel;
import android.os.Parcelable;

final class TxtChapterCreator implements Parcelable.Creator<TxtChapter> {

  @Override
  public final TxtChapter createFromParcel(Parcel source) {
    return new TxtChapter(source);
  }

  @Override
  public final TxtChapter[] newArray(int size) {
    return new TxtChapter[size];
  }

}
