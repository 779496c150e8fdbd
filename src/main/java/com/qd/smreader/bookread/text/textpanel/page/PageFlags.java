/*
 * Holds six independent public boolean flags that describe a page; every flag starts false.
 */
package com.qd.smreader.bookread.text.textpanel.page;

public final class PageFlags {
    public boolean isTitlePage;
    public boolean isFull;
    public boolean isFirst;
    public boolean isLast;
    public boolean isEnd;
    public boolean isEmpty;
}
