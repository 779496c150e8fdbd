/*
 * Holds a book's catalogue details and reading position, and moves them between components in two
 * ways: as one Bundle inside a Parcel, and from a plain text file read line by line. writeToParcel
 * and the Parcel constructor must use the same Bundle keys. loadFromFile expects a fixed line
 * order, and it gives null unless both the id and the name were read.
 */
package com.qd.smreader.bookread.book;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.qd.smreaderlib.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class Book implements Parcelable {
    /**
     * Set only by loadFromFile, from the sixth line of the file.
     */
    private int pageCount;

    private String id = null;

    private String bookName = null;

    private String summary = null;

    private String size = null;

    private String type = null;

    private String downloadUrl = null;

    private String author = null;

    private String updateTime = null;

    private String siteId = null;

    private String siteName = null;

    private int version = 1;

    private boolean isVip = false;

    /**
     * Defaults to 5 until setPageSize changes it.
     */
    private int pageSize = 5;

    private String absolutePath = null;

    /**
     * Carried both in the parcel and on the third line of the file; resetLastReadChapterIndex puts
     * it back to 0.
     */
    private int lastReadChapterIndex = 0;

    private int pendingChapterIndex = -1;

    /**
     * Parcelable.Creator实例
     */
    public static final Parcelable.Creator<Book> CREATOR = new BookCreator();

    /**
     * 默认构造函数
     */
    public Book() {
    }

    /**
     * Book(从跨进程传输用的Parcel中构造)
     * 
     * @param in 传输用的Parcel参数
     */
    public Book(Parcel in) {
        // Reads back the single Bundle written by writeToParcel; a key missing from it gives null
        // for the strings, false for isVip and 0 for the chapter index.
        Bundle bundle = in.readBundle();
        bookName = bundle.getString("name");
        id = bundle.getString("id");
        summary = bundle.getString("summary");
        size = bundle.getString("size");
        type = bundle.getString("type");
        downloadUrl = bundle.getString("downloadURL");
        author = bundle.getString("author");
        updateTime = bundle.getString("updateTime");
        siteId = bundle.getString("siteID");
        siteName = bundle.getString("siteName");
        isVip = bundle.getBoolean("isVip");
        lastReadChapterIndex = bundle.getInt("lastReadChapterIndex");
    }

    /**
     * 将绝对路径设置到变量
     * 
     * @param absolutePath 书籍绝对路径
     */
    public final void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    /**
     * 取得绝对路径
     * 
     * @return 绝对路径
     */
    public final String getAbsolutePath() {
        return absolutePath;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getBookName() {
        return bookName;
    }

    public final void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public final String getSiteId() {
        return siteId;
    }

    public final void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each key here must match the one read in Book(Parcel); fields not put in the bundle,
        // such as absolutePath, pageCount, pageSize and version, keep their defaults in a Book
        // rebuilt from the parcel.
        Bundle bundle = new Bundle();
        bundle.putString("name", bookName);
        bundle.putString("id", id);
        bundle.putString("summary", summary);
        bundle.putString("size", size);
        bundle.putString("type", type);
        bundle.putString("downloadURL", downloadUrl);
        bundle.putString("author", author);
        bundle.putString("updateTime", updateTime);
        bundle.putString("siteID", siteId);
        bundle.putString("siteName", siteName);
        bundle.putBoolean("isVip", isVip);
        bundle.putInt("lastReadChapterIndex", lastReadChapterIndex);
        dest.writeBundle(bundle);
    }

    public final void resetLastReadChapterIndex() {
        this.lastReadChapterIndex = 0;
    }

    public static Book loadFromFile(File file) {
        // A missing file gives null before any reader is opened.
        if (!file.exists()) {
            return null;
        }

        Book book = new Book();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String temp = null;
            try {
                // Lines in order are id, name, last-read chapter index, site id, absolute path and
                // page count; readLine gives null past the end, so a short file leaves the later
                // fields unset.
                book.id = br.readLine();
                book.bookName = br.readLine();
                temp = br.readLine();
                if (temp != null) {
                    // A line that is not an integer throws NumberFormatException, which is caught
                    // below, and the whole load then returns null.
                    book.lastReadChapterIndex = Integer.valueOf(temp);
                }
                book.siteId = br.readLine();
                book.absolutePath = br.readLine();
                temp = br.readLine();
                if (temp != null) {
                    book.pageCount = Integer.valueOf(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    // Runs in finally, so the reader is closed both on the normal path and on the
                    // early return.
                    br.close();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        } catch (Exception e) {
            // Reached when the file cannot be opened; id and name stay null, so the check below
            // returns null.
            Logger.error(e);
        }

        // A record needs both an id and a name; for example, a file holding only an id line gives
        // null.
        if (book.bookName != null && book.id != null) {
            return book;
        }
        return null;
    }
}
