package com.qd.smreader.newreader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 书签实体类: a place in an online book, kept in the BOOKMARK_BEAN table (BookmarkBeanDao) and
 * handed to the catalog in an intent.
 */
public class BookmarkBean implements Parcelable {

    public static final Creator<BookmarkBean> CREATOR = new Creator<BookmarkBean>() {
        @Override
        public BookmarkBean createFromParcel(Parcel in) {
            return new BookmarkBean(in);
        }

        @Override
        public BookmarkBean[] newArray(int size) {
            return new BookmarkBean[size];
        }
    };

    private Long id;
    //书籍Id
    private String bookId;
    private String bookName;
    private String chapterName;
    //书签处的文字
    private String content;
    private int chapterIndex;
    //页首字符在章节中的位置
    private int startCharIndex;
    private long createTime;
    //阅读进度百分比
    private int percent;

    public BookmarkBean() {
    }

    /** Constructor used by BookmarkBeanDao; the argument order follows the columns. */
    public BookmarkBean(Long id, String bookId, String bookName, String chapterName, String content, int chapterIndex, int startCharIndex, long createTime, int percent) {
        this.id = id;
        this.bookId = bookId;
        this.bookName = bookName;
        this.chapterName = chapterName;
        this.content = content;
        this.chapterIndex = chapterIndex;
        this.startCharIndex = startCharIndex;
        this.createTime = createTime;
        this.percent = percent;
    }

    protected BookmarkBean(Parcel in) {
        id = in.readByte() == 0 ? null : in.readLong();
        bookId = in.readString();
        bookName = in.readString();
        chapterName = in.readString();
        content = in.readString();
        chapterIndex = in.readInt();
        startCharIndex = in.readInt();
        createTime = in.readLong();
        percent = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (id == null ? 0 : 1));
        if (id != null) {
            dest.writeLong(id);
        }
        dest.writeString(bookId);
        dest.writeString(bookName);
        dest.writeString(chapterName);
        dest.writeString(content);
        dest.writeInt(chapterIndex);
        dest.writeInt(startCharIndex);
        dest.writeLong(createTime);
        dest.writeInt(percent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getStartCharIndex() {
        return startCharIndex;
    }

    public void setStartCharIndex(int startCharIndex) {
        this.startCharIndex = startCharIndex;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
