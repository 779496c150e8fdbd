/*
 * Lays out, measures and draws a single reader page built from TextPage paragraphs. addLine
 * collects the paragraphs and layoutLine places each one at a y, recording the page's top offset,
 * the y below its last laid line and whether a chapter title sits on the page; layoutLines replays
 * that placement from the saved start y. The hit-test methods (findPosition, getLineOffsetAtY,
 * findLineY, isInHeader) walk the same paragraphs from topOffset plus the chapter-name band,
 * adding each used height and the paragraph gap, so they depend on the geometry layoutLine stored.
 * A PageDrawHelper holds the drawn text and glyph positions that drawing, highlight rectangles and
 * char/offset conversion read. reset and clearLayout return the page to empty for reuse, and
 * lock/unlock let a reader hold it against relayout.
 */
package com.qd.smreader.bookread.text.textpanel.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.qd.smreader.bookread.text.readfile.PageState;
import com.qd.smreader.bookread.text.readfile.TextPage;
import com.qd.smreader.bookread.text.textpanel.PageTextInfo;
import com.qd.smreader.bookread.text.textpanel.ReadMargins;
import com.qd.smreader.bookread.text.textpanel.draw.AbstractPageNavigator;
import com.qd.smreader.common.PageTurnHelper;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.CharUtils;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.util.BitmapPool;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;

public final class PageLayout {
    /**
     * Added to the configured width of every page built after it is set.
     */
    private static int sOffset = 0;

    /**
     * Paragraphs, or parts of paragraphs, laid on this page in top-to-bottom order; every y lookup
     * walks them in this order.
     */
    private LinkedList<TextPage> lines = new LinkedList<TextPage>();

    private int height = 0;
    private int width = 0;
    private int viewWidth = 0;
    private float topOffset = 0;
    /**
     * The y that layoutLine returned for the last non-title paragraph; hit tests treat any y past
     * it as below the text.
     */
    private float lastLineY = 0;
    private long lastStamp = 0;
    /**
     * lastLineY less topOffset and the text size, which is the height the laid text covers.
     */
    private float lastLineTop = 0;
    /** In the slide style's column: the band above the first line, and the lines the next page starts with. */
    private float columnTop = 0;
    private float columnBottom = 0;
    private float startY = 0;
    /**
     * True until the first layoutLine call of a page, which then records startY; setFirstParagraph
     * re-arms it.
     */
    private boolean firstParagraph = true;

    private boolean initialized = false;
    private boolean finished = false;
    private boolean pendingBreak = false;

    private boolean titleLine = false;

    /**
     * Largest distance, on each end, at which getMarkAt still matches a stored range.
     */
    private float tolerance = 0;
    private ArrayList<PageState> marks;
    private AbstractPageNavigator anchorChecker;//需要用它去判断这页有没有书签

    private int currentPage;

    private boolean calibrated = false;

    private PageDrawHelper drawHelper;

    private Paint paint;

    private PageMetrics config;

    public PageLayout(PageMetrics config, Paint paint) {
        int pageWidth = config.width, pageHeight = config.height;

        this.config = config;
        this.paint = paint;
        if (this.drawHelper == null) {
            this.drawHelper = new PageDrawHelper();
            try {
                this.drawHelper.prepare();
            } catch (Exception e) {
            } catch (OutOfMemoryError e) {
            }
        }

        topOffset = 0;
        this.pendingBreak = false;
        this.titleLine = false;
        // The width also gets sOffset, plus the left and right turn margins in read mode 1.
        pageWidth += sOffset;

        Rect rect = PageTurnHelper.getMargins();
        if (ReaderSettings.getInstance().getReadMode() == 1) {
            pageWidth += rect.left + rect.right;
        }

        // use the pooled bitmap height unless it differs too much from the requested height
        final int bitmapHeight = BitmapPool.getInstance().getBitmapHeight();
        // For example, with a requested height of 1920, a pool height of 1910 is used, but a pool
        // height of 1880 (30 away) is not and 1920 stays.
        int adjustedHeight = pageHeight;
        if (Math.abs(bitmapHeight - pageHeight) >= 20) {
            adjustedHeight = pageHeight;
        } else {
            adjustedHeight = bitmapHeight;
        }

        // viewWidth is set from the page height and serves as the y limit in layoutLine and
        // findPosition.
        this.viewWidth = pageHeight;
        this.height = adjustedHeight;
        this.width = pageWidth;
        PageTextInfo.getInstance().setFitToWidth(this.initialized);
    }

    public final void setDrawTime(long time) {
        if (this.drawHelper != null) {
            this.drawHelper.setFileLength(time);
        }
    }

