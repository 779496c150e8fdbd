package com.qd.cmread;

/**
 * Stand-in for a chapter's content as the mobile operator's reading service hands it over (not
 * served).
 */
public class CMReadContentInfo {

    public String chapterId;
    public String content;
}
