/*
 * Answers position, text and speech queries for a continuously scrolling view by turning the
 * scroll value pageSource.scale into a page in the shared PageWindow with findPage. It then turns
 * that into a TextPage and a line index with PageLayout.findPosition. Most queries follow the same
 * path: return a default when the window is empty, locate the page and its y offset, and fall back
 * to the previous page's last TextPage when the located page has no lines. fillSpeechBuffer walks
 * forward from the located page and adds at most one segment of about 256 characters per call, and
 * later calls resume from that segment. All state is read from PageWindow, ReaderSettings and
 * pageSource; the provider itself holds only constants.
 */
package com.qd.smreader.bookread.text.textpanel.provider;

import android.text.TextUtils;

import com.qd.smreader.bookread.text.readfile.TextPage;
import com.qd.smreader.bookread.text.textpanel.page.PageFlags;
import com.qd.smreader.bookread.text.textpanel.page.PageInfo;
import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.bookread.text.textpanel.page.PageMetrics;
import com.qd.smreader.bookread.text.textpanel.page.PageLocation;
import com.qd.smreader.bookread.text.textpanel.page.PageManager;
import com.qd.smreader.bookread.text.textpanel.page.PageWindow;
import com.qd.smreader.bookread.text.tts.SpeechSettings;
import com.qd.smreader.listen.PageTextIndex;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreaderlib.util.Logger;

/**
 * 连续翻页模式的页面内容提供器
 *
 */
public final class ContinuousPageProvider extends PageProvider {
    /**
     * Modes for getPositionOffset: MODE_START reads index 0 of the located TextPage, MODE_END
     * keeps the located line index, and MODE_NEXT steps one line further or returns the TextPage's
     * end offset when no further line exists.
     */
    private final int MODE_START = 0;
    private final int MODE_END = 1;
    private final int MODE_NEXT = 2;

    /**
     * @param offset   在View的偏移
     * @param source   页面来源
     * @param flip     页面切换模式
     */
    public ContinuousPageProvider(int offset, PageMetrics source, PageFlags flip) {
        // The offset is later subtracted from view coordinates in getTextAt and isVisibleAt to
        // move them into this provider's space.
        super(offset, source, flip);
    }

    /**
     * 获得当前页索引值
     */
    @Override
    public int getPageIndex() {
        // An empty window yields 0 rather than a lookup, so callers always get a non-negative
        // index.
        return PageWindow.getInstance().isEmpty() ? 0 : PageWindow.getInstance().findPage(pageSource.scale, true).pageIndex;
    }

    /**
     * 获得页面的结束offset
     */
    @Override
    public long getEndOffset() {
        // Offset of the line under the current scroll value, read through the MODE_END branch of
        // getPositionOffset.
        return getPositionOffset(pageSource.scale, MODE_END);
    }

    /**
     * 获得页面的起始offset
     */
    @Override
    public long getStartOffset() {
        // Same lookup as getEndOffset, but MODE_START forces line index 0, so the result is the
        // start of the TextPage under the scroll value.
        return getPositionOffset(pageSource.scale, MODE_START);
    }

    /**
     * 获得页面y轴偏移量
     */
    @Override
    public float getPageOffset() {
        // Returns how far the line boundary found by getLineOffsetAtY lies from the located y
        // offset. For example, a line offset of 120 at a yOffset of 110 gives 10. A
        // NullPointerException from a missing page or location is logged and 0 is returned.
        float offset = 0;
        try {
            PageLocation loc = PageWindow.getInstance().findPage(pageSource.scale, true);
            PageLayout p = PageWindow.getInstance().getPageAt(loc.pageIndex);
            offset = p.getLineOffsetAtY(loc.yOffset, ReaderSettings.getInstance().getParagraphSpacing(),
                    pageSource.getLineHeight(), pageSource.fontSize) - loc.yOffset;
        } catch (NullPointerException e) {
            Logger.error(e);
        }
        return offset;
    }

