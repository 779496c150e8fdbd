package com.qd.smreader.bookread.text;

/**
 * A read position waiting to be applied once loading ends: the file location, the offset in the
 * chapter and the char offset. ReaderHandler applies the offset on message 114.
 */
public final class PendingLoad {
    private long location;
    private long offset;
    private long charOffset;

    public final long getLocation() {
        return location;
    }

    public final void setLocation(long location) {
        this.location = location;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final long getCharOffset() {
        return charOffset;
    }

    public final void setCharOffset(long charOffset) {
        this.charOffset = charOffset;
    }
}