    /**
     * In read mode 1 the top and bottom turn margins are taken out, for example a height of 1920
     * with margins of 40 and 60 leaves 1820.
     */
    public final int getAvailableHeight() {
        if (ReaderSettings.getInstance().getReadMode() == 1) {
            Rect rect = PageTurnHelper.getMargins();
            return this.height - rect.top - rect.bottom;
        } else {
            return this.height;
        }
    }

    /**
     * Returns null when there is no helper, and drawPageDetailed reads null as "not known, ask the
     * anchor checker".
     */
    private Boolean getHelperFlag() {
        if (this.drawHelper != null) {
            return this.drawHelper.getBookmarkDrawn();
        }
        return null;
    }

    public static int getOffset() {

        return sOffset;
    }

    public final void setPendingBreak(boolean pendingBreak) {

        this.pendingBreak = pendingBreak;
    }

    public final boolean isPendingBreak() {

        return this.pendingBreak;
    }

    public final int getWidth() {

        return this.width;
    }

    /**
     * Adds the paragraph only to the list; its place on the page comes from layoutLine or
     * layoutLines.
     */
    public final void addLine(TextPage pageLine) {
        if (this.lines != null) {
            this.lines.add(pageLine);
        }
    }

    public final void reset() {

        // a page that clearLayout left without its helper gets a new one, as a new page does
        if (this.drawHelper == null) {
            this.drawHelper = new PageDrawHelper();
            this.drawHelper.prepare();
        }
        resetDrawHelper();
        if (this.lines != null) {
            this.lines.clear();
        }
        this.pendingBreak = false;
        this.titleLine = false;
        this.finished = false;
        this.topOffset = 0;
        this.columnTop = this.columnBottom = 0;
        // a page laid again for another place is as high as a new one (buildPrevPage shrinks some)
        this.viewWidth = config.height;

        if (this.drawHelper != null) {
            this.drawHelper.recycle();
        }

        clearMarks();
    }

    /**
     * Drops the stored mark ranges and the helper's overlays, but keeps the laid lines.
     */
    public final void clearMarks() {

        if (this.marks != null) {
            this.marks.clear();
        }
        if (this.drawHelper != null) {
            this.drawHelper.clearOverlays();
        }
    }

    public final float layoutLine(TextPage pageLine, float y, Paint textPaint) {

        return this.layoutLine(pageLine, y, textPaint, false);
    }

    public final float layoutLine(TextPage pageLine, float y, Paint textPaint, boolean flag) {

        // The flag is read before it is cleared so that the first paragraph can still get the
        // chapter-name band below.
        boolean wasFirstParagraph = this.firstParagraph;
        if (this.firstParagraph) {
            if (ReaderSettings.getInstance().getReadMode() == 1) {
                y += ReadMargins.marginLeft;
            }
            // layoutLines starts again from this y, so it has to include the read-mode-1 left
            // margin shift, as it does here.
            startY = y;
            firstParagraph = false;
        }

        if (pageLine.isFromBuffer()) {
            this.titleLine = true;
        }

        float result = .0f;
        if (this.lines.size() == 0) {

            // Set only once per page (reset and clearLayout zero it); setMinTopOffset's 0.1 also
            // stops the recompute here.
            if (this.topOffset < 1e-8f) {
                this.topOffset = y - textPaint.getTextSize();//顶部距离
            }

            // On the first paragraph the chapter-name band is added only when top spacing is on;
            // later paragraphs get it only if they are titles.
            if ((pageLine.isFromBuffer() || wasFirstParagraph)
                    && ReaderSettings.getInstance().isTopSpacingEnabled()
                    ) {
                y += PageTextInfo.getInstance().getChapterNameHeight();
            }

            result = pageLine.drawContent(this, textPaint, y, flag, viewWidth);
        } else {
            if (pageLine.isFromBuffer()) {
                y += PageTextInfo.getInstance().getChapterNameHeight();
            }
            result = pageLine.drawContent(this, textPaint, y, flag, viewWidth);
        }

        // A title gives back the title spacing, and a paragraph drawn to its end (drawn line index
        // -1) adds the paragraph gap before the next one.
        if (pageLine.isFromBuffer()) result -= ReaderSettings.getInstance().getTitleSpacing();
        else if (pageLine.getDrawnLineIndex() == -1)
            result += ReaderSettings.getInstance().getParagraphGap();

        if (!pageLine.isFromBuffer()) {
            // If an overflowing paragraph runs past viewWidth, lastLineY stays at the previous
            // paragraph, so hit tests stop at the last fully shown text.
            if (result > viewWidth && pageLine.isOverflow()) {
                this.lastLineTop = (this.lastLineY - this.topOffset - textPaint.getTextSize());
            } else {
                this.lastLineY = result;
                this.lastLineTop = this.lastLineY - this.topOffset - textPaint.getTextSize();
            }
        }
        return result;
    }