    /**
     * 获得页面内容
     */
    @Override
    public String getText() {
        String text = "";
        // Empty window, an index outside the window, or a page without lines all yield "" rather
        // than null.
        if (!PageWindow.getInstance().isEmpty()) {
            PageLocation loc = PageWindow.getInstance().findPage(pageSource.scale, false);
            int index = loc.pageIndex;
            if (index < 0 || index >= PageWindow.getInstance().getPageCount()) {
                return "";
            }

            PageLayout p = PageWindow.getInstance().getPageAt(index);
            if (p == null || p.getLines() == null || p.getLines().size() == 0) {
                return "";
            }
            PageLayout.Position position = p
                    .findPosition(loc.yOffset, ReaderSettings.getInstance().getParagraphSpacing(),
                            pageSource.getLineHeight());

            // Text of the located line, taken from the character position where the line's
            // charIndex-th line begins.
            text = p.getLineText(position.lineIndex,
                    p.getLines().get(position.lineIndex).getLineStart(position.charIndex));
        }
        return text;
    }

    /**
     * 获得当前页结束位置index值
     */
    @Override
    public int getPageEndIndex() {
        // Returns a character position inside a TextPage, not a file offset; 0 when the window is
        // empty or the index is out of range.
        int pageEndIndex = 0;
        if (!PageWindow.getInstance().isEmpty()) {
            PageLocation loc = PageWindow.getInstance().findPage(pageSource.scale, false);
            int index = loc.pageIndex;
            if (index < 0 || index >= PageWindow.getInstance().getPageCount()) {
                return pageEndIndex;
            }

            TextPage line;
            int lineIndex;

            // A page with no lines has nothing under the scroll position, so the last line of the
            // previous page's last TextPage stands in.
            if (PageWindow.getInstance().getPageAt(index).getLines().size() == 0) {
                // 如果本页为空, 则取上一页的最后一行信息
                line = PageWindow.getInstance().getPageAt(index - 1).getLines().getLast();
                lineIndex = line.getLineCount() - 1;
            } else {
                PageLayout.Position position = PageWindow.getInstance().getPageAt(index)
                        .findPosition(loc.yOffset, ReaderSettings.getInstance().getParagraphSpacing(),
                                pageSource.getLineHeight());
                line = PageWindow.getInstance().getPageAt(index).getLines().get(position.lineIndex);
                lineIndex = position.charIndex;
            }

            if (line != null) {
                pageEndIndex = line.getLineStart(lineIndex);
            }
        }
        return pageEndIndex;
    }

    /**
     * 获得触摸点的带下标识的文本
     *
     * @param x 触摸点x
     * @param y 触摸点y
     */
    @Override
    public String getTextAt(float x, float y) {
        if (PageWindow.getInstance().isEmpty()) {
            return null;
        }

        // Converts the view y into this provider's space and then into a scroll value on the same
        // sign convention as pageSource.scale. For example, scale 500, offset 100 and y 300 give
        // 700; scale -500 gives -700.
        y -= getOffset();
        float scale = pageSource.scale <= 0 ? pageSource.scale - y :
                pageSource.scale + y;
        PageLocation loc = PageWindow.getInstance().findPage(scale,
                false);
        int index = loc.pageIndex;
        // Only the upper bound is checked here; the mark is looked up at loc.yOffset, which is
        // local to the located page.
        if (index < PageWindow.getInstance().getPageCount()) {
            PageLayout p = PageWindow.getInstance().getPageAt(index);
            if (p != null) {
                return p.getMarkAt(x, loc.yOffset);
            }
        }
        return null;
    }

    /**
     * 获得刷新的起始offset
     */
    @Override
    public long getPreviousOffset() {
        // Returns a TextPage start offset or line id near the scroll position, and 0 when the
        // window is empty.
        long prevousOffset = 0;
        if (!PageWindow.getInstance().isEmpty()) {
            PageLocation loc = PageWindow.getInstance().findPage(pageSource.scale, true);
            int pageIndex = loc.pageIndex;
            if (PageWindow.getInstance().getPageAt(pageIndex).getLines()
                    .size() == 0) {
                // When the located page is empty, the previous page's last TextPage is used; any
                // failure reaching it, such as no previous page, returns 0.
                try {
                    if (PageWindow.getInstance().getPageAt(pageIndex - 1).getLines().getLast() == null) {
                        return prevousOffset;
                    }
                } catch (Exception e) {
                    return prevousOffset;
                }
                prevousOffset = PageWindow.getInstance().getPageAt(pageIndex - 1).getLines().getLast().getStartOffset();
            } else {
                PageLayout.Position position = PageWindow.getInstance().getPageAt(pageIndex)
                        .findPosition(loc.yOffset, ReaderSettings.getInstance().getParagraphSpacing(),
                                pageSource.getLineHeight());
                // Non-empty page: the id of the line under the scroll position comes from
                // getLineId.
                prevousOffset = PageWindow.getInstance().getPageAt(pageIndex).getLineId(position.lineIndex);
            }
        }
        return prevousOffset;
    }

