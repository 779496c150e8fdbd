/*
 * Mutable holder for a page number and its start and end positions; setRange stores both bounds
 * together, and nothing checks that start precedes end.
 */
package com.qd.smreader.bookread.text.readfile;

public final class PageState {
    private int page;
    private int start;
    private int end;

    public final void setPage(int page) {
        this.page = page;
    }

    public final int getPage() {
        return page;
    }

    public final void setRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public final int getStart() {
        return start;
    }

    public final int getEnd() {
        return end;
    }
}
