package com.qd.smreader.browser.sort;

import java.util.Comparator;

/**
 * A sort order of the file lists: it may hold a table to release, and may run backwards.
 */
public interface SortComparator<T> extends Comparator<T> {
    void release();

    void setReversed(Boolean isReversed);
}
