/*
 * Serializable holder for one book's metadata, filled through its setters by NdlFileParser from an
 * archive's BookInfo.xml. Only the name, id and read URL have getters here.
 */
package com.qd.smreader.bookread.ndl;

import java.io.Serializable;

public class NdlFile implements Serializable {

    private String bookName;
    private String author;
    private String bookId;
    private String resType;
    private String imgUrl;
    private String readUrl;
    private String introduction;
    /**
     * Seconds since the epoch, because the parser divides the parsed date's milliseconds by 1000;
     * stays 0 when the date is missing or fails to parse.
     */
    private long updateTime;
    /**
     * Set to 0 by the parser when the chapterNum element is missing or is not a number.
     */
    private int chapterNum;

    public final String getBookName() {
        return this.bookName;
    }

    public final void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }

    public final String getBookId() {
        return this.bookId;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final void setResType(String resType) {
        this.resType = resType;
    }

    public final void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public final String getReadUrl() {
        return this.readUrl;
    }

    public final void setReadUrl(String readUrl) {
        this.readUrl = readUrl;
    }

    public final void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }
}
