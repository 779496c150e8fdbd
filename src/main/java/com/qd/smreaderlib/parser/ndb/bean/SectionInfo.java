/*
 * Holds one section's start offset, end offset (-1 until set) and page index as public fields.
 */
package com.qd.smreaderlib.parser.ndb.bean;

public final class SectionInfo {
    private static final String[] sectionNames = {"","封面","封底","目录"};
    public int startOffset;
    public int endOffset = -1;
    public short pageIndex;
}
