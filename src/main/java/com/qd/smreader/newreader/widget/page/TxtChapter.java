package com.qd.smreader.newreader.widget.page;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地书的一章: its title and its range in the book's text, handed to the catalog in an intent.
 */
public class TxtChapter implements Parcelable {

    public static final Creator<TxtChapter> CREATOR = new TxtChapterCreator();

    //章节标题
    String title;
    //章节在文本中的起始位置
    long start;
    //章节在文本中的终点位置
    long end;

    public TxtChapter() {
    }

    TxtChapter(Parcel in) {
        title = in.readString();
        start = in.readLong();
        end = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(start);
        dest.writeLong(end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }
}
