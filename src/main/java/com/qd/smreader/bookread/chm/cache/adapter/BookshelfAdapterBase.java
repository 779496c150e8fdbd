package com.qd.smreader.bookread.chm.cache.adapter;

import com.qd.smreaderlib.parser.chm.CHMIndex;

import java.util.List;

/**
 * Lists the given CHM entries as they are.
 */
public final class BookshelfAdapterBase extends ChmIndexAdapter {
    private final List<CHMIndex> entries;

    public BookshelfAdapterBase(List<CHMIndex> entries) {
        this.entries = entries;
    }

    @Override
    public final int getCount() {
        return entries.size();
    }

    @Override
    public final CHMIndex getIndex(int position) {
        return position >= 0 && position < entries.size() ? entries.get(position) : null;
    }
}
