/*
 * Base for page navigators that keeps the state they share: the chapter index, chapter name,
 * drawing color, completion flag, titles and bookmarks. The public getSourceAt and
 * getCurrentSource are final and forward to the subclass hooks findSource and findCurrentSource,
 * so subclasses change lookup only through those hooks. canRead, getDescription, isOpen and
 * getChapterCount return fixed defaults that subclasses may override. hasBookmarkInRange compares
 * each bookmark against the chapter at index.
 */
package com.qd.smreader.bookread.text.textpanel.draw;

import com.qd.smreader.bookread.text.ViewerActivity;
import com.qd.smreader.favorite.data.BookMarkData;

import java.util.ArrayList;

/**
 * PageNavigator接口的抽象实现类
 */
public abstract class AbstractPageNavigator implements PageNavigator {

    /**
     * Read back by getColor in SinglePageNavigator; changed through setColor.
     */
    protected int color = 0;

    public AbstractPageNavigator(ViewerActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public ViewerActivity activity;

    protected boolean complete = false;

    protected ArrayList<String> titles;

    protected int index = 0;

    protected String chapterName;

    protected ArrayList<BookMarkData> bookmarks;

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Start is inclusive and end exclusive: with start 100 and end 200, a mark whose flags value
     * is 200 does not count. A null or empty bookmark list gives false.
     */
    public final boolean hasBookmarkInRange(long start, long end) {
        if (bookmarks != null && bookmarks.size() != 0) {
            for (BookMarkData mark : bookmarks) {
                if (mark.getChapterIndex() == index
                        && mark.getFlags() >= start && mark.getFlags() < end) {
                    return true;
                }
            }
        }
        return false;
    }

    public abstract boolean isSingle();

    protected abstract TextSource findCurrentSource();

    protected abstract TextSource findSource(int index);

    /**
     * Both hasBookmarkInRange and SinglePageNavigator.findSource compare against this index, so
     * changing it changes which bookmarks and sources match.
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public final TextSource getSourceAt(int index) {
        return findSource(index);
    }

    @Override
    public final TextSource getCurrentSource() {
        return findCurrentSource();
    }

    @Override
    public final int getIndex() {
        return index;
    }

    public final String getChapterName() {
        return chapterName;
    }

    public boolean canRead() {
        return true;
    }

    public String getDescription() {
        return "";
    }

    public boolean isOpen() {
        return false;
    }

    public final void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public final boolean isComplete() {
        return complete;
    }

    /** The number of chapters read through this navigator; a single source is one chapter. */
    public int getChapterCount() {
        return 1;
    }
}