    public final void layoutLines(Paint textPaint) {
        if (this.lines == null || this.lines.size() == 0) {
            return;
        }

        // Replays the placement on the current drawHelper; each drawPageLine returns the y where
        // the next paragraph starts.
        float y = startY;

        if (ReaderSettings.getInstance().getReadMode() == 1) {

            if (ReaderSettings.getInstance().isTopSpacingEnabled()) {
                y += PageTextInfo.getInstance().getChapterNameHeight();
            }
        }

        // A page with a title ignores startY and starts at a fixed y: text size plus the shared
        // offset plus the chapter-name band.
        if (this.titleLine) {

            y = textPaint.getTextSize() + PageTextInfo.getInstance().getOffset() + PageTextInfo.getInstance().getChapterNameHeight();
        }

        int line;
        for (line = 0; line < this.lines.size(); ++line) {
            TextPage pageLine = this.lines.get(line);

            if (line == 0) {
            } else {
                pageLine = this.lines.get(line);
            }
            y = pageLine.drawPageLine(this, textPaint, y, viewWidth);
        }
    }

    /**
     * The result of findPosition: a paragraph index in lines, a char start within it, and the y
     * where that line's band begins.
     */
    public final class Position {
        public int lineIndex = 0;
        public int charIndex = 0;
        public float y = .0f;
    }

    public final PageDrawHelper getDrawHelper() {

        return this.drawHelper;
    }

    public final void drawPage(Canvas canvas, float y, Paint textPaint) {

        if (this.drawHelper != null) {
            this.drawHelper.drawAtY(canvas, y, textPaint, this.titleLine);
        }
    }

    public final void drawPageDetailed(Canvas canvas, float x, float y, Paint textPaint) {

        if (this.drawHelper != null) {
            // The helper's own flag wins; if it has none, the page asks the anchor checker about
            // the offsets from its first to its last, and with no checker it draws no bookmark.
            boolean drawnBookmark = true;
            if (this.getHelperFlag() == null) {
                if (this.anchorChecker != null) {
                    long start = this.getFirstOffset();
                    long end = this.getLastOffset();
                    drawnBookmark = this.anchorChecker.hasBookmarkInRange(start, end);
                } else {
                    drawnBookmark = false;
                }
            } else {
                drawnBookmark = this.getHelperFlag();
            }

            this.drawHelper.drawPage(canvas, x, y, textPaint, this.titleLine, this.lines, drawnBookmark);
        }
    }

    public final LinkedList<TextPage> getLines() {

        return this.lines;
    }

    /**
     * topOffset is stored already reduced by the column trim, so adding columnTop gives back the y
     * layoutLine recorded.
     */
    public final float getTopOffset() {

        return this.topOffset + this.columnTop;
    }

    public final void setMinTopOffset() {

        this.topOffset = 0.1f;
    }

    public final float getLastLineY() {

        return this.lastLineY + this.columnTop;
    }

    /** The page's height: in the slide style's column, less what its neighbours there show. */
    public final float getLastLineTop() {

        return this.lastLineTop - this.columnTop - this.columnBottom;
    }

    /** The page's lines are found from its first shown line in the column, where the selection reads them. */
    public final void setColumnTrim(float top, float bottom) {
        // Only the change in top is applied. For example, a top moving from 0 to 30 lowers
        // topOffset and lastLineY by 30, so getTopOffset and getLastLineY return what they
        // returned before.
        this.topOffset -= top - this.columnTop;
        this.lastLineY -= top - this.columnTop;
        this.columnTop = top;
        this.columnBottom = bottom;
    }

    public final float getColumnTop() {
        return this.columnTop;
    }

    public final void setViewWidth(int viewWidth) {

        this.viewWidth = viewWidth;
    }

