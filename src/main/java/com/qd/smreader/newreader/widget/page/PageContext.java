package com.qd.smreader.newreader.widget.page;

import android.text.TextPaint;
import android.text.TextUtils;

import com.qd.smreader.bookread.text.scroll.ScrollSpeed;
import com.qd.smreader.listen.PageTextIndex;
import com.qd.smreader.lib.netreader.NovelChargeInfo;
import com.qd.smreader.newreader.model.bean.BookmarkBean;
import com.qd.smreader.newreader.model.bean.CollectedBookBean;
import com.qd.smreader.newreader.model.manager.AutoBuyManager;
import com.qd.smreader.newreader.model.manager.BookmarkManager;
import com.qd.smreader.newreader.model.manager.ChapterTextSource;
import com.qd.smreader.newreader.model.manager.NightModeStore;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The reading position in a book and the pages of its current chapter: a subclass loads a
 * chapter's pages (loadChapterPage), this class lays text out into pages for the PageView, turns
 * pages and chapters, and answers the reader menus.
 */
public abstract class PageContext {
    /** What the reader screen hears of loading and turning. */
    public interface Listener {
        /** The chapter must be bought before it can be shown. */
        void onChargeRequired(NovelChargeInfo chargeInfo, boolean preload);

        void onReachStart();

        void onReachEnd();

        /** The chapters around the one read now, to fetch ahead. */
        void onPagesLoaded(List chapters, int chapterIndex);

        void onPageChanged(int chapterIndex, int pageIndex);

        void onPageFailed(int chapterIndex, int pageIndex, int pageCount);

        /** The current chapter's pages are laid out (null when it can't be shown now). */
        default void onChapterPagesReady(List<TxtPage> pages) {
        }
    }

    static final class LoadState {
        boolean loaded;
        int pageIndex;
        int pageCount;
    }

    final PageView pageView;
    CollectedBookBean collectedBook;
    int chapterIndex;
    /** Set while the book's pages are not laid out since it was set. */
    boolean dirty;
    /** Whether the next loaded chapter opens at the book's saved place in it. */
    private boolean restorePlace;
    Listener listener;
    final LoadState loadState = new LoadState();
    /** The chapter list last loaded, and its subscription. */
    WeakReference<List> chapterListRef;
    Disposable chapterListDisposable;
    Disposable loadDisposable;
    /** The chapter that the running load lays out. */
    int pendingChapter;
    /** 3 when the last load failed. */
    int loadStatus;
    /** The pages of the current chapter; null until it is loaded. */
    List<TxtPage> pageList;
    /** Page to open once the chapter is loaded: -1 the last one. */
    private int pendingPageIndex;
    /** The page whose text was handed to listening last. */
    private int speakingPageIndex = -1;

