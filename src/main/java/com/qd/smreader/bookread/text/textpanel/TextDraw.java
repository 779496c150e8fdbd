package com.qd.smreader.bookread.text.textpanel;

import com.app.handyreader.R;
import com.qd.smreader.bookread.text.tts.ReadPosition;
import com.qd.smreader.listen.PageTextIndex;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;

import com.qd.smreader.bookread.text.BackgroundDrawer;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookread.text.readfile.TextPage;
import com.qd.smreader.bookread.text.scroll.RollingListener;
import com.qd.smreader.bookread.text.textpanel.draw.AbstractPageNavigator;
import com.qd.smreader.bookread.text.textpanel.page.PageFlags;
import com.qd.smreader.bookread.text.textpanel.page.PageInfo;
import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.bookread.text.textpanel.page.PageMetrics;
import com.qd.smreader.bookread.text.textpanel.page.PageLocation;
import com.qd.smreader.bookread.text.textpanel.page.PageManager;
import com.qd.smreader.bookread.text.textpanel.page.PageWindow;
import com.qd.smreader.bookread.text.textpanel.provider.ContinuousPageProvider;
import com.qd.smreader.bookread.text.textpanel.provider.PageProvider;
import com.qd.smreader.bookread.text.tts.TtsListener;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.PageTurnDrawer;
import com.qd.smreader.favorite.BookNoteWriter;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.util.Logger;

/**
 * The reading view: draws the pages of the page window, turns them (by touch, key, curl or scroll),
 * keeps the reading position, the text selection and the note being edited, and tells the reader
 * activity through its handlers.
 */
public class TextDraw extends View {

    /** Held while the page window is moved, so drawing never sees it half-moved. */
    public static final Object drawMonitor = new Object();
    /** The page view that last laid out the page window all readers share: only its teardown frees the pages. */
    private static TextDraw windowOwner;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PAGE_TURN_NEXT = 1;
    public static final int STATE_PAGE_TURN_PREV = 2;
    public static final int STATE_NO_LOADING = 3;

    /** Flags of the page turn: whether the window may still turn back or forward, and curl state. */
    public static class PageState {
        public boolean canTurnBack = true;
        public boolean canTurnForward = true;
        public boolean atEnd;
        public boolean curling;
        public boolean isFirst;
    }

    /** Whether a refresh is still waiting for the drawing to be ready. */
    public static class RefreshState {
        public volatile boolean pending;
    }

    /** The curl animation's direction: 0 none, 1 back, 2 forward. */
    public static class CurlHelper {
        int curlDirection;

        public int getCurlDirection() {
            return curlDirection;
        }
    }

    /**
     * The reading position of the shown page: the chapter's location, the page's offset in it, the
     * character offset, the page index, and the page's text.
     */
    public static class ReadingState {
        long location;
        int offset;
        long charOffset;
        int pageIndex;
        float actualOffset;
        String title;
        String text = "";
        boolean end;
        boolean pageEnd;
        /** Whether the text to speak reaches the book's end. */
        boolean textEnd;
        boolean finished;
        boolean reading;
        boolean scrollMode;
        boolean locked;
        PageProvider provider;

        public long getLocation() { return location; }
        public int getOffset() { return offset; }
        public long getCharOffset() { return charOffset; }
        public long getCurrentOffset() { return charOffset; }
        public long getPosition() { return charOffset; }
        public int getPageIndex() { return pageIndex; }
        public int getIndex() { return pageIndex; }
        public int getCurrentIndex() { return pageIndex; }
        public float getActualOffset() { return actualOffset; }
        public String getTitle() { return title; }
        public String getText() { return text; }
        public long getStartOffset() { return provider != null ? provider.getStartOffset() : charOffset; }
        public long getChapterStart() { return location; }
        public int getPageOffset() { return offset; }
        public boolean isEnd() { return end; }
        public boolean isPageEnd() { return pageEnd; }
        public boolean isFinished() { return finished; }
        public boolean isReading() { return reading; }
        public boolean isScrollMode() { return scrollMode; }
        public synchronized void lock() { locked = true; }
        public synchronized void unlock() { locked = false; }

        /** How far down the column the page at the index starts: the heights of the pages above it. */
        public float getLineSpacingAt(int index) {
            return provider != null ? provider.getHeightBefore(index) : 0f;
        }

        public PageInfo getPageAt(float y) {
            return provider != null ? provider.getCharPosition(y) : null;
        }

        /**
         * Puts the page's text, from the given chapter offset (or the page's start), into the
         * speech buffer; false when there is nothing left to speak: the buffer still holds this
         * page's text once it has been spoken (so the page turns), and past the book's last page
         * reading is finished.
         */
        public boolean startPlayback(PageTextIndex buffer, ReadPosition from) {
            if (from == null && buffer.hasSegments() && buffer.segments.get(0).getSegmentId() == location) {
                finished = textEnd;
                return false;
            }
            buffer.clear();
            finished = false;
            if (text == null) {
                return false;
            }
            int start = from == null ? 0 : (int) Math.max(0, Math.min(text.length(), from.getPosition() - charOffset));
            if (start >= text.length()) {
                return false;
            }
            buffer.appendSegment(location, text.substring(start), start, text.length());
            return true;
        }
    }