    /**
     * Sums used height plus gap for every paragraph ahead of the one starting at lineOffset, then
     * adds lineHeight for each line charIndex lies past that paragraph's current index. For
     * example, with top 10, one 60-high paragraph ahead, gap 8, charIndex 3, current index 1 and
     * line height 20, the result is 10+68+40=118. It returns 0 if no paragraph matches.
     */
    public final float findLineY(long lineOffset, int charIndex, float paragraphGap, float lineHeight) {

        float result = .0f;
        float lineTop = this.topOffset;
        lineTop += PageTextInfo.getInstance().getChapterNameHeight();
        if (this.titleLine) {
            lineTop += PageTextInfo.getInstance().getOffset();
        }

        int i = 0;

        while (true) {
            if (i < this.lines.size()) {
                TextPage newpagePoem = this.lines.get(i);
                if (newpagePoem.getStartOffset() != lineOffset) {
                    // Paragraphs that take no height are passed over without adding a gap.
                    if (this.lines.get(i).getUsedHeight() != .0f) {
                        lineTop += this.lines.get(i).getUsedHeight() + paragraphGap;
                    }
                    ++i;
                    continue;
                } else {
                    result = lineTop + lineHeight * (charIndex - this.lines.get(i).getCurrentIndex());
                }
            } else {
                Logger.error("no find");
                result = .0f;
            }
            break;
        }
        return result;
    }

    /**
     * Returns the y where the first line not yet fully seen at y begins, or 0 when y is past the
     * last line or no paragraph has height.
     */
    public final float getLineOffsetAtY(float y, float paragraphGap, float lineHeight, float slack) {
        if (y > this.lastLineY) {
            return .0f;
        }

        // the lines start below the top band, as findPosition and findLineY count them
        float headPadding = this.topOffset + PageTextInfo.getInstance().getChapterNameHeight();
        if (this.titleLine) {
            headPadding += PageTextInfo.getInstance().getOffset();
        }

        TextPage pageLine = null;

        int i = 0;
        while (true) {
            if (i < this.lines.size()) {
                if (this.lines.get(i).getUsedHeight() != .0f) {
                    pageLine = this.lines.get(i);
                    // Stops at the first paragraph whose bottom, plus the gap, reaches y;
                    // headPadding then holds that paragraph's top.
                    if (pageLine.getUsedHeight() + headPadding + paragraphGap >= y) {
                        break;
                    }

                    if (this.lines.get(i).getUsedHeight() != .0f) {
                        headPadding = this.lines.get(i).getUsedHeight() + paragraphGap + headPadding;
                    }
                }
                ++i;
                continue;
            }
            break;
        }
        if (pageLine == null) {
            return .0f;
        }
        // For example, with headPadding 10, y 55, line height 20, slack 16 and a descent of 4:
        // 45/20 gives 2, and the remainder of 5 is under 18, so the result is 10+40=50.
        i = (int) ((y - headPadding) / lineHeight);
        // The line under y counts as read once its glyphs stand whole above y: the font size (slack) above the
        // baseline and their feet below it, the upper half of the descent, which only tails such as a g's pass.
        if ((y - headPadding) % lineHeight >= slack + paint.descent() / 2) {
            ++i;
        }
        // past a paragraph's last line, the next line is the next paragraph's first, after the gap
        if (i * lineHeight >= pageLine.getUsedHeight() && pageLine.getDrawnLineIndex() == -1) {
            return headPadding + pageLine.getUsedHeight() + paragraphGap;
        }
        if (i > 0) {
            headPadding += i * lineHeight;
        }
        return headPadding;

    }

    /**
     * Empties the page as reset does, but also drops the helper without recycling it; reset builds
     * a new one before the page is laid again.
     */
    public final void clearLayout() {

        if (this.lines != null) {
            this.lines.clear();

            this.drawHelper = null;
        }
        this.finished = false;
        this.pendingBreak = false;
        this.titleLine = false;
        this.topOffset = 0;

        clearMarks();
    }

    /**
     * Only a page with a title has a header: the band above where its text starts, which is the
     * chapter-name band plus the shared offset below topOffset.
     */
    public final boolean isInHeader(float y) {

        boolean result = false;

        if (this.titleLine) {
            float begin = this.topOffset + PageTextInfo.getInstance().getChapterNameHeight() + PageTextInfo.getInstance().getOffset();
            if (y < begin) {
                result = true;
            }
        }
        return result;
    }

