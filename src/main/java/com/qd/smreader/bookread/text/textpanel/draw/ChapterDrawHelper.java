package com.qd.smreader.bookread.text.textpanel.draw;

import com.qd.smreader.bookread.text.ViewerActivity;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.novelzone.ActivityInfoModel;
import com.qd.smreader.zone.novelzone.ChapterSource;

/**
 * The navigator of a book read online: the chapter shown is the downloaded chapter file the
 * reader was opened on; the book's catalog (the cached one) tells the campaign shown over it.
 */
public final class ChapterDrawHelper extends AbstractPageNavigator {
    private final ChapterSource catalog = new ChapterSource();
    private final TextSource current = new TextSource();

    public ChapterDrawHelper(ViewerActivity activity, String primevalUrl, String bookName, String bookAuthor,
            int displayMode, int chapterIndex) {
        super(activity, chapterIndex);
        // In this mode the reader's book name is the book's id; the catalog is named after the book.
        catalog.load(bookName, AppUtils.getBookNameFromUrl(primevalUrl));
        String chapterFile = activity.getIntent().getStringExtra("absolutePath");
        current.setPosition(chapterIndex);
        current.setEncoding("");
        current.setSource(chapterFile);
        current.setLabel(bookName);
        current.setTag(bookName);
        complete = chapterFile != null;
    }

    /** The campaign of the book's catalog; null when there is none. */
    public final ActivityInfoModel getActivityInfo() {
        return catalog.getActivityInfo();
    }

    @Override
    public final boolean isSingle() {
        return false;
    }

    @Override
    protected final TextSource findCurrentSource() {
        return current;
    }

    @Override
    protected final TextSource findSource(int index) {
        return this.index == index ? current : null;
    }

    /** The chapters of the book's catalog. */
    @Override
    public final int getChapterCount() {
        return catalog.getTotalCount();
    }

    @Override
    public final int getColor() {
        return color;
    }
}
