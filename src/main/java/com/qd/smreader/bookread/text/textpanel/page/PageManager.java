/*
 * Lays out book text into pages for the reader view, one page at a time, going forward or
 * backward. The single shared instance must receive its renderer, paint, metrics, navigator and
 * drawer through init first. Until then buildPage and buildPrevPage log an error and return null.
 * Text comes from the navigator's chapter sources as TextPage blocks. layoutLine places these
 * blocks top to bottom on a PageLayout, and at a chapter's start the chapter title is laid first.
 * Both build methods are synchronized because they share the charOffset indent carry and the
 * cached title offset, and because they reuse the spare page held by PageWindow. processPage runs
 * each page built here through the handler chain.
 */
package com.qd.smreader.bookread.text.textpanel.page;

import android.graphics.Paint;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.text.readfile.TextPage;
import com.qd.smreader.bookread.text.textpanel.PageRenderer;
import com.qd.smreader.bookread.text.textpanel.PageTextInfo;
import com.qd.smreader.bookread.text.textpanel.ReadMargins;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.bookread.text.textpanel.draw.AbstractPageNavigator;
import com.qd.smreader.bookread.text.textpanel.draw.PageNavigator;
import com.qd.smreader.bookread.text.textpanel.draw.TextSource;
import com.qd.smreader.bookread.text.textpanel.page.layer.LineHandler;
import com.qd.smreader.bookread.text.textpanel.page.layer.NoteHighlighter;
import com.qd.smreader.bookread.text.textpanel.page.layer.PageHandler;
import com.qd.smreader.bookread.text.textpanel.page.layer.ScrollHandler;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.html.TextReader;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PageManager {
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static PageManager instance = null;
    /**
     * 设置阅读配置
     */
    private PageRenderer readConfig = null;
    /**
     * 处理单行，每行画前都会经过这个。
     */
    private List<PageHandler> handlers;

    /**
     * Only stored and returned here; no layout step in this class reads it.
     */
    private String bookId;
    /**
     * 画笔
     */
    private Paint paint;

    private boolean initialized;

    /**
     * Double-checked creation: the lock on the class is taken only while no instance exists yet.
     */
    public static PageManager getInstance() {
        if (instance == null) {
            synchronized (PageManager.class) {
                if (instance == null)
                    instance = new PageManager();
            }
        }
        return instance;
    }

    /**
     * Sizes passed in by init. fontSize and lineSpacing drive every height computed below.
     * viewWidth serves as the vertical limit of a page, and height is the page height in paged
     * mode.
     */
    private PageMetrics layout;
    private ReaderSettings settings = ReaderSettings.getInstance();


    /**
     * Gives chapter sources by index. getIndex and getCurrentSource refer to the navigator's
     * current chapter, which need not be the chapterIndex being laid out.
     */
    private PageNavigator pageProvider;
    /**
     * Indent carry between neighbouring blocks: each block read by createFromReader gets the value
     * left by the block next to it. Going forward the value comes from checkLastLineIndent; going
     * back it comes from checkFirstLineIndent. buildPage and fillPrevLines each reset it to 0 when
     * they start.
     */
    private int charOffset;

    /**
     * Title offset from the last layoutPageHeight call; -1 means it has not been computed yet.
     * Once the value is positive, measureHeight returns it without measuring again. Nothing in
     * this class resets it.
     */
    private float cachedOffset = -1;

    /**
     * Only its page state is read, to mark the first page of a following chapter as calibrated.
     */
    private TextDraw textDrawer;

    /**
     * processPage runs the handlers in this list order: notes first, then scroll, then line
     * handling.
     */
    private PageManager() {
        handlers = new ArrayList<>();
        handlers.add(new NoteHighlighter(this));
        handlers.add(new ScrollHandler(this));
        handlers.add(new LineHandler(this));
    }

    /**
     * 初始化
     *
     * @param pageConfig
     * @param paint
     */

    public final void init(PageRenderer pageConfig, Paint paint, PageMetrics layout,
            PageNavigator pageProvider, TextDraw textDrawer) {
        settings = ReaderSettings.getInstance();

        this.readConfig = pageConfig;
        this.paint = paint;
        this.layout = layout;
        this.pageProvider = pageProvider;
        this.textDrawer = textDrawer;

        // Set last, after every collaborator has been stored, so isInitialized passes only after
        // all of them are in place.
        initialized = true;
    }

    /** Page mode 1 turns pages; 0 scrolls. */
    public final boolean isPaged() {
        return settings.getPageMode() == 1;
    }

    /**
     * Null-safe. A recycled page has its layout cleared but is not put back as PageWindow's spare.
     */
    private static void recycle(PageLayout page) {
        if (page != null) {
            page.clearLayout();
        }
    }

    public final String getBookId() {
        return bookId;
    }

    /**
     * Returns the metrics' viewTop, the same value passed to PageRenderer as its second argument
     * when the title is measured.
     */
    public final int getLayoutIndex() {
        return layout.viewTop;
    }

    public final Paint getPaint() {
        return paint;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Path of the navigator's current source. It is passed as the chapter id of every block read,
     * whatever chapter index is being laid out.
     */
    private String getCurrentChapterId() {
        return pageProvider.getSourceAt(pageProvider.getIndex()).getPath();
    }

    /**
     * The title scale is 1.5 unless the font size setting plus 12 exceeds 60. In that case it is
     * round(scaledDensity × 60) divided by layout.fontSize as ints, so the result is a whole
     * number. Example: setting 50, scaledDensity 3 and fontSize 48 give 180 / 48 = 3.
     */
    private float getFontScale() {
        return (settings.getFontSize() + 12) > 60
                ? Float.valueOf(
                ApplicationInit.appContext.getResources().getDisplayMetrics().scaledDensity
                        *
                        60.0f + 0.5f).intValue() / layout.fontSize : 1.5f;
    }

    /**
     * 当前内存index是否有有效章节(某些情况可能有空章节)
     */
    private boolean hasValidChapter() {
        // The tag is the text the title is built from, so a source with no tag counts as having
        // nothing to title.
        return pageProvider.getCurrentSource() != null
                && !StringUtil.isEmpty(pageProvider.getCurrentSource().getTag());
    }

    /**
     * Gets the reader before readText loads the source's text. Returns null when there is no
     * navigator, and returns null when readText throws. A null source also yields null.
     */
    private TextReader openChapter(int index) {
        if (pageProvider != null) {
            TextSource source = pageProvider.getSourceAt(index);
            TextReader reader = null;
            if (source != null) {
                reader = source.getReader();
                try {
                    source.readText();
                } catch (IOException e) {
                    Logger.error(e);
                    return null;
                }
            }
            return reader;
        }

        return null;
    }

    /**
     * 计算章节标题区域所占的高度
     */
    private float measureHeight(int chapterIndex) {
        // Height of the title block, which buildPrevPage uses to decide whether the title fits.
        // With f = fontSize × scale, the height is (10dp when paged) + marginLeft + 0.4f + lines ×
        // (f + lineSpacing) + 0.9f. Example: f 30, 10dp = 30px, marginLeft 40, 2 lines and
        // lineSpacing 10 give 30 + 40 + 12 + 80 + 27 = 189. Returns 0 when there is no valid
        // current chapter or no source, or on any error.
        if (cachedOffset > 0) {
            return cachedOffset;
        } else {
            if (hasValidChapter()) {
                TextSource source = pageProvider.getSourceAt(chapterIndex);
                if (source != null) {
                    try {
                        // 调整文字大小让它正常显示
                        final float fontScale = getFontScale();
                        // A copy of the shared paint is enlarged, so the shared paint keeps its
                        // own text size.
                        Paint titlePaint = new Paint(paint);
                        titlePaint.setTextSize((int) (layout.fontSize * fontScale));
                        PageRenderer renderer = new PageRenderer(titlePaint, layout.viewTop,
                                settings.getCharSpacing());
                        TextPage titlePage = TextPage.createFromText(
                                new StringBuffer(source.getTag()), renderer, settings,
                                source.getReader().getName(), source.getPath());
                        // 上边距 + 首行空格 + 行数 * (行高+ 行间距)
                        float totalHeight = (isPaged() ? AppUtils.dpToPxRound(10.0f) : 0)
                                + ReadMargins.marginLeft
                                + layout.fontSize * fontScale * 0.4f
                                + titlePage.getLineCount() * (layout.fontSize * fontScale
                                + settings.getLineSpacing());

                        return layout.fontSize * fontScale * 0.9f + totalHeight;
                    } catch (Exception e) {
                        Logger.error(e);
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Lays the chapter title on the page starting at y = 1.4f (plus 10dp when paged), with f =
     * fontSize × scale, and returns the y where body text starts. cachedOffset becomes the title's
     * bottom minus the chapter name height minus about a tenth of f, and it is also set as
     * PageTextInfo's offset. The result is cachedOffset plus fontSize plus the name height.
     * Example: bottom 120, name height 20, f 30 and fontSize 20 give cachedOffset 97 and a result
     * of 137. Without a valid chapter, or on error, it returns fontSize, which is buildPage's
     * default start.
     */
    public final float layoutPageHeight(PageLayout page, int chapterIndex) {
        if (hasValidChapter() && page != null) {
            TextSource source = pageProvider.getSourceAt(chapterIndex);
            if (source != null) {
                try {
                    page.setFirstParagraph(true);
                    // 调整文字大小让它正常显示
                    final float fontScale = getFontScale();
                    page.setMinTopOffset();
                    float dt = 1.4f * (layout.fontSize * fontScale);
                    dt += isPaged() ? AppUtils.dpToPxRound(10.0f) : 0;
                    Paint titlePaint = new Paint(paint);
                    titlePaint.setTextSize((int) (layout.fontSize * fontScale));
                    // Replaces PageTextInfo's text paint with the title paint; nothing in this
                    // class sets the old paint back.
                    PageTextInfo.getInstance().setTextPaint(titlePaint);
                    PageRenderer renderer = new PageRenderer(titlePaint, layout.viewTop,
                            settings.getCharSpacing());
                    float lineBottom = page.layoutLine(TextPage.createFromText(
                            new StringBuffer(source.getTag()), renderer, settings,
                            source.getReader().getName(), source.getPath()), dt,
                            titlePaint);

                    cachedOffset = lineBottom
                            - PageTextInfo.getInstance().getChapterNameHeight()
                            - layout.fontSize * fontScale * 0.100000024f;

                    PageTextInfo.getInstance().setOffset(cachedOffset);
                    lineBottom = cachedOffset + layout.fontSize;
                    lineBottom += PageTextInfo.getInstance().getChapterNameHeight();

                    return lineBottom;
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return layout.fontSize;
    }

    /**
     * Logs an error and returns false until init has run.
     */
    private boolean isInitialized() {
        if (!initialized) {
            Logger.error("init has not completed");
            return false;
        }
        return true;
    }

    /**
     * Collects the blocks above the page's first line into lines, in reading order, and returns
     * the height they take. If the page starts at a chapter's beginning, it reads the previous
     * chapter from its end; otherwise it reads back from the current chapter's first block.
     * Returns 0 and leaves lines untouched when there is no reader or the page has no lines. On
     * any error it clears lines and returns 0.
     */
    private float fillPrevLines(LinkedList<TextPage> lines, int lineHeight,
            PageLayout page, float pageHeight) {
        float pos;
        TextReader reader = openChapter(
                page.isFirstLineAtStart() ? page.getCurrentPage() - 1 : page.getCurrentPage());
        if (reader == null || !page.hasLines()) {
            return 0;
        }
        try {
            charOffset = 0;
            // Because pos starts at minus one line spacing, a block of n lines adds n × (fontSize
            // + spacing) + paragraphSpacing. Example: fontSize 20, spacing 10, one 3-line block
            // and paragraphSpacing 15 give -10 + 90 + 15 = 95.
            pos = -1 * lineHeight;
            TextPage currentFirst = page.getLines().getFirst();
            if (currentFirst != null && !page.isFirstLineAtStart()) {
                boolean needMainTain = false;
                float offset = 0;
                // In scroll mode with paragraph indent, an incomplete first block that sits within
                // the top margin has one more line above it to count.
                if (!isPaged() && settings.paragraphIndent) {

                    // 如果是滚动模式 第一行可能是段落首行
                    if (!currentFirst.isComplete()
                            && page.getTopOffset()
                            < (ReadMargins.marginLeft + 0.1)) {
                        needMainTain = true;
                    }
                }

                // Only a partly shown first block adds height. If it overflows, its used height is
                // added. Otherwise its current line index times one line is added, plus one more
                // line in the indent case. Example: index 3 at fontSize 20 and spacing 10 adds 90.
                if (needMainTain || currentFirst.getCurrentIndex() != 0
                        || currentFirst.isOverflow()) {
                    if (currentFirst.isOverflow()) {
                        offset += currentFirst.getUsedHeight();
                    } else if (needMainTain) {
                        offset += (currentFirst.getCurrentIndex() + 1) * (layout.fontSize
                                + lineHeight);
                    } else {
                        offset += currentFirst.getCurrentIndex()
                                * (layout.fontSize + lineHeight);
                    }
                    // A copy of the first line is re-added from line 0 so the part above the
                    // current page is included, as far as the lines counted above.
                    TextPage lastPage = new TextPage(currentFirst);
                    lines.addFirst(lastPage);
                    lastPage.setCurrentLine(0);
                    lastPage.setLineLimit(currentFirst.getCurrentIndex() + (needMainTain ? 1 : 0));
                }
                if (currentFirst.getLineCount() != 0) {
                    // Going back, the indent carry starts from the current page's first block.
                    charOffset = currentFirst.checkFirstLineIndent();
                }
                pos += offset;
            }
            // Scroll pages start below the top margin, and a visible header takes space as well,
            // so both count against pageHeight.
            if (!isPaged()) {
                pos += ReadMargins.marginLeft;
            }
            if (settings.isHeaderVisible()) {
                pos += PageTextInfo.getInstance().getChapterNameHeight();
            }

            long startOffset;
            if (page.isFirstLineAtStart()) {
                // Reads from the previous chapter's end; the loop below steps back from this
                // offset.
                startOffset = reader.getLength() - 1;
            } else {
                startOffset = page.getLines().getFirst().getStartOffset();
            }

            boolean reachTop = false;
            float paragraphSpacing = ReaderSettings.getInstance().getParagraphSpacing();

            // Keep stepping back one block while there is room in the page height, until offset 0.
            while (layout.fontSize + lineHeight + pos + paragraphSpacing
                    < pageHeight && !reachTop
                    && startOffset != 0) {
                // Example of the loop test: fontSize 20, spacing 10, paragraphSpacing 15, pos 500
                // and pageHeight 560 give 545 < 560, so one more block is read.
                reader.seekTo(startOffset, true);
                reader.getPageOffset();
                // getPageOffset is called until the position drops below startOffset, so the next
                // block read starts before the one taken last.
                while (reader.getPosition() >= startOffset) {
                    reader.getPageOffset();
                }
                // Reaching position 0 makes this the last pass.
                if (reader.getPosition() == 0) {
                    reachTop = true;
                }
                TextPage prevPage = TextPage
                        .createFromReader(reader, readConfig, settings, reader.getName(),
                                getCurrentChapterId(), charOffset);
                if (prevPage != null) {

                    if (prevPage.getLineCount() != 0) {
                        // 从后向前统计
                        charOffset = prevPage.checkFirstLineIndent();
                    }
                    if (lines.size() != 0) {
                        // A block that ends where the head of the list ends adds nothing new, so
                        // the height so far is returned as it is.
                        if (prevPage.getEndOffset() == lines.getFirst().getEndOffset()) {
                            return pos;
                        }
                    }
                    float addHeight = 0;
                    int addLine = lineHeight + layout.fontSize;
                    // A non-zero count from countLines marks the block complete; otherwise the
                    // block's existing line count is used.
                    int storedLineCount = prevPage.countLines(layout.fontSize, reader.getName());
                    if (storedLineCount != 0) {
                        prevPage.markComplete();
                    } else {
                        // 如果有计算就应该算上计算完后的行数
                        storedLineCount = prevPage.getLineCount();
                    }

                    if (storedLineCount != 0) {
                        addHeight = storedLineCount * addLine + paragraphSpacing;
                    }
                    pos += addHeight;
                    lines.addFirst(prevPage);
                    startOffset = prevPage.getStartOffset();
                }
            }
        } catch (Exception e) {
            Logger.error(e);
            // An emptied list makes buildPrevPage return null.
            lines.clear();
            return 0;
        }
        return pos;
    }

    /**
     * Builds the page that comes before current. Returns null when current is null, when init has
     * not run, when the chapter index would be negative, or when nothing lies above. Blocks from
     * fillPrevLines are trimmed at the top when they exceed the page, and the page is shrunk when
     * they fill less than a page minus one line. When the blocks reach the chapter start, the page
     * may instead be rebuilt forward.
     */
    public final synchronized PageLayout buildPrevPage(PageLayout current) {
        if (current == null || !isInitialized()) {
            return null;
        }

        // in a paged style, as far as buildPage lays lines whole (TextPage.drawContent), and the gap
        // that the lines counted before a paragraph's start carry below them
        float pageHeight = !isPaged() || !current.hasLines() ? layout.viewWidth : layout.height - paint.descent()
                + (current.getLines().getFirst().getCurrentIndex() == 0 ? settings.getParagraphSpacing() : 0);
        // A page that starts at its chapter's beginning is preceded by the previous chapter.
        int chapterIndex = current.isFirstLineAtStart() ? current.getCurrentPage() - 1
                : current.getCurrentPage();
        if (chapterIndex < 0) {
            Logger.error("chapter index can't be negative when createPrevPage");
            return null;
        }

        // Reuses PageWindow's spare page when there is one.
        PageLayout page = obtainPage();
        page.setCurrentPage(chapterIndex);

        int lineHeight = layout.lineSpacing;
        LinkedList<TextPage> prevPages = new LinkedList<TextPage>();
        float storedLineHeight = fillPrevLines(prevPages, lineHeight, current, pageHeight);
        float offset = 0F;

        float chapterNameHeight = 0;

        if (prevPages.size() == 0) {
            return null;
        }
        page.setDrawTime(pageProvider.getSourceAt(chapterIndex).getLength());
        // Body text starts at fontSize unless a title is laid above it.
        float pos = layout.fontSize;

        if (prevPages.getFirst().getStartOffset() == 0 && storedLineHeight < pageHeight) {
            // Without a valid chapter, or when the chapter's first page ends where the current one
            // starts (a turn back to it), the page is rebuilt forward from offset 0; else it holds the
            // lines before the current page, in the slide style too, whose column stacks the two pages.
            PageWindow.Holder.INSTANCE.setCurrent(page);
            // 从章节开头重新排版
            TextReader reader = openChapter(chapterIndex);
            try {
                reader.seekTo(0, true);
            } catch (IOException e) {
                Logger.error(e);
                return null;
            }
            // Forward layout from offset 0, with the title when the chapter is valid.
            PageLayout firstPage = buildPage(chapterIndex, null, 0);
            if (!hasValidChapter() || firstPage == null || endsBefore(firstPage, current)) {
                if (firstPage != null) {
                    firstPage.setPendingBreak(true);
                }
                return firstPage;
            }
            // Otherwise the forward page is discarded. buildPage already emptied the spare slot,
            // so obtainPage now creates a new page.
            recycle(firstPage);
            page = obtainPage();
            page.setCurrentPage(chapterIndex);
            page.setDrawTime(pageProvider.getSourceAt(chapterIndex).getLength());
            // Measured for the navigator's current chapter, then the chapter name height is added.
            float lineTotalHeight = measureHeight(pageProvider.getIndex());

            lineTotalHeight += PageTextInfo.getInstance().getChapterNameHeight();
            chapterNameHeight = lineTotalHeight;
            // The title does not fit above the remaining text, so the page holds the text alone.
            if (lineTotalHeight > pageHeight - storedLineHeight) {
                chapterNameHeight = 0;
            } else {
                // The title fits, so layoutPageHeight lays it and returns the y where the blocks
                // begin.
                pos = layoutPageHeight(page, pageProvider.getIndex());
            }
        }

        // Blocks taller than the page are trimmed at the top. A complete head block is dropped
        // when other blocks follow it, and in scroll mode its height moves into offset. A lone
        // complete block sets the page size to pageHeight. An incomplete head block starts below
        // the lines that do not fit.
        if (storedLineHeight >= pageHeight && !prevPages.isEmpty()) {
            TextPage firstPage = prevPages.getFirst();
            if (firstPage != null) {
                if (firstPage.isComplete()) {
                    if (prevPages.size() > 1) {
                        int lineCount = prevPages.getFirst().getLineCount();
                        prevPages.removeFirst();
                        // 改成从行头开始画起
                        prevPages.getFirst().setCurrentLine(0);
                        if (!isPaged() && lineCount > 0) {
                            offset += lineCount * (layout.fontSize + lineHeight);
                        }
                    } else {
                        int height = (int) pageHeight;
                        page.setViewWidth(height);
                    }
                } else {
                    // 超出页面的行数
                    int lineCount = ((int) ((storedLineHeight - pageHeight) / (layout.fontSize
                            + lineHeight)));
                    // The count of lines that do not fit is rounded up. Example: an excess of 50
                    // at fontSize 20 and spacing 10 gives 1 with a remainder, so 2 lines are
                    // skipped.
                    if ((storedLineHeight - pageHeight) % (lineHeight
                            + layout.fontSize) != 0) {
                        lineCount++;
                    }
                    prevPages.getFirst().setCurrentLine(lineCount);
                }
            }
        }
        pos += offset;
        // getLineHeight is fontSize + spacing. Example: 300 stored, no title and descent 5 give a
        // page size of 306.
        if (layout.getLineHeight() + storedLineHeight < pageHeight && !prevPages.isEmpty()) {
            // 总高跟单行加起来不足一页，自动更换页面大小
            page.setViewWidth((int) (storedLineHeight + 1 + chapterNameHeight + paint.descent()));
        }
        // 将所有可上一页的行绘制到页面上
        boolean first = true;
        for (TextPage line : prevPages) {
            // Only the first block laid is flagged as the first paragraph.
            page.setFirstParagraph(first);
            first = false;
            // layoutLine returns the y below the block, which is where the next block goes.
            pos = page.layoutLine(line, pos, paint, true);
            page.addLine(line);
        }
        processPage(page, ((BookFile) pageProvider.getSourceAt(chapterIndex)
                .getReader()).getEncoding());

        return page;
    }

    /** Whether the text of next starts right after the last line laid on page. */
    private static boolean endsBefore(PageLayout page, PageLayout next) {
        TextPage last = page.getLines().getLast();
        TextPage first = next.getLines().getFirst();
        return last.getDrawnLineIndex() == -1
                ? first.getCurrentIndex() == 0 && last.getEndOffset() == first.getStartOffset()
                : page.getLastOffset() == next.getFirstOffset();
    }

    /**
     * The spare page is taken out of PageWindow so it is not handed out twice. A new page gets the
     * navigator as its anchor checker when the navigator is an AbstractPageNavigator. Either way
     * the page is reset before it is returned.
     */
    private PageLayout obtainPage() {
        PageLayout page = PageWindow.Holder.INSTANCE.getCurrent();
        if (page != null) {
            page.reset();
            PageWindow.Holder.INSTANCE.setCurrent(null);
        } else {
            page = new PageLayout(layout, paint);
            if (pageProvider instanceof AbstractPageNavigator) {
                AbstractPageNavigator navigator = (AbstractPageNavigator) pageProvider;
                page.setAnchorChecker(navigator);
            }
        }

        if (page != null) {
            page.reset();
        }
        return page;
    }

    /**
     * Picks the block that opens a page. After prev, it continues prev's last block when that
     * block is incomplete or overflows. If that block ended cleanly it returns null, and buildPage
     * reads a new block instead. Without prev, a non-zero pageOffset reads a block and seeks into
     * it. Any exception is ignored and yields null.
     */
    private TextPage createReadPage(TextReader reader,
            PageLayout prev, int pageOffset
    ) {
        TextPage textPage = null;
        try {
            if (prev != null) {
                TextPage prevLast = prev.getLines().getLast();

                if (!prevLast.isComplete() || prevLast.isOverflow()) {
                    if (prevLast.isOverflow()) {
                        // An overflowing block is carried over whole, as a copy.
                        textPage = new TextPage(prevLast);
                    } else {
                        int currentIndex = -1;
                        if (prevLast != null && prevLast.getLineCount() != 0) {
                            charOffset = prevLast.checkLastLineIndent();
                        }
                        // Paged mode resumes at the drawn line index. Scroll mode steps one line
                        // back when indenting an incomplete block, so index 4 becomes 3. With no
                        // drawn line it takes the block's last line. A negative index means no
                        // block is carried over.
                        if (settings.getPageMode() == 1) {
                            currentIndex = prevLast.getDrawnLineIndex();
                        } else {
                            if (prevLast.getDrawnLineIndex() != -1) {
                                currentIndex = prevLast.getDrawnLineIndex();
                                if (settings.paragraphIndent && currentIndex > 0
                                        && !prevLast.isComplete()) {
                                    currentIndex--;
                                }
                            } else if (settings.paragraphIndent && !prevLast
                                    .isComplete()) {
                                currentIndex = prevLast.getLineCount() - 1;
                            }
                        }
                        TextPage nextPage = null;
                        if (currentIndex >= 0) {
                            nextPage = new TextPage(prevLast);
                            nextPage.setCurrentLine(currentIndex);
                        }
                        // The reader is moved past the block, to its end, so the next read does not repeat it
                        // (a seek to the paragraph holding the end went back to the block at the text's end).
                        reader.seekTo(prevLast.getEndOffset(), false);
                        textPage = nextPage;
                    }
                }
            } else if (pageOffset != 0) {
                TextPage firstPage = TextPage.createFromReader(reader, readConfig,
                        settings, reader.getName(), getCurrentChapterId(), charOffset);
                firstPage.seekToPosition(pageOffset);
                textPage = firstPage;
            }
        } catch (Exception ignored) {

        }
        return textPage;
    }

    /**
     * Lays a page forward in chapterIndex, starting from pageOffset or after prev. When prev
     * reports isDrawReady, the next chapter is opened from its start and prev and pageOffset are
     * dropped. Blocks are laid until y reaches the page bottom (viewWidth, less 2 in paged mode)
     * or the chapter ends. When the page starts the chapter, the title comes first. Returns null
     * before init, when no reader opens, or on an error during layout.
     */
    public final synchronized PageLayout buildPage(int chapterIndex, PageLayout prev,
            int pageOffset) {
        if (!isInitialized()) {
            return null;
        }

        charOffset = 0;
        boolean nextChapter = false;
        TextReader reader = null;

        if (prev != null
                && prev.isDrawReady()) {
            chapterIndex = chapterIndex + 1;
            reader = openChapter(chapterIndex);
            if (reader != null) {
                try {
                    reader.seekTo(0, true);
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
            pageOffset = 0;
            prev = null;
            nextChapter = true;
        }

        if (reader == null) {
            reader = openChapter(chapterIndex);
        }

        if (reader == null) {
            return null;
        }

        try {
            if (reader != null && reader.getMarkCount() + 1 >= reader.getLength()) {
                reader.seekTo(0, true);
            }
        } catch (Exception e) {
            Logger.debug(e);
        }

        TextPage line = createReadPage(reader, prev, pageOffset);
        PageLayout page = obtainPage();
        page.setCurrentPage(chapterIndex);

        if (this.textDrawer.getPageState().isFirst && nextChapter) {
            page.markCalibrated();
        }

        float pos = this.layout.fontSize;
        // While reflash is true, the block from createReadPage is laid first and marked as the
        // first paragraph. It turns false after a title or after the first block, and from then on
        // every pass reads a new block.
        boolean reflash = true;
        try {
            page.setDrawTime(reader.getLength());
            // Chapter start means no prev, and both the reader position and pageOffset are at most
            // 3.
            if (prev == null && reader.getPosition() <= 3 && pageOffset <= 3) {
                if (hasValidChapter()) {
                    pos = layoutPageHeight(page, chapterIndex);
                    reflash = false;
                }
            }
        } catch (Exception e) {
            recycle(page);
            return null;
        }
        try {
            while (true) {

                if (!reflash || line == null) {
                    line = TextPage.createFromReader(reader, readConfig, settings,
                            reader.getName(), getCurrentChapterId(), charOffset);
                }

                // Going forward, the carry comes from the block's last line.
                if (line != null && line.getLineCount() != 0) {
                    // 从前往后
                    charOffset = line.checkLastLineIndent();
                }
                if (line == null) { // 本章结束了
                    page.setDrawable(true);
                    processPage(page, ((BookFile) reader).getEncoding());
                    return page;
                } else {
                    if (reflash) {
                        page.setFirstParagraph(true);
                    }
                    pos = page.layoutLine(line, pos, paint, reflash);
                    page.addLine(line);
                    // Paged example: with viewWidth 1000, layout stops once y reaches 998.
                    if (pos >= (isPaged() ? layout.viewWidth - 2 : layout.viewWidth)) {
                        // The page is marked drawable only when its last block has no drawn line
                        // index and that block's end offset + 1 reaches the chapter length.
                        if (line.getDrawnLineIndex() != -1
                                || line.getEndOffset() + 1 < reader.getLength()) {
                            // 有未读行数
                        } else {
                            page.setDrawable(true);
                        }
                        break;
                    }
                    reflash = false;
                }
            }
        } catch (Exception e) {
            recycle(page);
            Logger.error(e);
            return null;
        }

        if (page != null && !page.hasLines()) {
            recycle(page);
        }
        processPage(page, ((BookFile) reader).getEncoding());
        return page;
    }

    /**
     * Each handler may replace the page; the result of the last one is not returned. The notes
     * step is given the book's encoding (BookFile's code) as its drawing mode.
     */
    public final void processPage(PageLayout page, int chapterId) {
        // Each handler receives the page returned by the handler before it.
        for (PageHandler handler : handlers) {
            if (handler instanceof NoteHighlighter) {
                ((NoteHighlighter) handler).setDrawMode(chapterId);
            }
            page = handler.draw(page);
        }
    }

    /**
     * Runs only the notes handler, with chapterIndex as its draw mode, and ignores the page it
     * returns.
     */
    public final void processFirstMatch(PageLayout page, int chapterIndex) {
        for (PageHandler handler : handlers) {
            if (handler instanceof NoteHighlighter) {
                ((NoteHighlighter) handler).setDrawMode(chapterIndex);
                handler.draw(page);
                break;
            }
        }
    }
}
