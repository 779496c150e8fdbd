package com.qd.smreader.bookread.text;

/**
 * A book the reader has appraised: its file, size, online id, name, resource type and when it was
 * appraised (a row of the AppraisedInfo table).
 */
public final class AppraisedInfo {
    public final String absoluteFileName;
    public final long size;
    public final String bookId;
    public final String bookName;
    public final int resType;
    public final long appraiseTime;

    public AppraisedInfo(String absoluteFileName, long size, String bookId, String bookName, int resType,
            long appraiseTime) {
        this.absoluteFileName = absoluteFileName;
        this.size = size;
        this.bookId = bookId;
        this.bookName = bookName;
        this.resType = resType;
        this.appraiseTime = appraiseTime;
    }
}
