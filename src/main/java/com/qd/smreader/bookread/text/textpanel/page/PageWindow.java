/*
 * Keeps the pages around the reading position in a circular deque, plus one spare page that
 * PageManager.obtainPage takes and fills. Shifting moves pages through five stored slots, 0 to 4,
 * and makes the page that leaves the window the spare. setCurrent resets whatever page becomes the
 * spare. For scrolling, each page's height is taken as its getLastLineTop; findPageAt and
 * sumHeightBefore add these heights up to map a scroll offset to a page and an offset inside it.
 * The single instance lives in Holder and is reached through getInstance or, within this package,
 * directly.
 */
package com.qd.smreader.bookread.text.textpanel.page;

import com.qd.smreader.bookread.text.textpanel.CircularDeque;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreaderlib.util.BitmapPool;
import com.qd.smreaderlib.util.Logger;

/**
 * 窗口组件
 */
public final class PageWindow {
    static final class Holder {
        static PageWindow INSTANCE = new PageWindow();
    }

    private CircularDeque<PageLayout> pages;

    private PageLayout current;

    private PageWindow() {
        pages = new CircularDeque<>();
    }

    public static PageWindow getInstance() {
        return Holder.INSTANCE;
    }

    public final CircularDeque<PageLayout> getPages() {
        return pages;
    }

    public final void setPages(CircularDeque<PageLayout> pages) {
        this.pages = pages;
    }

    /**
     * Resets the page in stored slot 0 and makes the page at relative position 0 the spare. Then
     * it moves slots 1 to 4 down by one and empties slot 4.
     */
    public final synchronized void shiftForward() {
        PageLayout first = pages.getAt(0);
        if (first != null) {
            first.reset();
        }
        setCurrent(pages.getRelative(0));
        pages.setAt(null, 0);
        for (int i = 0; i < 4; ++i) {
            pages.setAt(pages.getAt(i + 1), i);
        }
        pages.setAt(null, 4);
    }

    /**
     * Paged mode mirrors shiftForward: slot 4's page becomes the spare, slots 0 to 3 move up, and
     * slot 0 is emptied. In scroll mode the deque's last page is removed and made the spare, but
     * only once the deque holds five or more pages. Returns whether a page was moved.
     */
    public final boolean slideWindow() {
        boolean result = false;
        if (ReaderSettings.getInstance().getPageMode() == 1) {
            PageLayout last = pages.getAt(4);
            if (last != null) {
                last.reset();
            }
            setCurrent(pages.getRelative(4));
            pages.setAt(null, 4);
            for (int i = 4; i > 0; --i) {
                pages.setAt(pages.getAt(i - 1), i);
            }
            pages.setAt(null, 0);
            result = true;
        } else if (pages.size() >= 5) {
            PageLayout last = pages.removeLast();
            last.reset();
            setCurrent(last);
            result = true;
        }
        return result;
    }

    /**
     * Clears every page's layout, releases all pooled bitmaps and empties the deque; the spare
     * page is left as it is.
     */
    public final void resetBitmaps() {
        Logger.error("resetBitmap");
        if (pages != null && pages.size() > 0) {
            for (int i = 0; i < pages.size(); ++i) {
                if (pages.getRelative(i) != null) {
                    pages.getRelative(i).clearLayout();
                }
            }
        }
        BitmapPool.getInstance().releaseAll();
        if (pages != null) {
            pages.clear();
        }
    }

    public final PageLayout getCurrent() {
        return current;
    }

    public final void setCurrent(PageLayout current) {
        this.current = current;
        if (current != null) {
            current.reset();
        }
    }

    /**
     * Example: heights 800 and 750 before index 2 sum to 1550.
     */
    public final float sumHeightBefore(int pageIndex) {
        float covered = 0f;
        if (pages != null) {
            for (int i = 0; i < pageIndex && i < pages.size(); ++i) {
                covered += pages.getRelative(i).getLastLineTop();
            }
        }
        return covered;
    }

    public final PageLocation findPage(float yOffset, boolean force) {
        return findPageAt(yOffset, force, false);
    }

    /**
     * yOffset counts downward as a negative value. Pages are scanned in order until yOffset >
     * -(heights so far + page i's height). The result is that index with offset -(yOffset +
     * heights before it). Example: heights 800 and 750 with yOffset -1000 give page 1, offset 200.
     * A null slot ends the scan.
     */
    public final PageLocation findPageAt(float yOffset, boolean force, boolean fromBottom) {
        PageLocation result = new PageLocation();
        int i = 0;
        float totalHeight = 0;
        boolean found = false;
        for (; i < pages.size(); ++i) {
            if (pages.getRelative(i) != null) {
                if (yOffset > -(pages.getRelative(i).getLastLineTop() + totalHeight)) {
                    found = true;
                    break;
                } else {
                    totalHeight += pages.getRelative(i).getLastLineTop();
                }
            } else {
                break;
            }
        }
        // Not found with force: the result is the last scanned page (never below 0), at offset 0,
        // or at its last line top when fromBottom is set. Without force, the index may equal the
        // number of pages scanned.
        if (force && !found) {
            result.pageIndex = i - 1 > 0 ? i - 1 : 0;
            if (fromBottom && i > 0) {
                result.yOffset = pages.getRelative(i - 1).getLastLineTop();
            } else {
                result.yOffset = 0f;
            }
            Logger.debug("can not find page, yOffset=" + yOffset);
        } else {
            result.pageIndex = i;
            result.yOffset = -1f * (yOffset + totalHeight);
            // A fraction above 0.99 is nudged up by 0.01, so 199.995 becomes 200.005.
            float delta = result.yOffset - (int) result.yOffset;
            if (delta + 0.01f > 1f) {
                result.yOffset += 0.01f;
            }
        }
        return result;
    }

    public final boolean isEmpty() {
        return pages == null || pages.size() == 0;
    }

    public final boolean isUninitialized() {
        return pages == null;
    }

    public final int getPageCount() {
        return isEmpty() ? 0 : pages.size();
    }

    public final PageLayout getPageAt(int index) {
        PageLayout page = null;
        if (!isEmpty()) {
            if (index < pages.size()) {
                page = pages.getRelative(index);
            } else {
                Logger.error("index out of bounds");
            }
        }
        return page;
    }

    /**
     * Returns the deque's head element, through peekFirst.
     */
    public final PageLayout getLastPage() {
        return isEmpty() ? null : pages.peekFirst();
    }

    /**
     * Indexes stored slots, unlike getPageAt, which uses relative positions and checks bounds.
     */
    public final PageLayout getPageFromStore(int index) {
        return isEmpty() ? null : pages.getAt(index);
    }
}