    protected PageContext(PageView pageView) {
        this.pageView = pageView;
        pageView.pageLoader = this;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setBook(CollectedBookBean collectedBook) {
        this.collectedBook = collectedBook;
        this.chapterIndex = collectedBook.getChapterIndex();
        this.pendingPageIndex = 0;
        this.dirty = true;
        this.restorePlace = true;
    }

    public final CollectedBookBean getBook() {
        return collectedBook;
    }

    /** Where the book lies on the device, for a local book. */
    public final String getBookPath() {
        return collectedBook == null ? null : collectedBook.getAbsolutePath();
    }

    /** The pages of a chapter, or null when it can't be shown now (not bought, not fetched). */
    protected abstract List<TxtPage> loadChapterPage(int chapterIndex, boolean preload);

    /** Loads the current chapter off the main thread and shows it. */
    public final void openChapter() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        pendingChapter = chapterIndex;
        loadState.loaded = false;
        loadStatus = 0;
        Single.create(new LocalPageLoadSubscriber(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ParseResultObserver(this));
    }

    /** Lays out the chapter's pages (off the main thread); they become the current ones while it is current. */
    static void loadChapterPages(PageContext context, int index) {
        List<TxtPage> pages = context.loadChapterPage(index, false);
        synchronized (context) {
            if (index == context.chapterIndex) {
                if (pages != null) {
                    context.pageList = pages;
                }
                context.loadState.loaded = pages != null && !pages.isEmpty();
            }
        }
    }

    /** The load ended: the chapter's page is shown, or its failure is told. */
    final void onLoadFinished() {
        if (pendingChapter == chapterIndex) {
            new LoadResultConsumer(this).accept(loadState.loaded);
        }
    }

    /** Sets the page count of the loaded chapter and the page to show in it. */
    final void resetPages() {
        loadState.pageCount = pageList == null ? 0 : pageList.size();
        int page = pendingPageIndex < 0 ? loadState.pageCount - 1 : pendingPageIndex;
        if (restorePlace && collectedBook != null && collectedBook.getChapterIndex() == chapterIndex && pageList != null) {
            // The saved place in the chapter picks the page it falls on.
            int charIndex = collectedBook.getPageStartCharIndex();
            for (int i = 0; i < pageList.size(); i++) {
                if (pageList.get(i).startPosition <= charIndex) {
                    page = i;
                }
            }
        }
        restorePlace = false;
        dirty = false;
        loadState.pageIndex = Math.max(0, Math.min(page, loadState.pageCount - 1));
        pendingPageIndex = 0;
    }

    static void notifyPageReady(PageContext context, int chapterIndex, int pageIndex) {
        context.savePlace();
        // drawn also while scrolling, whose load ends with no refresh
        context.pageView.refresh();
        if (context.listener != null) {
            context.listener.onPageChanged(chapterIndex, pageIndex);
        }
    }

    /** Whether the chapter is being fetched: the fetch opens it or tells why it can't. */
    boolean isFetching() {
        return false;
    }

    static void notifyPageFailed(PageContext context, int chapterIndex, int pageIndex, int pageCount) {
        if (context.listener != null && !context.isFetching()) {
            context.listener.onPageFailed(chapterIndex, pageIndex, pageCount);
        }
    }

    /** The page shown now, or null while the chapter is not loaded. */
    final TxtPage getCurrentPage() {
        if (!loadState.loaded || pageList == null || loadState.pageIndex >= pageList.size()) {
            return null;
        }
        return pageList.get(loadState.pageIndex);
    }

    boolean turnToPrevPage() {
        if (loadState.loaded && loadState.pageIndex > 0) {
            loadState.pageIndex--;
            return true;
        }
        if (chapterIndex <= 0) {
            if (listener != null) {
                listener.onReachStart();
            }
            return false;
        }
        pendingPageIndex = -1;
        onChapterChanged(chapterIndex - 1);
        return true;
    }

    boolean turnToNextPage() {
        if (loadState.loaded && loadState.pageIndex + 1 < loadState.pageCount) {
            loadState.pageIndex++;
            return true;
        }
        if (!hasNextPage()) {
            if (listener != null) {
                listener.onReachEnd();
            }
            return false;
        }
        onChapterChanged(chapterIndex + 1);
        return true;
    }

    public boolean hasNextPage() {
        return loadState.pageIndex + 1 < loadState.pageCount || chapterIndex + 1 < getChapterCount();
    }

    final boolean hasPrevPage() {
        return loadState.pageIndex > 0 || chapterIndex > 0;
    }

    /** Ends a page turn: the new page is shown and the place is kept. */
    final void finishTurn() {
        if (loadState.loaded) {
            notifyPageReady(this, chapterIndex, loadState.pageIndex);
        }
        pageView.refresh();
    }

    public void onChapterChanged(int chapterIndex) {
        synchronized (this) {
            this.chapterIndex = chapterIndex;
            // the page spoken is not one of the new chapter's, whose pages are numbered from 0 again
            speakingPageIndex = -1;
            pageList = null;
        }
        openChapter();
    }

    public void release() {
        pageView.removeCallbacks(rollingStep);
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        if (chapterListDisposable != null) {
            chapterListDisposable.dispose();
        }
    }

    /** Lays the chapter's paragraphs out into pages of lines that fit the page view. */
    protected final List<TxtPage> paginate(String title, ChapterTextSource src) {
        TextPaint paint = pageView.getTextPaint();
        int width = pageView.getTextWidth();
        int linesPerPage = Math.max(1, pageView.getTextHeight() / pageView.getLineHeight());
        List<String> lines = new ArrayList<>();
        List<Integer> lineStarts = new ArrayList<>();
        int position = 0;
        if (!TextUtils.isEmpty(title)) {
            lines.add(title);
            lineStarts.add(0);
            lines.add("");
            lineStarts.add(0);
        }
        try {
            String paragraph;
            while ((paragraph = src.readParagraph()) != null) {
                String text = paragraph.replaceAll("[\\r\\n]+$", "").trim();
                int paragraphStart = position;
                position += paragraph.length();
                if (text.isEmpty()) {
                    continue;
                }
                text = "\u3000\u3000" + text;
                int offset = 0;
                while (offset < text.length()) {
                    int count = Math.max(1, paint.breakText(text, offset, text.length(), true, width, null));
                    lines.add(text.substring(offset, offset + count));
                    lineStarts.add(paragraphStart + Math.max(0, offset - 2));
                    offset += count;
                }
            }
        } catch (IOException e) {
            return null;
        }
        List<TxtPage> pages = new ArrayList<>();
        for (int i = 0; i < lines.size(); i += linesPerPage) {
            TxtPage page = new TxtPage();
            page.chapterIndex = chapterIndex;
            page.title = title;
            page.lines = new ArrayList<>(lines.subList(i, Math.min(lines.size(), i + linesPerPage)));
            page.startPosition = lineStarts.get(i);
            page.endPosition = i + linesPerPage < lines.size() ? lineStarts.get(i + linesPerPage) : position;
            pages.add(page);
        }
        return pages;
    }

    /** Keeps the place read in the book (chapter and the first character of the page). */
    private void savePlace() {
        TxtPage page = getCurrentPage();
        if (collectedBook != null && page != null) {
            collectedBook.setChapterIndex(chapterIndex);
            collectedBook.setPageStartCharIndex(page.startPosition);
            collectedBook.setLastRead(System.currentTimeMillis());
        }
    }

    // The reader menus' calls.

    public final void skipToPrevious() {
        if (chapterIndex > 0) {
            onChapterChanged(chapterIndex - 1);
        } else if (listener != null) {
            listener.onReachStart();
        }
    }

    public final void skipToNext() {
        if (chapterIndex + 1 < getChapterCount()) {
            onChapterChanged(chapterIndex + 1);
        } else if (listener != null) {
            listener.onReachEnd();
        }
    }

    /** Vertical scrolling is the page turn mode 4: the pages turn by themselves until it stops. */
    public final void startScroll() {
        setPageTurnMode(4);
        resumeRolling();
    }

    public final void applyDayMode(boolean day) {
        NightModeStore.getInstance().setNightMode(!day);
        pageView.applyStyle();
    }

    protected int getChapterCount() {
        return AutoBuyManager.getInstance().getChapterCount();
    }

    /** How far into the book the current chapter is, 0 to 100. */
    public final int getProgress() {
        int count = getChapterCount();
        return count <= 1 ? 0 : chapterIndex * 100 / (count - 1);
    }

    public final void seekTo(int progress) {
        int count = getChapterCount();
        if (count > 0) {
            onChapterChanged(Math.min(count - 1, progress * (count - 1) / 100));
        }
    }

    /** 1 when the current chapter is shown, 0 while it loads or failed to. */
    public final int getLoadState() {
        return loadState.loaded ? 1 : 0;
    }

    public final void setTextSize(int size) {
        pageView.getTextPaint().setTextSize(size);
        if (loadState.loaded && pageList != null) {
            // The same place is found again in the new layout.
            restorePlace = true;
            collectedBook.setPageStartCharIndex(getCurrentPage().startPosition);
            collectedBook.setChapterIndex(chapterIndex);
        }
        onChapterChanged(chapterIndex);
    }

    public final void setPageTurnMode(int mode) {
        NightModeStore.getInstance().setPageTurnMode(mode);
    }

    public final void setCustomBackground(boolean custom) {
        pageView.applyStyle();
    }

    public final void setReadStyle(int styleId) {
        NightModeStore.getInstance().setReadStyle(styleId);
        pageView.applyStyle();
    }

    private BookmarkBean findBookmark() {
        TxtPage page = getCurrentPage();
        if (collectedBook == null || page == null) {
            return null;
        }
        for (BookmarkBean bookmark : BookmarkManager.getInstance().getBookmarks(collectedBook.getBookId())) {
            if (bookmark.getChapterIndex() == chapterIndex && bookmark.getStartCharIndex() >= page.startPosition
                    && bookmark.getStartCharIndex() < Math.max(page.endPosition, page.startPosition + 1)) {
                return bookmark;
            }
        }
        return null;
    }

    public final boolean isBookmarked() {
        return findBookmark() != null;
    }

    /** Marks the current page, or drops its mark. */
    public final void toggleBookmark() {
        BookmarkBean bookmark = findBookmark();
        if (bookmark != null) {
            BookmarkManager.getInstance().deleteBookmark(bookmark).subscribe();
            return;
        }
        TxtPage page = getCurrentPage();
        if (page == null) {
            return;
        }
        StringBuilder content = new StringBuilder();
        for (String line : page.lines) {
            content.append(line.trim());
        }
        BookmarkManager.getInstance().addBookmark(new BookmarkBean(null, collectedBook.getBookId(),
                collectedBook.getBookName(), page.title, content.length() > 50 ? content.substring(0, 50) : content.toString(),
                chapterIndex, page.startPosition, System.currentTimeMillis(), getProgress()));
    }

    // Listening's calls.

    /** Hands the current page's lines to listening, one segment a line; false when none is shown. */
    public final boolean buildPageText(PageTextIndex buffer) {
        TxtPage page = getCurrentPage();
        if (page == null) {
            // its chapter still loads: the page that shows next is not the one spoken
            speakingPageIndex = -1;
            return false;
        }
        speakingPageIndex = loadState.pageIndex;
        int start = page.startPosition;
        for (int i = 0; i < page.lines.size(); i++) {
            String line = page.lines.get(i);
            buffer.appendSegment(i, line, start, start + line.length());
            start += line.length();
        }
        return buffer.text.length() > 0;
    }

    public final void refreshPage() {
        pageView.refresh();
    }

    public final int getCurrentPageIndex() {
        return loadState.pageIndex;
    }

    public final int getSpeakingPageIndex() {
        return speakingPageIndex;
    }

    /** Whether the reading page is on screen, so listening may go on with it. */
    public final boolean isPageVisible() {
        return pageView.isShown();
    }

    /** Listening goes on to the next page: 1 when the page turned, 0 at the end of the book. */
    public final int getPageStatus() {
        return pageView.turnPage(true) ? 1 : 0;
    }

    /** Turns to the next page at the scroll speed's interval while scrolling (mode 4) runs. */
    private final Runnable rollingStep = new Runnable() {
        @Override
        public void run() {
            if (NightModeStore.getInstance().getPageTurnMode() == 4 && pageView.turnPage(true)) {
                pageView.postDelayed(this, ScrollSpeed.toInterval(ScrollSpeed.getSpeed()));
            }
        }
    };

    /** Holds the scrolling, as while its menu is open. */
    public final void pauseRolling() {
        pageView.removeCallbacks(rollingStep);
    }

    /** Goes on scrolling, when the page turn mode is scrolling, from the next interval. */
    public final void resumeRolling() {
        pageView.removeCallbacks(rollingStep);
        if (NightModeStore.getInstance().getPageTurnMode() == 4) {
            pageView.postDelayed(rollingStep, ScrollSpeed.toInterval(ScrollSpeed.getSpeed()));
        }
    }
}
