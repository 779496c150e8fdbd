package com.qd.cmread;

/**
 * Stand-in for a chapter of the mobile operator's reading and billing service (not served): its
 * id, address, name and whether it is locked.
 */
public class BookChapter {

    public String chapterId;
    public String chapterUrl;
    public String chapterName;
    public boolean locked;
}