    final Context context;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final PageMetrics pageMetrics;
    final RefreshState refreshState = new RefreshState();
    final ReadingState pageLayout = new ReadingState();
    final ReadingState bookReader = pageLayout;
    final PageWindow pageSource = PageWindow.getInstance();
    CircularDeque<PageLayout> pageRing;
    /** The store slot of the shown page: the pages before it fill the slots below. */
    int shownSlot = 2;
    int currentChapterIndex;
    int totalChapterNum;
    volatile boolean working;
    volatile boolean drawReady;
    boolean pendingRedraw;
    boolean isNoteShowing;
    boolean isNoting;

    private final PageState pageState = new PageState();
    private final CurlHelper curlHelper = new CurlHelper();
    private final Scroller scroller;
    private final Handler redrawHandler = new RedrawHandler(this);
    private final Handler pageHandler = new PageMessageHandler(this);
    private final TextSelectionPanel selectionPanel = new TextSelectionPanel(new DrawCallbacks(this));
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            // the drag that follows stretches the selection: the page's pull-down leaves it alone
            getParent().requestDisallowInterceptTouchEvent(true);
            selectionPanel.onLongPress(downEvent);
        }
    };
    private PageTurnDrawer turnDrawer;
    private MotionEvent downEvent;
    private boolean touchMoved, longPressed, selectionMarked;
    private TextViewerActivity activity;
    private AbstractPageNavigator navigator;
    private TextDrawPullDownGroup pullDownGroup;
    private Handler toolControlHandler;
    private Handler drawFinishHandler;
    private Handler adjustScrollHandler;
    private Handler initFinishHandler;
    private TtsListener ttsListener;
    private RollingListener rollingListener;
    private NoteEditRecord curNoteBean;
    private String keywords;
    private Matrix scaleMatrix;
    private int state = STATE_NORMAL;
    private int pagingFlag;
    private int scrollFinal;
    /** Auto scrolling in paged mode: how far down the page the next page shows. */
    private int rollingY;
    private long selectionStart = -1;
    private long selectionEnd = -1;
    private float noteY;
    private boolean fling, loading, paging, keyEvent, waiting, popWndShowing, showNote, noteEditing;
    private boolean playBookMode, menuShow, searchPanelShow, listenSettingShow, rollingShow, rollingNextPage;
    private boolean scaleMode, touchSide, scrollFilling, percentInvalidate, inv, keyWorkRequest, hEshow;
    private boolean drawBookCache, bitmapInitializing, magnifying, sideBarShowing;

    public TextDraw(Context context) {
        super(context);
        this.context = context;
        this.pageMetrics = new PageMetrics(context);
        this.scroller = new Scroller(context);
        // the selection reads the window as a column in every style (see updatePosition)
        pageLayout.provider = new ContinuousPageProvider(0, pageMetrics, new PageFlags());
        setId(10011);
    }

    // ---- set up ----

    public void attach(TextViewerActivity activity, AbstractPageNavigator navigator, boolean keep,
            TextDrawPullDownGroup group) {
        this.activity = activity;
        this.navigator = navigator;
        this.pullDownGroup = group;
        if (!keep) {
            resetState();
        }
    }

    public void init(TextViewerActivity activity, AbstractPageNavigator navigator, boolean keep,
            TextDrawPullDownGroup group) {
        attach(activity, navigator, keep, group);
        prepare();
    }

    public void setup(TextViewerActivity activity, AbstractPageNavigator navigator, boolean keep,
            TextDrawPullDownGroup group) {
        attach(activity, navigator, keep, group);
        reloadPages();
    }

    public void prepare() {
        pageRing = PageWindow.getInstance().getPages();
        if (navigator != null) {
            currentChapterIndex = navigator.getIndex();
        }
        drawReady = true;
        setBookNotes();
        refreshState.pending = true;
        if (initFinishHandler != null) {
            initFinishHandler.sendEmptyMessage(0);
        }
    }

    public void setToolControlHandler(Handler handler) { toolControlHandler = handler; }
    public void setDrawFinishHandler(Handler handler) { drawFinishHandler = handler; }
    public void setAdjustScrollHandler(Handler handler) { adjustScrollHandler = handler; }
    public void setinitFinishHandler(Handler handler) { initFinishHandler = handler; }
    public void setOnTtsListener(TtsListener listener) { ttsListener = listener; }
    public void setOnRollingListener(RollingListener listener) { rollingListener = listener; }

    public void sendToolMessage(int what) {
        if (toolControlHandler != null) {
            toolControlHandler.sendEmptyMessage(what);
        }
    }

    // ---- touch ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        turnDrawer = new PageTurnDrawer(w, h);
    }

    /**
     * A tap turns back in the left zone and on in the right one and opens the menu in the middle
     * (the zones of {@link PageTurnDrawer#computeTurnDirection}); a swipe turns the way it goes,
     * up and down in scroll mode; a long press starts a text selection, which a drag stretches and
     * the release offers to note, copy, search or share; while one is up, a touch on it moves its
     * ends and a touch elsewhere ends it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (turnDrawer == null || !drawReady) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (isFlipping()) {
                    return false;
                }
                downEvent = MotionEvent.obtain(event);
                touchMoved = longPressed = false;
                if (selectionPanel.isEnabled()) {
                    longPressed = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    sendToolMessage(108);
                    selectionPanel.onMagnifierTouch(event);
                    return true;
                }
                turnDrawer.startDrag(event.getX(), event.getY(), false);
                selectionPanel.recordDown(event, false);
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (longPressed) {
                    if (ApplicationInit.getSelectedFavorite() != null) {
                        selectionPanel.onTouchMove(event);
                    }
                    return true;
                }
                if (downEvent != null && !touchMoved && Math.hypot(event.getX() - downEvent.getX(),
                        event.getY() - downEvent.getY()) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                    touchMoved = true;
                    removeCallbacks(longPress);
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (longPressed) {
                    endSelection(event);
                    return true;
                }
                if (downEvent == null) {
                    return true;
                }
                int direction;
                if (!touchMoved) {
                    direction = turnDrawer.computeTurnDirection(downEvent.getX(), downEvent.getY(), 0);
                } else if (ReaderSettings.getInstance().getPageTurnMode() == 0) {
                    direction = event.getY() < downEvent.getY() ? 2 : 1;
                } else {
                    direction = turnDrawer.computeTurnDirection(event.getX(), event.getY(), 0);
                }
                downEvent = null;
                if (direction == 1) {
                    turnPrevPage();
                } else if (direction == 2) {
                    turnNextPage();
                } else if (!touchMoved) {
                    sendToolMessage(2);
                }
                return true;
            default:
                removeCallbacks(longPress);
                return true;
        }
    }

    /**
     * The finger left the selection: its magnifier closes and, while text is selected, the
     * selection stays up with the window of what to do with it (tool message 109).
     */
    private void endSelection(MotionEvent up) {
        selectionPanel.resetState();
        if (selectionPanel.magnifierPopup != null) {
            selectionPanel.onMagnifierTouch(up);
        }
        NoteEditRecord note = ApplicationInit.getSelectedFavorite();
        if (note == null || note.getStartTime() >= note.getEndTime()) {
            selectionPanel.setEnabled(false);
            clearNoteSelection();
            return;
        }
        selectionStart = note.getStartTime();
        selectionEnd = note.getEndTime();
        isNoting = true;
        selectionPanel.setEnabled(true);
        postInvalidate();
        sendToolMessage(109);
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BackgroundDrawer.getInstance().draw(canvas, getWidth(), getHeight());
        synchronized (drawMonitor) {
            updatePosition();
            PageLayout page = PageWindow.getInstance().getPageFromStore(shownSlot);
            if (page == null) {
                return;
            }
            if (scaleMode && scaleMatrix != null) {
                canvas.concat(scaleMatrix);
            }
            // The selection is marked on the pages shown as it changes, and unmarked once it ends.
            NoteEditRecord selected = ApplicationInit.getSelectedFavorite();
            boolean marking = selected != null || selectionMarked;
            if (marking) {
                PageManager.getInstance().processFirstMatch(page,
                        ((BookFile) navigator.getCurrentSource().getReader()).getEncoding());
                selectionMarked = selected != null;
            }
            // a selection that stands gets its handles (note_begin, note_end) at its ends, under the pages' highlight
            if (selected != null && selectionPanel.isEnabled()) {
                selectionPanel.drawHighlights(canvas);
            }
            boolean column = ReaderSettings.getInstance().getPageTurnMode() == 0;
            PageLayout next = PageWindow.getInstance().getPageFromStore(shownSlot + 1);
            if (!column && rollingY > 0 && next != null) {
                drawRolling(canvas, page, next);
                page = null;
            }
            // the pages stand below the selection's top padding, where it reads them; in the column from its first page
            float y = selectionPanel.getTopPadding() + (column ? pageMetrics.scale : 0);
            for (int i = column ? 0 : shownSlot; page != null && y < getHeight(); page = column ? PageWindow.getInstance().getPageFromStore(++i) : null) {
                page = column ? PageWindow.getInstance().getPageFromStore(i) : page;
                if (page == null) {
                    break;
                }
                if (marking && i != shownSlot) {
                    PageManager.getInstance().processFirstMatch(page, ((BookFile) navigator.getCurrentSource().getReader()).getEncoding());
                }
                canvas.save();
                if (column) {
                    // nothing of the column stands in the top padding's band, where the screen shows no text, nor below its foot
                    // (the top padding and the view height), in the state banner's band
                    float top = Math.max(y, selectionPanel.getTopPadding());
                    canvas.clipRect(0, top, getWidth(), Math.min(selectionPanel.getTopPadding() + pageMetrics.viewHeight, Math.max(top, y + page.getLastLineTop())));
                }
                page.drawPage(canvas, y - page.getColumnTop(), paint);
                canvas.restore();
                y += page.getLastLineTop();
            }
        }
        if (drawFinishHandler != null) {
            drawFinishHandler.sendEmptyMessage(0);
        }
    }

    /** Auto scrolling in paged mode: the next page above the rolling line, the shown page below it. */
    private void drawRolling(Canvas canvas, PageLayout page, PageLayout next) {
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), rollingY);
        next.drawPage(canvas, selectionPanel.getTopPadding(), paint);
        canvas.restore();
        canvas.save();
        canvas.clipRect(0, rollingY, getWidth(), getHeight());
        page.drawPage(canvas, selectionPanel.getTopPadding(), paint);
        canvas.restore();
        Drawable shadow = getResources().getDrawable(R.drawable.sroll_screen_shadow);
        shadow.setBounds(0, rollingY - shadow.getIntrinsicHeight(), getWidth(), rollingY);
        shadow.draw(canvas);
    }

    public void redraw() {
        redraw(true);
    }

    public void redraw(boolean full) {
        pendingRedraw = false;
        if (full) {
            reloadPages();
        }
        postInvalidate();
    }

    public void refreshDisplay() {
        pendingRedraw = true;
        redrawHandler.sendEmptyMessage(0);
    }

    /**
     * Called by the refresh thread: in scroll mode, while the view is above store slot 2, the page
     * before slot 0 is laid in front of the window (the last slot drops out).
     */
    public void refreshPage() {
        synchronized (drawMonitor) {
            PageWindow window = PageWindow.getInstance();
            PageLayout first = window.getPageFromStore(0);
            PageLayout prev = ReaderSettings.getInstance().getPageTurnMode() == 0 && first != null
                    && pageMetrics.scale > -window.sumHeightBefore(2)
                    ? PageManager.getInstance().buildPrevPage(first) : null;
            if (prev != null) {
                window.setCurrent(pageRing.getAt(4));
                for (int i = 4; i > 0; i--) {
                    pageRing.setAt(pageRing.getAt(i - 1), i);
                }
                pageRing.setAt(prev, 0);
                trimColumn();
                pageMetrics.scale -= prev.getLastLineTop();
            }
            pageRing = window.getPages();
            updatePosition();
        }
    }

    /** The scheme's colours: the text is laid out again with the text colour; onDraw fills the background. */
    public void updateColor() { redraw(true); }
    public void updateBookmarkFlag() { postInvalidate(); }
    public void invalidatePage(int index) { postInvalidate(); }
    public void setPercentInvalidate(boolean value) { percentInvalidate = value; }
    public void setInv(boolean value) { inv = value; }
    public boolean isPageDrawn() { return drawReady && PageWindow.getInstance().getPageFromStore(shownSlot) != null; }
    public boolean isBitmapInitializing() { return bitmapInitializing; }
    public void setDrawBookCacheState(boolean value) { drawBookCache = value; }
    public void clearCache() { PageWindow.getInstance().resetBitmaps(); }
    public void clearPageBounds() { pageMetrics.scale = 0; }
    public void recycleBitmaps() { PageWindow.getInstance().resetBitmaps(); }

    public void releaseResources() {
        removeCallbacks(null);
        redrawHandler.removeCallbacksAndMessages(null);
        pageHandler.removeCallbacksAndMessages(null);
        if (windowOwner == this) {
            recycleBitmaps();
            windowOwner = null;
        }
        drawReady = false;
    }

    public void setScaleMode(boolean value) { scaleMode = value; }
    public void setScaleMatrix(Matrix matrix) { scaleMatrix = matrix; }
    public void prepareScale() { scaleMatrix = new Matrix(); }

    public int getViewHeight() { return getHeight(); }

    // ---- position ----

    /** Refreshes the reading position from the current page of the window (which the page threads move). */
    public void updatePosition() {
        synchronized (drawMonitor) {
            boolean column = ReaderSettings.getInstance().getPageTurnMode() == 0;
            if (column && !PageWindow.getInstance().isEmpty()) {
                shownSlot = PageWindow.getInstance().findPage(pageMetrics.scale, true).pageIndex;
            } else if (!column) {
                // a paged style shows its slot's page at the top: the offset names its place in the window,
                // from which the selection counts the pages
                pageMetrics.scale = 0;
                for (int slot = 0; slot < shownSlot; slot++) {
                    PageLayout before = PageWindow.getInstance().getPageFromStore(slot);
                    pageMetrics.scale -= before == null ? 0 : before.getLastLineTop();
                }
            }
            PageLayout page = PageWindow.getInstance().getPageFromStore(shownSlot);
            if (page == null || page.getLines() == null || page.getLines().isEmpty()) {
                return;
            }
            pageLayout.location = pageLayout.charOffset = page.getFirstOffset();
            if (column) {
                // the slide style's place, which a reopen or a new layout lays at the top, is the line at the screen's top
                pageLayout.location = pageLayout.charOffset = lineAt(pageMetrics.scale) & CHAPTER_OFFSET;
            }
            pageLayout.actualOffset = pageMetrics.scale;
            pageLayout.text = page.getText();
            PageWindow window = PageWindow.getInstance();
            pageLayout.pageEnd = window.getPageFromStore(shownSlot + 1) == null;
            pageLayout.textEnd = pageLayout.pageEnd;
            if (column) {
                takeScreenText(lineAt(pageMetrics.scale));
            }
            pageState.atEnd = pageLayout.pageEnd;
        }
    }

    /** A line's place in the column: its chapter above its offset. */
    private static final long CHAPTER_OFFSET = (1L << 40) - 1;

    /** The line at the screen's top at the given scroll: the first one drawn below the top padding for its greater part. */
    private long lineAt(float scale) {
        PageLocation at = PageWindow.getInstance().findPage(scale - pageMetrics.getLineHeight() / 2f, true);
        PageLayout atPage = PageWindow.getInstance().getPageFromStore(at.pageIndex);
        PageLayout.Position top = atPage.findPosition(at.yOffset, ReaderSettings.getInstance().getParagraphSpacing(), pageMetrics.getLineHeight());
        return ((long) atPage.getCurrentPage() << 40) + atPage.getLines().get(top.lineIndex).getLinePosition(top.charIndex);
    }

    /**
     * Listening speaks what the slide style's screen shows, as its turn scrolls by a screen: from the line at the
     * top to the one that a turn brings there; on the last screen to the column's end, which at the book's end is
     * the end of listening. Each character is taken once, though a paragraph stands on two pages.
     */
    private void takeScreenText(long top) {
        float next = new com.qd.smreader.bookread.text.textpanel.scroll.PageTurnRunnable(this, pageMetrics).computeTargetOffset(true);
        long end = next < pageMetrics.scale ? lineAt(next) : Long.MAX_VALUE;
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < 5 && PageWindow.getInstance().getPageFromStore(slot) != null; slot++) {
            PageLayout page = PageWindow.getInstance().getPageFromStore(slot);
            for (TextPage line : page.getLines()) {
                long from = top;
                for (int i = 0; i < line.getText().length(); i++) {
                    long at = ((long) page.getCurrentPage() << 40) + line.getOffsetAt(i, false);
                    if (at >= from && at < end) {
                        text.append(line.getText().charAt(i));
                        top = at + 1;
                    }
                }
            }
        }
        pageLayout.text = text.toString();
        pageLayout.textEnd = end == Long.MAX_VALUE && PageWindow.getInstance().getPageFromStore(4) == null;
    }

    public ReadingState getPageLayout() { return pageLayout; }
    public ReadingState getReadState() { return pageLayout; }
    public ReadingState getPosition() { return pageLayout; }
    public PageLayout getCurrentPage() { return PageWindow.getInstance().getPageFromStore(shownSlot); }
    public ReadingState getPageInfo() { return pageLayout; }
    public PageState getPageState() { return pageState; }
    public CurlHelper getCurlHelper() { return curlHelper; }
    public boolean hasCurrentPage() { return PageWindow.getInstance().getPageFromStore(shownSlot) != null; }
    public boolean isPositionValid() { return hasCurrentPage() && pageLayout.charOffset >= 0; }
    public String getRealFilePath() { return navigator != null ? navigator.getChapterName() : null; }

    public int getProgress() {
        PageWindow window = PageWindow.getInstance();
        int count = window.getPageCount();
        return count > 0 ? (pageLayout.pageIndex + 1) * 100 / count : 0;
    }

    /** The read share of the chapter, 1 at its last page (the slide style's last screen). */
    public float getPercent() {
        long length = navigator == null ? 0 : navigator.getCurrentSource().getLength();
        return pageLayout.pageEnd || pageLayout.textEnd ? 1f : length > 0 ? (float) pageLayout.location / length : 0f;
    }

    public boolean hasFewWords() {
        return pageLayout.text == null || pageLayout.text.trim().length() < 2;
    }

    /** Moves to the given chapter location and page, and lays the window out there. */
    public void setOffset(long location, int pageIndex, boolean reload, boolean keepScroll) {
        pageLayout.location = location;
        pageLayout.offset = pageIndex;
        pageLayout.pageIndex = pageIndex;
        if (!keepScroll) {
            pageMetrics.scale = 0;
        }
        reloadPages();
    }

    public void setLocation(long offset, int index, int actualOffset) {
        pageLayout.charOffset = offset;
        pageLayout.pageIndex = index;
        pageLayout.actualOffset = actualOffset;
        pageLayout.location = Math.max(0, offset);
        reloadPages();
    }

    public void gotoPosition(long offset, int index, int actualOffset) {
        setLocation(offset, index, actualOffset);
    }

    public void jumpToPage(int index) {
        pageLayout.pageIndex = index;
        postInvalidate();
    }

    /** Marks the spoken text; true when the offset lies on the shown page. */
    public boolean jumpToPosition(long segmentId, int textOffset) {
        PageLayout page = PageWindow.getInstance().getPageFromStore(shownSlot);
        if (page == null) {
            return false;
        }
        long start = segmentId + textOffset;
        if (start < page.getFirstOffset() || start > page.getLastOffset()) {
            return false;
        }
        selectionStart = start;
        selectionEnd = start;
        return true;
    }

    /**
     * Called at listening's start in the slide style with the read state's offset, a page's index, so that what is
     * spoken is what is shown: the column already stands at the read place and listening speaks its screen, so it
     * only redraws.
     */
    public void scrollTo(float y) {
        postInvalidate();
    }

    // ---- page loading ----

    public void reloadPages() {
        loading = true;
        windowOwner = this;
        PageWindow.getInstance().resetBitmaps();
        pageRing = PageWindow.getInstance().getPages();
        fillWindow();
        loading = false;
        postInvalidate();
    }

    /** Lays the pages out from the reading place: store slot 2 holds the shown page, 3 and 4 the next ones. */
    private void fillWindow() {
        if (navigator == null) {
            return;
        }
        int width = getWidth() > 0 ? getWidth() : pageMetrics.screenWidth;
        int height = (getHeight() > 0 ? getHeight() : pageMetrics.screenHeight) - selectionPanel.getTopPadding();
        pageMetrics.fontSize = (int) (getResources().getDisplayMetrics().scaledDensity
                * (ReaderSettings.getInstance().getTextSizeLevel() + 12) + 0.5f);
        pageMetrics.lineSpacing = ReaderSettings.getInstance().getLineSpacing();
        pageMetrics.width = width;
        pageMetrics.height = pageMetrics.viewHeight = height;
        // the slide style's screen, which its turns move by and the selection reads, ends above the read detail's band
        // at the screen's foot, where its state banner stands (the selection takes the text's foot there)
        pageMetrics.viewHeight -= ReaderSettings.getInstance().getPageTurnMode() == 0 ? ReadDetailDrawHelper.getHeaderHeight() : 0;
        pageMetrics.viewTop = width - ReadMargins.marginTop - ReadMargins.marginRight;
        pageMetrics.viewWidth = height - ReadMargins.marginBottom;
        paint.setTextSize(pageMetrics.fontSize);
        paint.setColor(ReaderSettings.getInstance().getTextColor());
        PageManager manager = PageManager.getInstance();
        manager.init(new PageRenderer(paint, pageMetrics.viewTop, pageMetrics.charSpacing), paint, pageMetrics,
                navigator, this);
        seekReader(pageLayout.location);
        PageLayout page = manager.buildPage(navigator.getIndex(), null, (int) pageLayout.location);
        PageLayout[] before = new PageLayout[2];
        shownSlot = 0;
        for (PageLayout prev = page; prev != null && shownSlot < 2 && (prev = manager.buildPrevPage(prev)) != null; ) {
            before[shownSlot++] = prev;
        }
        for (int i = 0; i < shownSlot; i++) {
            pageRing.setAt(before[i], shownSlot - 1 - i);
        }
        pageRing.setAt(page, shownSlot);
        fillForward();
        pageState.canTurnForward = true;
        pageMetrics.scale = -PageWindow.getInstance().sumHeightBefore(shownSlot);
        updatePosition();
    }

    /** Fills the empty slots after the last page of the window with the pages that follow it. */
    private void fillForward() {
        for (int slot = 1; slot < 5; slot++) {
            PageLayout last = pageRing.getAt(slot - 1);
            if (pageRing.getAt(slot) == null && last != null && last.hasLines()) {
                seekReader(last.getLines().getLast().getEndOffset());
                PageLayout next = PageManager.getInstance().buildPage(last.getCurrentPage(), last, 0);
                // after a chapter's full last page the builder gives its end, a page with no line: no page to turn to
                pageRing.setAt(next == null || next.hasLines() ? next : null, slot);
            }
        }
        trimColumn();
    }

    /**
     * The slide style stacks the pages in a column: a page after another one starts with the
     * other's last line and carries a top band, so the column leaves out each page's band (at a
     * chapter's start it stays), and the last line of a page that the next one starts with.
     */
    private void trimColumn() {
        for (int slot = 0; ReaderSettings.getInstance().getPageTurnMode() == 0 && slot < 5; slot++) {
            PageLayout page = pageRing.getAt(slot);
            PageLayout next = slot < 4 ? pageRing.getAt(slot + 1) : null;
            StringBuffer text = page == null || page.getDrawHelper() == null ? null : page.getDrawHelper().getText();
            if (text == null || text.length() == 0) {
                continue;
            }
            float[] positions = page.getDrawHelper().getTextPositions();
            TextPage first = next == null || !next.hasLines() ? null : next.getLines().getFirst();
            boolean shared = first != null && next.getCurrentPage() == page.getCurrentPage()
                    && first.getLinePosition(first.getCurrentIndex()) < page.getLastOffset();
            page.setColumnTrim(page.isFirstLineAtStart() ? 0 : positions[1] - paint.getTextSize() - page.getTopOffset(),
                    shared ? page.getLastLineY() - positions[text.length() * 2 - 1] : 0);
        }
    }

    /** Opens the chapter's text, then reads on from the paragraph that holds {@code offset}. */
    private void seekReader(long offset) {
        try {
            navigator.getCurrentSource().readText();
            navigator.getCurrentSource().getReader().seekTo(offset, true);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void reloadPagesBackward() {
        pageState.canTurnForward = true;
        reloadPages();
    }

    public void reloadCurrentPage() {
        pageRing = PageWindow.getInstance().getPages();
        if (pageRing.getAt(0) == null && pageRing.getAt(1) != null) {
            pageRing.setAt(PageManager.getInstance().buildPrevPage(pageRing.getAt(1)), 0);
        }
        // no page before the book's first: the pages move down to the first slot, from which the selection counts them
        if (pageRing.getAt(0) == null && shownSlot > 0) {
            PageWindow.getInstance().shiftForward();
            shownSlot--;
            fillForward();
        }
        updatePosition();
    }

    public void resetPage() {
        pageMetrics.scale = 0;
        reloadPages();
    }

    public void resetLayout() { reloadPages(); }
    public void updateLayoutPageCount() { pageRing = PageWindow.getInstance().getPages(); }

    public void loadPageAsync(int index, Integer pageIndex) {
        new PrepareRefreshThread(this, pageIndex).start();
    }

    public void loadNextPageAsync(Integer pageIndex) {
        new PrepareSkipThread(this, 1, pageIndex).start();
    }

    /**
     * A step of auto scrolling, from its ticker thread: the page moves on by {@code step} pixels.
     * Scroll mode scrolls the column; paged mode moves down the line above which the next page
     * shows, and once it is all shown it is the page turned to.
     */
    public void preloadNextPages(final int step) {
        post(new Runnable() {
            @Override
            public void run() {
                rollBy(step);
            }
        });
    }

    private void rollBy(int step) {
        if (!rollingShow || paging || loading || pageLayout.pageEnd) {
            return;
        }
        if (ReaderSettings.getInstance().getPageTurnMode() == 0) {
            handleScroll(-step);
            updatePosition();
            if (pageMetrics.scale < -PageWindow.getInstance().sumHeightBefore(2) && !working) {
                loadNextPageAsync(null);
            }
            return;
        }
        rollingY += step;
        if (rollingY >= getHeight()) {
            rollingY = 0;
            turnNextPage();
        }
        invalidate();
    }

    /**
     * Called by the skip thread: moves the window one page forward, and in the column on until the view is
     * back before its fourth page (a page of the column is shorter than the screen that a turn moves by);
     * the read state follows the moved window at once, as listening with the screen off draws no frame that renews it.
     */
    public void skipPage() {
        synchronized (drawMonitor) {
            boolean column = ReaderSettings.getInstance().getPageTurnMode() == 0;
            do {
                PageLayout first = PageWindow.getInstance().getPageFromStore(0);
                if (first != null && column) {
                    pageMetrics.scale += first.getLastLineTop();
                }
                PageWindow.getInstance().shiftForward();
                fillForward();
                pageLayout.pageIndex++;
            } while (column && PageWindow.getInstance().getPageFromStore(3) != null
                    && pageMetrics.scale < -PageWindow.getInstance().sumHeightBefore(3));
            updatePosition();
        }
    }

    public void sendPageMessage(PageLayout page) {
        pageHandler.sendMessage(Message.obtain(pageHandler, 0, page));
    }

    public void handlePageMessage(PageLayout page) {
        if (page != null) {
            pageRing = PageWindow.getInstance().getPages();
        }
    }

    public boolean isLoading() { return loading; }
    public boolean isLoadingPage() { return loading || working; }
    /** Whether the view holds its book, so the reader may save its place and open its menu. */
    public boolean isPendingLoad() { return drawReady; }
    public boolean isBusy() { return working || loading || paging; }
    public boolean isIdle() { return !isBusy() && !fling; }

    // ---- turning ----

    public int getState() { return state; }
    public boolean canAnimate() { return drawReady && !paging && !fling; }
    public boolean isCurlMode() { return pageState.curling; }
    public boolean isTurning() { return paging; }
    public boolean isFlipping() { return paging || fling; }
    public void setPaging(boolean value) { paging = value; }
    public boolean isPaging() { return paging; }
    public void setPagingFlag(int flag) { pagingFlag = flag; }
    public boolean isKeyEvent() { return keyEvent; }
    public void setTouchSide(boolean value) { touchSide = value; }
    public void applyTouchSide() { touchSide = true; }
    public void setScrollFilling(boolean value) { scrollFilling = value; }

    /** After the window moved on a page: fills the freed slots and takes the shown page's place. */
    public void turnPage(int index) {
        fillForward();
        pageLayout.pageIndex += pagingFlag;
        state = STATE_NORMAL;
        updatePosition();
        postInvalidate();
    }

    private void turn(int direction) {
        state = direction > 0 ? STATE_PAGE_TURN_NEXT : STATE_PAGE_TURN_PREV;
        keyEvent = true;
        new com.qd.smreader.bookread.text.textpanel.scroll.PageTurnRunnable(this, pageMetrics).startPaging(direction);
    }

    public void nextPage() { turn(1); }
    public void previousPage() { turn(-1); }
    public void turnNextPage() { turn(1); }
    public void turnNextPage(boolean keyEvent) { turn(1); this.keyEvent = keyEvent; }
    public void turnPrevPage() { turn(-1); }
    public void turnPreviousPage() { turn(-1); }
    public void turnPageBy() { turn(pagingFlag >= 0 ? 1 : -1); }

    public void startCurlTurn(int direction) {
        curlHelper.curlDirection = direction;
        pageState.curling = true;
        turn(direction == 1 ? -1 : 1);
    }

    public void finishPageTurn() {
        paging = false;
        pageState.curling = false;
        curlHelper.curlDirection = 0;
        state = STATE_NORMAL;
        postInvalidate();
    }

    public void checkPageTurn(boolean force) {
        if (force || pageLayout.pageEnd) {
            turnNextPage();
        }
    }

    public void resetState() {
        state = STATE_NORMAL;
        paging = false;
        fling = false;
        pageState.curling = false;
        pageState.canTurnBack = true;
        pageState.canTurnForward = true;
    }

    public void cancelPendingTouch() {
        keyEvent = false;
        touchSide = false;
        downEvent = null;
        removeCallbacks(longPress);
    }
    public void hideBars() { menuShow = false; searchPanelShow = false; listenSettingShow = false; }

    // ---- scrolling ----

    public Scroller getScroller() { return scroller; }
    public boolean isFling() { return fling; }
    public void setFling(boolean value) { fling = value; }
    public int getScrollFinal() { return scrollFinal; }
    public void setScrollFinal(int value) { scrollFinal = value; }
    public boolean isScrolling() { return fling || !scroller.isFinished(); }
    public boolean isScrollMode() { return pageLayout.scrollMode; }
    public boolean canScrollWithinPage() { return pageLayout.scrollMode && !pageLayout.pageEnd; }

    /** True when the window has no page beyond {@code dy}'s way, so the move stops there. */
    public boolean tryScrollPage(float dy, boolean paging) {
        PageWindow window = PageWindow.getInstance();
        if (dy < 0 && window.getPageFromStore(shownSlot - 1) == null && pageMetrics.scale - dy > 0
                && (!hasCurrentPage() || getCurrentPage().isFirstLineAtStart())) {
            return true;
        }
        return dy > 0 && window.getPageFromStore(shownSlot + 1) == null;
    }

    public void handleScroll(float dy) {
        pageMetrics.scale += dy;
        postInvalidate();
    }

    public void stopScroll() {
        fling = false;
        scroller.forceFinished(true);
        updatePosition();
        if (adjustScrollHandler != null) {
            adjustScrollHandler.sendEmptyMessage(0);
        }
    }

    public void rollScreen(int direction) { handleScroll(direction * getHeight()); }
    public void setRollingShow(boolean value) { rollingShow = value; rollingY = 0; }
    public void setRollingNextPage(boolean value) { rollingNextPage = value; }

    /** Clears the rolling display once auto scrolling has stopped (its controller tells the reader). */
    public void resetRolling() {
        rollingShow = false;
        rollingNextPage = false;
        rollingY = 0;
    }

    // ---- waiting, menus and panels ----

    public void setWaiting(boolean value) { waiting = value; }
    public boolean isWaiting() { return waiting; }
    public void setPopWndShowing(boolean value) { popWndShowing = value; }
    public void setMenuShow(boolean value) { menuShow = value; }
    public void setSearchPanelShow(boolean value) { searchPanelShow = value; }
    public boolean isSearchPanelShowing() { return searchPanelShow; }
    public void setListenSettingShow(boolean value) { listenSettingShow = value; }
    public boolean isSideBarShowing() { return sideBarShowing || menuShow || popWndShowing; }
    public void setPlayBookMode(boolean value) { playBookMode = value; }
    public boolean isPlayBookMode() { return playBookMode; }
    public void setKeyWorkRequest(boolean value) { keyWorkRequest = value; }
    public void setHEshow(boolean value) { hEshow = value; }
    public boolean isMagnifying() { return magnifying; }

    public void setKeywords(String keywords) { this.keywords = keywords; postInvalidate(); }
    public void clearKeywords() { keywords = null; postInvalidate(); }

    // ---- selection and notes ----

    public long getSelectionStart() { return selectionStart; }
    public long getSelectionEnd() { return selectionEnd; }
    public boolean isSelecting() { return selectionStart >= 0 && isNoting; }
    public boolean isTextSelected() { return selectionStart >= 0 && selectionEnd > selectionStart; }

    public boolean isSelectionAtBottom() {
        PageLayout page = PageWindow.getInstance().getPageFromStore(shownSlot);
        return page != null && selectionStart >= page.getLastOffset();
    }

    public void clearSelection() { selectionStart = -1; selectionEnd = -1; postInvalidate(); }
    public void resetSelection() { clearSelection(); }
    public void clearNoteSelection() { clearSelection(); isNoting = false; }

    /** The y of a character offset on the shown page, or -1 when it is not on it. */
    public float getOffsetY(long offset) {
        PageLayout page = PageWindow.getInstance().getPageFromStore(shownSlot);
        if (page == null || offset < page.getFirstOffset() || offset > page.getLastOffset()) {
            return -1f;
        }
        return page.findLineY(offset, 0, 0f, pageMetrics.getLineHeight())
                - (ReaderSettings.getInstance().getPageTurnMode() == 0 ? pageMetrics.scale : 0);
    }

    public float getNoteTop(NoteEditRecord note, float y) {
        return y >= 0 ? y : noteY;
    }

    public float getNoteBottom(NoteEditRecord note) {
        return noteY + pageMetrics.getLineHeight();
    }

    public float getNoteY() { return noteY; }

    /** The note window's top: below {@code top}, at the note's y. */
    public float getNoteTime(float top, float y, float fallback) {
        return Math.max(top, y >= 0 ? y : fallback);
    }

    public NoteEditRecord getCurNoteBean() { return curNoteBean; }
    public void setCurNoteBean(NoteEditRecord note) { curNoteBean = note; }
    public NoteEditRecord getEditingNote() { return noteEditing ? curNoteBean : null; }
    public void setNoteEditing(boolean value) { noteEditing = value; }
    /** Noting ends with the selection it was for. */
    public void setNoting(boolean value) {
        isNoting = value;
        if (!value) {
            selectionPanel.setEnabled(false);
        }
    }
    public boolean isNoteMode() { return isNoting || noteEditing; }
    public void setShowNote(boolean value) { showNote = value; isNoteShowing = value; }
    public void resetNoteState() { noteEditing = false; showNote = false; isNoteShowing = false; curNoteBean = null; }
    public void clearNotes() { resetNoteState(); postInvalidate(); }

    /** Loads the open book's notes, which the page layers and the text selection read. */
    public void setBookNotes() {
        ArrayList<NoteEditRecord> notes = new ArrayList<NoteEditRecord>();
        BookNoteWriter writer = new BookNoteWriter();
        try {
            writer.open();
            Cursor c = writer.queryNote(getRealFilePath());
            while (c.moveToNext()) {
                NoteEditRecord note = new NoteEditRecord();
                note.setId(c.getInt(0));
                note.setChapterIndex(c.getInt(8));
                note.setContent(c.getString(9));
                note.setKind(c.getInt(10));
                note.setStartTime(c.getLong(17));
                note.setEndTime(c.getLong(18));
                notes.add(note);
            }
            c.close();
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            writer.close();
        }
        ApplicationInit.setFavorites(notes);
        postInvalidate();
    }
}