    public final Position findPosition(float y, float paragraphGap, float lineHeight) {

        int index;
        Position o = new Position();
        // A y below viewWidth is pulled back to half a line above it, so a touch there still picks
        // the bottom line.
        if (y > viewWidth) {
            y = viewWidth - lineHeight / 2;
        }
        // Outside the text span the returned Position keeps its zero fields.
        if (y > this.lastLineY || y < this.topOffset) {
            return o;
        }
        TextPage pageLine = null;
        float headPadding = topOffset + PageTextInfo.getInstance().getChapterNameHeight();
        if (titleLine) headPadding += PageTextInfo.getInstance().getOffset();

        if (titleLine) {
            if (y <= headPadding) {
                o.lineIndex = 0;
                o.charIndex = 0;
                o.y = headPadding;
                return o;
            }
        }

        for (index = 0; index < this.lines.size(); ++index) {
            if (this.lines.get(index).getUsedHeight() != .0f) {
                pageLine = this.lines.get(index);
                // The walk also stops at the paragraph whose bottom comes within a line of
                // lastLineY, so a touch low on the page lands on the last laid paragraph.
                if (pageLine.getUsedHeight() + headPadding + paragraphGap > y + 0.001f || pageLine.getUsedHeight() + headPadding + paragraphGap > this.lastLineY - lineHeight) {
                    break;
                } else {
                    if (this.lines.get(index).getUsedHeight() != .0f) {
                        headPadding = this.lines.get(index).getUsedHeight() + paragraphGap + headPadding;
                    }
                }
            }
        }

        if (pageLine == null) return o;
        // If no paragraph stopped the walk, the last one is used, with headPadding past all of
        // them.
        if (index == this.lines.size()) {
            --index;
            Logger.debug("findParaInfo out of range ...........................................");
        }

        o.lineIndex = index;
        // A y below all of the paragraph's lines maps to its count of shown lines less one, as a
        // line number.
        if (y - headPadding >= pageLine.getLineCount() * lineHeight) {
            index = pageLine.getLineCount() - pageLine.getCurrentIndex() - 1;
        } else {
            index = (int) ((y - headPadding) / lineHeight);
            // A remainder within 0.01 of a whole line height counts as the next line, so float
            // error on a line boundary does not pick the line above.
            if (Math.abs((y - headPadding) % lineHeight - lineHeight) < 0.01) ++index;
        }

        // step back when the line would reach past the paragraph's used height
        if ((index + 1) * lineHeight > pageLine.getUsedHeight() + 0.1f) --index;

        // The line number is capped at the paragraph's last line, and a negative char start
        // becomes 0.
        int lineStart = pageLine.offsetLine(index >= pageLine.getLineCount() ? pageLine.getLineCount() - 1 : index);
        if (lineStart < 0) {
            lineStart = 0;
        }
        o.charIndex = lineStart;
        o.y = headPadding;

        // For a complete paragraph the y is its bottom; for other paragraphs it is the top of the
        // picked line.
        if (pageLine.isComplete()) o.y += pageLine.getUsedHeight();
        else o.y += index * lineHeight;
        return o;
    }

    /**
     * pageoffsett starts at 1 and drops by each paragraph's shown lines (line count less current
     * index), so it first reaches 0 or below at the first paragraph that shows any.
     * lineCount+result-1 then equals that paragraph's current index. For example, with 5 lines and
     * current index 2: 1-3=-2 and 5-2-1=2. With no lines the result is 0.
     */
    public final int getLastLineStart() {

        int result = 0;
        if (this.lines != null) {
            int pageoffsett = 1;
            TextPage newpagePoem = null;
            int i = 0;

            while (this.lines.size() != 0) {
                // When no paragraph shows a line, the index runs past the end and the last
                // paragraph's last line start is returned.
                if (i >= this.lines.size()) {
                    i = this.lines.size() - 1;
                    if (this.lines.get(i).getLineCount() - newpagePoem.getCurrentIndex() == 0) {
                        Logger.error("findParaLineHead error line: 1");
                        return newpagePoem.getLineStart(newpagePoem.getLineCount() + result - 1);
                    }
                }

                newpagePoem = this.lines.get(i);
                pageoffsett -= newpagePoem.getLineCount() - newpagePoem.getCurrentIndex();
                if (pageoffsett <= 0) {
                    result = pageoffsett;
                    return newpagePoem.getLineStart(newpagePoem.getLineCount() + result - 1);
                }
                ++i;
            }
        }

        return result;
    }

    public final long getLineId(int lineIndex) {

        if (this.lines == null) {
            return 0;
        }
        // An index past the end gives the last paragraph's start offset, and null lines give 0.
        return lineIndex >= this.lines.size() ? this.lines.getLast().getStartOffset() : this.lines.get(lineIndex).getStartOffset();
    }