    /**
     * 判断是否有下一页
     */
    @Override
    public boolean hasNextPage() {
        // An empty window reports a next page; a provider whose layout flag isFirst is false never
        // does.
        if (PageWindow.getInstance().isEmpty()) {
            return true;
        }

        if (!layout.isFirst) {
            return false;
        }

        // Looks one view height beyond the current scroll value. A page found inside the window
        // means no next page, except a trailing page with no lines; an index at or past the count
        // means there is one.
        PageLocation loc = PageWindow.getInstance().findPage(pageSource.scale - pageSource.viewHeight,
                false);
        int count = PageWindow.getInstance().getPageCount();
        if (loc.pageIndex < count) {
            //判断最后空行的情况
            if (loc.pageIndex == count - 1
                    && PageWindow.getInstance().getPageAt(count - 1)
                    .getLines().size() == 0) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isVisibleAt(float y) {
        if (PageWindow.getInstance().isEmpty()) {
            return false;
        }

        // Maps view y to a scroll value, adding or subtracting it by the sign of scale, with the
        // provider offset applied in the opposite direction.
        float offset = pageSource.scale <= 0 ?
                pageSource.scale - y + getOffset() :
                pageSource.scale + y - getOffset();
        PageLocation loc = PageWindow.getInstance().findPage(offset, false);
        PageLayout p = PageWindow.getInstance().getPageAt(loc.pageIndex);
        if (loc.pageIndex > PageWindow.getInstance().getPageCount() || p == null) {
            return false;
        }

        // An empty page other than the first defers to the previous page; the header test uses the
        // unconverted view y.
        if (p.getLines().size() == 0 && loc.pageIndex != 0) {
            p = PageWindow.getInstance().getPageAt(loc.pageIndex - 1);
        }
        return p.isInHeader(y);
    }

    /**
     * 将页面信息填充到发音缓存中
     *
     * @param buffer   发音内容缓存区
     * @param settings 发音参数设置类
     */
    @Override
    public boolean fillSpeechBuffer(PageTextIndex buffer, SpeechSettings settings) {
        // Returns false for a null buffer or an empty window; otherwise true only if the buffer
        // holds a segment afterwards.
        if (buffer == null || PageWindow.getInstance().isEmpty()) {
            return false;
        }

        long cacheBlockId;
        int cacheBlockEnd;

        int pageIndex = 0;
        // Fresh buffer: starts at settings.getOffsetY() above the scroll value, or 1 when settings
        // is null, and takes the block id and start character from the line there. Otherwise it
        // resumes from the buffer's last segment and clears it; pageIndex stays 0, so the scan
        // starts at page 0 and relies on the startOffset filter.
        if (!buffer.hasSegments()) {
            float startOffset = settings != null ? settings.getOffsetY() : 1;
            PageLocation loc = PageWindow.getInstance().findPageAt(
                    pageSource.scale - startOffset, true, true);
            pageIndex = loc.pageIndex;
            PageLayout page = PageWindow.getInstance().getPageAt(pageIndex);
            PageLayout.Position position = page.findPosition(loc.yOffset,
                    ReaderSettings.getInstance().getParagraphSpacing(), pageSource.getLineHeight());
            TextPage line = page.getLines()
                    .get(position.lineIndex);
            cacheBlockId = line.getStartOffset();
            cacheBlockEnd = line.getLineStart(position.charIndex);
        } else {
            cacheBlockId = buffer.getLastSegmentId();
            cacheBlockEnd = buffer.getLastSegmentEnd();
            buffer.clear();
        }

        int charIndex = 0;
        boolean filled = false;

        int size = PageWindow.getInstance().getPageCount();
        for (int j = pageIndex; !filled && j < size; j++) {
            PageLayout page = PageWindow.getInstance().getPageAt(j);
            int listSize = page.getLines().size();
            for (int i = 0; !filled && i < listSize; i++) {
                TextPage line = page.getLines().get(i);
                // Only TextPages at or after the resume id, without the U+001E character, and with
                // lines left after getCurrentIndex are read.
                if (line.getStartOffset() >= cacheBlockId && line.getText().indexOf("\u001e") == -1
                        && line.getLineCount() - line.getCurrentIndex() > 0) {
                    // -1 means no start was carried over, so reading begins at the line given by
                    // getCurrentIndex.
                    if (cacheBlockEnd == -1) {
                        cacheBlockEnd = line.getLineStart(0 + line.getCurrentIndex());
                    }

                    // A start at or past the drawn line limit leaves nothing to read in this
                    // TextPage; the start is reset so the next TextPage begins at its own current
                    // line.
                    if (line.getDrawnLineIndex() != -1 && cacheBlockEnd >= line.getLineStart(line.getDrawnLineIndex())) {
                        cacheBlockEnd = -1;
                        continue;
                    }

                    int endCharId;
                    long remainingChars = line.getRemainingChars(cacheBlockEnd);
                    // Caps a call at 256 characters, cutting at a sentence bound. For example,
                    // charIndex 0 and a start of 40 target 296; if the bound found is 40 or less,
                    // the cut falls hard at 296.
                    if (remainingChars + charIndex > 256) {
                        endCharId = line.getSentenceBounds(cacheBlockEnd +
                                256 - charIndex)[0];
                        if (endCharId <= cacheBlockEnd) {
                            endCharId = cacheBlockEnd + 256 - charIndex;
                        }
                        filled = true;
                    } else {
                        // Within budget, the segment runs to the text end, or to the start of the
                        // drawn line limit when one is set.
                        if (line.getDrawnLineIndex() == -1) {
                            endCharId = line.getText().length();
                        } else {
                            endCharId = line.getLineStart(line.getDrawnLineIndex());
                        }
                    }

                    charIndex += endCharId - cacheBlockEnd;
                    // Appending sets filled, so each call appends at most one segment; an empty or
                    // inverted range appends nothing.
                    if (cacheBlockEnd < endCharId) {
                        // plausibility check on charRanges limited to the actual size
                        if (cacheBlockEnd < 0 || endCharId > line.getText().length()) {
                            // An out-of-range pair falls back to the whole text except its last
                            // character.
                            cacheBlockEnd = 0;
                            endCharId = line.getText().length() - 1;
                        }
                        buffer.appendSegment(line.getStartOffset(), line.getText().substring(cacheBlockEnd, endCharId), cacheBlockEnd, endCharId);
                        filled = true;
                    }

                    // Later TextPages start from their own current line, not from this position.
                    cacheBlockEnd = -1;
                }
            }
        }
        return buffer.hasSegments();
    }

    private long getPositionOffset(float scale, int mode) {
        if (PageWindow.getInstance().isEmpty()) {
            return 0;
        }

        // Shared lookup for getStartOffset and getEndOffset; an empty window, an index out of
        // range or a null page returns 0.
        PageLocation loc = PageWindow.getInstance().findPage(scale, false);
        int index = loc.pageIndex;
        if (index < 0 || index >= PageWindow.getInstance().getPageCount() || PageWindow.getInstance().getPageAt(index) == null) {
            return 0;
        }

        TextPage line;
        int lineIndex;

        // An empty located page uses the last line of the previous page's last TextPage.
        if (PageWindow.getInstance().getPageAt(index).getLines().size() == 0) {
            // 如果本页为空, 则取上一页的最后一行信息
            line = PageWindow.getInstance().getPageAt(index - 1).getLines().getLast();
            lineIndex = line.getLineCount() - 1;
        } else {
            PageLayout.Position position = PageWindow.getInstance().getPageAt(index)
                    .findPosition(loc.yOffset, ReaderSettings.getInstance().getParagraphSpacing(), pageSource.getLineHeight());
            line = PageWindow.getInstance().getPageAt(index).getLines().get(position.lineIndex);
            lineIndex = position.charIndex;
            // MODE_NEXT returns the TextPage's end offset when it is complete or when the located
            // line is its last one.
            if (mode == MODE_NEXT) {
                if (line.isComplete()) {
                    return line.getEndOffset();
                }

                if ((position.charIndex + 1) >= line.getLineCount()) {
                    return line.getEndOffset();
                }

                lineIndex = position.charIndex + 1;
            }
        }

        switch (mode) {
            case MODE_START:
                lineIndex = 0;
                break;

            default:
                break;
        }

        return line.getLinePosition(lineIndex);
    }

    /**
     * 获取预览文本
     */
    @Override
    public String getPreviewText() {
        // Scans every page in window order. filterBuffer keeps the first non-empty text, and str
        // the first text longer than 20 characters on each page. Because the break only leaves the
        // inner loop, str ends as that of the last page that has one. str wins when set, otherwise
        // filterBuffer, which is null if all text is empty.
        String filterBuffer = null;
        String str = null;
        int num = PageWindow.getInstance().getPageCount();

        for (int i = 0; i < num; i++) {
            PageLayout page = PageWindow.getInstance().getPageAt(i);
            if (page == null || page.getLines() == null || page.getLines().size() <= 0) {
                continue;
            }

            for (int j = 0; j < page.getLines().size(); j++) {
                StringBuffer buffer = page.getLines().get(j).getText();
                if (buffer == null) {
                    continue;
                }

                if (buffer.length() > 0 && TextUtils.isEmpty(filterBuffer)) {
                    filterBuffer = buffer.toString();
                }
                if (buffer.length() > 20) {
                    str = buffer.toString();
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(str)) {
            return str;
        } else {
            return filterBuffer;
        }
    }

    /**
     * 前 {@code pageNum} 页的高度总和
     */
    @Override
    public float getHeightBefore(int pageNum) {
        float height = 0;
        if (!PageWindow.getInstance().isEmpty()) {
            // The count is capped by the window size. For example, pageNum 3 with 2 pages sums
            // only the getLastLineTop values of pages 0 and 1.
            for (int i = 0; i < pageNum && i < PageWindow.getInstance().getPageCount(); i++) {
                height += PageWindow.getInstance().getPageAt(i).getLastLineTop();
            }
        }
        return height;
    }

    /**
     * 获得y位置所在行的信息
     */
    @Override
    public PageInfo getCharPosition(float y) {
        if (PageWindow.getInstance().isEmpty()) {
            return null;
        }
        // Here y is used directly as a scroll value, without the provider offset. An empty located
        // page returns null.
        PageLocation loc = PageWindow.getInstance().findPage(y, false);
        PageLayout page = PageWindow.getInstance().getPageAt(loc.pageIndex);
        if (page == null || page.getLines() == null || page.getLines().size() == 0) {
            return null;
        }
        int index = loc.pageIndex;
        if (index > PageWindow.getInstance().getPageCount() || page == null || page.getLines() == null) {
            return null;
        }

        if (page.getLines().size() == 0 && loc.pageIndex != 0) {
            page = PageWindow.getInstance().getPageAt(loc.pageIndex - 1);
        }
        PageLayout.Position position = page.findPosition(loc.yOffset,
                ReaderSettings.getInstance().getParagraphSpacing(), pageSource.getLineHeight());
        int lineIndex = position.lineIndex;

        // Clamps the line index into 0 to size-1 before reading the TextPage.
        if (lineIndex < 0) {
            lineIndex = 0;
        }
        if (lineIndex >= page.getLines().size()) {
            lineIndex = page.getLines().size() - 1;
        }

        TextPage line = page.getLines().get(lineIndex);
        if (line == null) {
            return null;
        }

        // A complete line keeps its own height (see PageLayout); the title is not read for a line.
        return new PageInfo(line.isComplete(), line.getUsedHeight(), null);
    }

    @Override
    public void releasePages() {
        // Clears marks on every page currently held in the window; null slots are skipped.
        for (int i = 0; i < PageWindow.getInstance().getPageCount(); i++) {
            PageLayout layout = PageWindow.getInstance().getPageAt(i);
            if (layout != null) {
                layout.clearMarks();
            }
        }
    }

    @Override
    public void updateTextSize(int fontSizeChange) {
        // Hands each page and the size change to PageManager.processFirstMatch, in window order.
        for (int i = 0; i < PageWindow.getInstance().getPageCount(); i++) {
            PageLayout layout = PageWindow.getInstance().getPageAt(i);
            if (layout != null) {
                PageManager.getInstance().processFirstMatch(layout, fontSizeChange);
            }
        }
    }
}