    /**
     * Returns at most 30 chars of the paragraph from charIndex, with carriage returns turned to
     * spaces, or "" for a complete paragraph. The index is clamped into the list.
     */
    public final String getLineText(int lineIndex, int charIndex) {

        if (this.lines == null) {
            return null;
        }
        if (lineIndex < 0) {
            lineIndex = 0;
        }
        if (lineIndex >= this.lines.size()) {
            lineIndex = this.lines.size() - 1;
        }

        final TextPage pageLine = this.lines.get(lineIndex);
        if (pageLine.isComplete()) {
            return "";
        }

        String t;

        // A negative charIndex falls back to 10, or to the text length if the text is shorter.
        if (charIndex < 0) {
            int length = pageLine.getText().length();
            int LMAOFFSET = 10;
            if (length <= LMAOFFSET) {
                LMAOFFSET = length;
            }
            charIndex = LMAOFFSET;
            Logger.error("index == -1");
        }
        t = pageLine.getText().substring(charIndex);
        if (t.length() > 30) {
            t = t.substring(0, 30);
        }
        return t.replace('\r', ' ');
    }

    /**
     * The file offset of the first shown line of the first paragraph, or its start offset when it
     * has no lines or is complete; an empty page gives 0.
     */
    public final long getFirstOffset() {
        if (this.lines == null || this.lines.size() == 0) return 0;
        TextPage firstLine = this.lines.get(0);
        return firstLine.getLineCount() != 0 && !firstLine.isComplete() ? firstLine.getLinePosition(firstLine.getCurrentIndex()) : firstLine.getStartOffset();
    }

    /**
     * Unlike getFirstOffset, this skips the paragraphs with no lines and returns 0 if every one
     * has none.
     */
    public final long getFirstParaOffset() {
        if (this.lines == null || this.lines.size() == 0) {
            return 0;
        }
        for (int i = 0; i < lines.size(); ++i) {
            if (lines.get(i).getLineCount() != 0) return lines.get(i).getLinePosition(lines.get(i).getCurrentIndex());
        }

        return 0;
    }

    public final long getLastOffset() {
        if (this.lines == null || this.lines.size() == 0) return 0;
        TextPage lastLine = this.lines.getLast();
        return lastLine.getLineEndOffset();
    }

    /**
     * Returns -1 for null lines, an index past the end or a complete paragraph; a negative index
     * is read as 0.
     */
    public final long getOffsetAt(int lineIndex, int charIndex, boolean flag) {
        if (this.lines == null) {
            return -1;
        }

        if (lineIndex < 0) {
            lineIndex = 0;
        }
        if (lineIndex >= this.lines.size()) {
            return -1;
        }

        TextPage pageLine = this.lines.get(lineIndex);
        if (pageLine.isComplete()) {
            return -1;
        }

        return pageLine.getOffsetAt(charIndex, flag);
    }

    /**
     * The index is clamped at both ends, and a complete paragraph gives -1.
     */
    public final int getCharIndexAt(int lineIndex, int index, float x) {
        if (this.lines == null) {
            return 0;
        }
        if (lineIndex < 0) {
            lineIndex = 0;
        }
        if (lineIndex >= this.lines.size()) {
            lineIndex = this.lines.size() - 1;
        }

        TextPage pageLine = this.lines.get(lineIndex);
        if (pageLine.isComplete()) {
            return -1;
        }

        return pageLine.findCharIndex(index, x);
    }

    public final float getPositionAt(int lineIndex, int index, float x) {
        if (this.lines == null) {
            return 0.0f;
        }
        if (lineIndex < 0) {
            lineIndex = 0;
        }
        if (lineIndex >= this.lines.size()) {
            lineIndex = this.lines.size() - 1;
        }

        TextPage pageLine = this.lines.get(lineIndex);
        // A complete paragraph returns the given x, cut to a whole number, as does getYAt below.
        if (pageLine.isComplete()) {
            return (int) x;
        }

        return pageLine.getCharXAt(index, x);
    }

    public final float getYAt(int lineIndex, int index, float x, int extra) {
        if (this.lines == null) {
            return .0f;
        }

        if (lineIndex < 0) {
            lineIndex = 0;
        }
        if (lineIndex >= this.lines.size()) {
            lineIndex = this.lines.size() - 1;
        }
        TextPage pageLine = this.lines.get(lineIndex);
        if (pageLine.isComplete()) {
            return (int) x;
        }

        // The page width goes in so the paragraph can measure its line end against it.
        return pageLine.getLineEndX(this.width, index, x, extra);
    }

    public final void setFirstParagraph(boolean firstParagraph) {

        this.firstParagraph = firstParagraph;
    }

    public final boolean hasText() {

        return this.drawHelper != null && this.drawHelper.getText() != null;
    }

    public final void resetDrawHelper() {

        if (this.drawHelper != null) {
            this.drawHelper.recycle();
        }
    }

    public static void clearBitmap(Bitmap bitmap) {

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.eraseColor(0);
        }
    }

    public final boolean hasTitleLine() {

        return titleLine;
    }

    public final boolean isDrawReady() {

        return this.drawHelper != null ? this.drawHelper.isFixedLength() : false;
    }

    public final void setDrawable(boolean drawable) {

        if (this.drawHelper != null) {
            this.drawHelper.setFixedLength(drawable);
        }
    }

    public final int getCurrentPage() {

        return currentPage;
    }

    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Replaces the range of the first mark with the same page, or appends a new one, so each page
     * keeps at most one range.
     */
    public final void addMark(int page, int start, int end) {

        if (this.marks == null) {
            this.marks = new ArrayList<PageState>();
        }
        if (this.marks != null) {
            int tmpc = this.marks.size();
            int i = 0;

            while (true) {
                if (i < tmpc) {
                    if (this.marks.get(i).getPage() != page) {
                        ++i;
                        continue;
                    } else {
                        this.marks.get(i).setRange(start, end);
                    }
                } else {
                    PageState newOffsetRange = new PageState();
                    newOffsetRange.setPage(page);
                    newOffsetRange.setRange(start, end);
                    this.marks.add(newOffsetRange);
                }
                break;
            }
        }
    }

    public final void setTolerance(float tolerance) {

        this.tolerance = tolerance;
    }

    /**
     * Returns the page, as a string, of the first mark whose start and end both lie within
     * tolerance of the given ones, or null.
     */
    public final String getMarkAt(float start, float end) {
        if (this.marks != null) {
            int i = 0;
            for (int count = this.marks.size(); i < count; ++i) {
                PageState offsetRange = this.marks.get(i);
                if (Math.abs(offsetRange.getStart() - start) <= this.tolerance && Math.abs(offsetRange.getEnd() - end) <= this.tolerance) {
                    return String.valueOf(offsetRange.getPage());
                }
            }
        }
        return null;
    }

    public final void setHelperSize(int start, int end) {

        if (this.drawHelper != null) {
            this.drawHelper.setPageRange(start, end);
        }
    }

    public final int[] getHelperOffsets() {

        return this.drawHelper != null ? this.drawHelper.getPageRange() : null;
    }

    public final void setHelperPadding(int start, int end) {

        if (this.drawHelper != null) {
            this.drawHelper.setChapterPosition(start, end);
        }
    }

    public final void setAnchorChecker(AbstractPageNavigator anchorChecker) {

        this.anchorChecker = anchorChecker;
    }

    public final boolean isCalibrated() {

        return this.calibrated;
    }

    public final void markCalibrated() {

        this.calibrated = true;
    }

    public final boolean isFirstLineAtStart() {

        // Also true for an empty page. Otherwise the first paragraph has to start at an offset of
        // at most 3 and show its first line.
        return !hasLines() || this.lines.getFirst().getStartOffset() <= 3 && this.lines.getFirst().getCurrentIndex() == 0;
    }

    public final boolean hasLines() {

        return this.lines != null && this.lines.size() > 0;
    }

    /**
     * The index of the highlight rectangle (the char index) that a byte offset from the page
     * start reaches, in the given encoding; the same count getCharCount gives.
     */
    public final int findRectIndex(int byteOffset, int encoding) {
        return getCharCount(byteOffset, encoding);
    }

    /**
     * The index in the page's drawn text of the first character at or past a file offset, by
     * the offsets of the paragraphs' characters, which the text ends with (a chapter title,
     * which is not in the file, stands before them).
     */
    public final int getCharIndex(long offset) {
        // Needs a drawHelper that has text. The index starts at the end of the drawn text and
        // drops by one for each laid char, walking paragraphs from last to first.
        int index = this.drawHelper.getText().length();
        for (int l = this.lines.size() - 1; l >= 0; l--) {
            TextPage line = this.lines.get(l);
            // Only the chars laid on this page count: from the start char index up to the text
            // end, or up to the start of the first undrawn line.
            int end = line.getDrawnLineIndex() == -1 ? line.getText().length() : line.getLineStart(line.getDrawnLineIndex());
            for (int i = end - 1; i >= line.getStartCharIndex(); i--, index--) {
                // The first char (from the end) whose offset lies before the target stops the
                // walk, and the index returned is that of the char right after it.
                if (line.getOffsetAt(i, false) < offset) {
                    return index;
                }
            }
        }
        return index;
    }

    /**
     * Encodes the drawn text, cuts the bytes to byteCount (at most the full length) and decodes
     * them again, so the char count matches the byte prefix. A cut multibyte char still decodes to
     * one replacement char. A zero count, an empty charset name or any exception gives 0.
     */
    public final int getCharCount(int byteCount, int encoding) {
        int result = 0;
        if (byteCount != 0) {
            String charCount = this.drawHelper.getText().toString();
            String charSet = BookFile.getCharsetName(encoding);
            if (!TextUtils.isEmpty(charSet)) {
                try {
                    byte[] bs = charCount.getBytes(charSet);
                    if (byteCount > bs.length) {
                        byteCount = bs.length;
                    }
                    charCount = new String(bs, 0, byteCount, charSet);
                    result = charCount.length();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return result;
    }


    /**
     * The positions array holds an x and a baseline y for each char, at 2i and 2i+1. One rectangle
     * is made for each run of chars in [start, end) on the same baseline.
     */
    public final ArrayList<RectF> getHighlightRects(int start, int end) {
        ArrayList<RectF> rects = new ArrayList<RectF>();
        PageDrawHelper helper = drawHelper;
        float[] p = helper.getTextPositions();

        int len = helper.getText().length();
        RectF mRect = new RectF();
        mRect.left = -1;
        int pageRight = (config.width - ReadMargins.marginRight) + AppUtils.dpToPxRound(1.0f);
        Paint.FontMetrics m = paint.getFontMetrics();
        // The depth below the baseline is four fifths of the font's height beyond fontSize, but
        // never less than a sixth of fontSize. For example, with a 48 font that is 60 high:
        // 12*4/5=9.6, which is above the floor of 8.
        float yd = (m.bottom - m.top - config.fontSize) * 4 / 5;
        if (yd <= (config.fontSize / 6)) {
            yd = (config.fontSize / 6);
        }


        if (end > helper.getText().length()) end = helper.getText().length();

        for (int i = start; i < end; i++) {
            // A run opens only on a char that is not whitespace and lies within the bounds tested
            // here; skipped chars leave the run closed.
            if (mRect.left < 0) {
                if (p[2 * i] < ReadMargins.marginTop || CharUtils.isWhitespace(helper.getText().charAt(i)) || p[2 * i] > this.width)
                    continue;

                mRect.left = p[2 * i];
                mRect.top = p[2 * i + 1] - config.fontSize;
            }

            // close the rect at the selection end, the text end or a line break
            if ((i + 1) == end || i == len - 1 || p[2 * i + 1] + 1 < p[2 * i + 2 + 1]) {
                mRect.right = p[2 * i] + config.fontSize + AppUtils.dpToPxRound(1.0f);

                // At the selection end, when the next char is on the same line, the right edge is
                // pulled back to 1 dp before it, so the highlight does not cover it.
                if ((i + 1) == end) {
                    if ((i + 1) < len) {
                        if (mRect.right > p[2 * i + 2]) {
                            if (!(p[2 * i + 1] + 1 < p[2 * i + 2 + 1])) {
                                mRect.right = p[2 * i + 2] - AppUtils.dpToPxRound(1.0f);
                            }
                        }
                    }
                }

                // No rectangle reaches past the right margin plus 1 dp.
                if (mRect.right > pageRight) {
                    mRect.right = pageRight;
                }
                mRect.bottom = p[2 * i + 1] + yd;


                rects.add(mRect);


                mRect = new RectF();
                mRect.left = -1;
            }
        }

        return rects;
    }

    /**
     * Taken by lock and released by unlock.
     */
    private final java.util.concurrent.locks.ReentrantLock pageLock = new java.util.concurrent.locks.ReentrantLock();

    /** The page's index in its chapter. */
    public final int getIndex() {
        return this.currentPage;
    }

    /** The y the page's drawing starts at. */
    public final float getActualOffset() {
        return this.topOffset;
    }

    public final long getStartOffset() {
        return getFirstOffset();
    }

    /** The text of the page's lines: of a paragraph that a page's top or foot cuts, only the lines laid here. */
    public final String getText() {
        StringBuilder text = new StringBuilder();
        for (TextPage line : this.lines) {
            if (line.getText() != null) {
                // The same laid-part bounds as getCharIndex, so the result matches the paragraph
                // part of the drawn text.
                int end = line.getDrawnLineIndex() == -1 ? line.getText().length() : line.getLineStart(line.getDrawnLineIndex());
                text.append(line.getText(), line.getStartCharIndex(), end);
            }
        }
        return text.toString();
    }

    /** Holds the page against relayout while a caller reads it. */
    public final void lock() {
        pageLock.lock();
    }

    public final void unlock() {
        // A thread that does not hold the lock returns without calling unlock, so an extra unlock
        // call does nothing instead of throwing.
        if (pageLock.isHeldByCurrentThread()) {
            pageLock.unlock();
        }
    }
}
