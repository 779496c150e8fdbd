/*
 * Answers the same queries as the continuous provider over PageWindow's page store, always
 * treating slot 2 as the current page. Slots 0 to 4 are walked for preview text, mark clearing and
 * text size updates, and slots 2 to 4 for speech. The provider offset is fixed at 0, and most
 * queries return 0, "" or null when the window is empty, slot 2 is vacant or an exception is
 * thrown. fillSpeechBuffer restarts from a y position when settings are given, starts at the
 * current page's first line for a fresh buffer, and otherwise resumes from the buffer's last
 * segment.
 */
package com.qd.smreader.bookread.text.textpanel.provider;

import android.text.TextUtils;

import com.qd.smreader.bookread.text.readfile.TextPage;
import com.qd.smreader.bookread.text.textpanel.page.PageFlags;
import com.qd.smreader.bookread.text.textpanel.page.PageInfo;
import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.bookread.text.textpanel.page.PageMetrics;
import com.qd.smreader.bookread.text.textpanel.page.PageManager;
import com.qd.smreader.bookread.text.textpanel.page.PageWindow;
import com.qd.smreader.bookread.text.tts.SpeechSettings;
import com.qd.smreader.common.PageTurnHelper;
import com.qd.smreader.listen.PageTextIndex;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreaderlib.util.Logger;

import java.util.List;

/**
 * 使用缓存页面的页面内容提供器
 *
 */
public final class SinglePageProvider extends PageProvider {
    /**
     * @param source   页面
     * @param flip     页面切换模式
     */
    public SinglePageProvider(PageMetrics source, PageFlags flip) {
        // Offset 0 means the getOffset() subtractions in getTextAt and getCharPosition change
        // nothing.
        super(0, source, flip);
    }

    @Override
    public int getPageIndex() {
        // The store slot of the current page, not a position in the book.
        return 2;
    }

    @Override
    public long getEndOffset() {
        // Read from getFirstOffset of the page in slot 2; 0 when the window is empty or the slot
        // is vacant.
        long offset = 0;
        if (!PageWindow.getInstance().isEmpty()) {
            PageLayout currentPage = PageWindow.getInstance().getPageFromStore(2);
            if (currentPage != null) {
                offset = currentPage.getFirstOffset();
            }
        }
        return offset;
    }

    @Override
    public long getStartOffset() {
        long offset = 0;
        if (!PageWindow.getInstance().isEmpty()) {
            PageLayout currentPage = PageWindow.getInstance().getPageFromStore(2);
            if (currentPage != null && currentPage.hasLines()) {
                // A page with no lines leaves the result at 0.
                offset = currentPage.getLines().getFirst().getLinePosition(0);
            }
        }
        return offset;
    }

    @Override
    public String getText() {
        String text = "";
        if (!PageWindow.getInstance().isEmpty()) {
            PageLayout currentPage = PageWindow.getInstance().getPageFromStore(2);
            if (currentPage == null) {
                return "";
            }
            // Returns the first line whose text is non-empty once CR and LF are removed, cut to 30
            // characters. A line of only "\n" is skipped, and a 45-character line yields its first
            // 30. Exceptions are logged at debug level and give "".
            try {
                List list = currentPage.getLines();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    TextPage line = (TextPage) list.get(i);
                    text = line.getLineText(line.getCurrentIndex());
                    if (!TextUtils.isEmpty(text) &&
                            !TextUtils.isEmpty(text.replaceAll("\n|\r", ""))) {
                        if (text.length() > 30) {
                            text = text.substring(0, 30);
                        }
                        return text;
                    }
                }
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
        return "";
    }

    @Override
    public int getPageEndIndex() {
        int pageEndIndex = 0;
        if (!PageWindow.getInstance().isEmpty()) {
            PageLayout currentPage = PageWindow.getInstance().getPageFromStore(2);
            // getLastLineStart of the current page; any exception, including a vacant slot, leaves
            // 0.
            try {
                int textPage = currentPage.getLastLineStart();
                pageEndIndex = textPage;
            } catch (Exception ignored) {
            }
        }
        return pageEndIndex;
    }

    @Override
    public String getTextAt(float x, float y) {
        if (PageWindow.getInstance().isEmpty()) {
            return null;
        }
        try {
            PageLayout page = PageWindow.getInstance().getPageFromStore(2);
            if (page != null) {
                // Converts view y to page-local y by subtracting the provider offset and the
                // content rect top; a vacant slot gives "", while an empty window gives null.
                return page.getMarkAt(x, y - (getOffset() + PageTurnHelper.getContentRect().top));
            } else {
                return "";
            }
        } catch (Exception e) {
            Logger.error(e);
            return "";
        }
    }

    @Override
    public long getPreviousOffset() {
        long prevousOffset = 0;
        if (!PageWindow.getInstance().isEmpty()) {
            PageLayout currentPage = PageWindow.getInstance().getPageFromStore(2);
            // Start offset of the first TextPage on the current page; any failure, such as a
            // vacant slot or no lines, leaves 0.
            try {
                TextPage textPage = currentPage.getLines().getFirst();
                prevousOffset = textPage.getStartOffset();
            } catch (Exception ignored) {
            }
        }
        return prevousOffset;
    }

    @Override
    public boolean hasNextPage() {
        // Decided by the layout flag alone, without consulting the store.
        return layout.isFirst;
    }

    @Override
    public boolean isVisibleAt(float y) {
        if (!PageWindow.getInstance().isEmpty()) {
            PageLayout cp = PageWindow.getInstance().getPageFromStore(2);
            if (cp != null) {
                // y outside the span from the page's top offset to its last line y is not visible;
                // inside it, the header test decides.
                if (y < cp.getTopOffset()
                        || y > cp.getLastLineY()) {
                    return false;
                }
                return cp.isInHeader(y);
            }
        }
        return false;
    }

    @Override
    public boolean fillSpeechBuffer(PageTextIndex buffer, SpeechSettings settings) {
        if (buffer == null || PageWindow.getInstance().isEmpty()) {
            return false;
        }

        long cacheBlockId;
        int cacheBlockEnd;

        // A position from settings restarts reading at that y on the current page and clears the
        // buffer. The line height here is fontSize plus lineSpacing rather than getLineHeight.
        if (settings != null) {
            PageLayout.Position position = PageWindow.getInstance()
                    .getPageFromStore(2)
                    .findPosition(settings.getOffsetY(),
                            ReaderSettings.getInstance().getParagraphSpacing(),
                            pageSource.fontSize + pageSource.lineSpacing);
            TextPage line = PageWindow.getInstance()
                    .getPageFromStore(2)
                    .getLines()
                    .get(position.lineIndex);
            cacheBlockId = line.getStartOffset();
            cacheBlockEnd = line.getLineStart(position.charIndex);
            buffer.clear();
        } else if (!buffer.hasSegments()) {
            cacheBlockId = PageWindow.getInstance()
                    .getPageFromStore(2)
                    .getLines()
                    .get(0).getStartOffset();
            cacheBlockEnd = PageWindow.getInstance()
                    .getPageFromStore(2)
                    .getLines()
                    .get(0).getStartCharIndex();
        } else {
            cacheBlockId = buffer.getLastSegmentId();
            cacheBlockEnd = buffer.getLastSegmentEnd();
            buffer.clear();
        }

        int charIndex = 0;
        boolean filled = false;

        long
                lastPageId = 0;
        int
                lastPageEnd = 0;
        boolean
                skipFirstLine = false;

        // Walks the current page and the two store slots after it; a vacant slot or a page without
        // text stops the walk.
        for (int j = 2; !filled && j < 5; j++) {
            PageLayout page = PageWindow.getInstance().getPageFromStore(j);
            if (page == null || !page.hasText()) {
                break;
            }

            int listSize = page.getLines().size();

            for (int i = 0; !filled && i < listSize; i++) {
                TextPage line = page.getLines().get(i);
                // 翻页后首行与上一页末行属于同一段时跳过一行
                if (ReaderSettings.getInstance().repeatLastLine
                        && j != 2
                        && i == 0
                        && lastPageId == line.getStartOffset()
                        && (lastPageEnd - 1 == line.getCurrentIndex() || lastPageEnd == -1)) {
                    skipFirstLine = true;
                }

                if (line.getStartOffset() >= cacheBlockId
                        && line.getText().indexOf("\u001e") == -1
                        && line.getLineCount() - line.getCurrentIndex() > (skipFirstLine ? 1 : 0)) {

                    // Records the last TextPage of each page so the next page's first TextPage can
                    // be matched against it.
                    if (i == listSize - 1) {
                        lastPageId = line.getStartOffset();
                        lastPageEnd = line.getDrawnLineIndex();
                    }

                    if (cacheBlockEnd == -1) {
                        cacheBlockEnd = line.getLineStart(line.getCurrentIndex() + (skipFirstLine ? 1 : 0));
                    }

                    if (line.getDrawnLineIndex() != -1 && cacheBlockEnd >= line.getLineStart(line.getDrawnLineIndex())) {
                        continue;
                    }

                    int endCharId;
                    long remainingChars = line.getRemainingChars(cacheBlockEnd);
                    // Same 256-character cap and sentence-bound cut as the continuous provider;
                    // reaching it sets filled even if no segment is appended.
                    if (remainingChars + charIndex > 256) {
                        endCharId = line.getSentenceBounds(cacheBlockEnd +
                                256 - charIndex)[0];
                        if (endCharId <= cacheBlockEnd) {
                            endCharId = cacheBlockEnd + 256 - charIndex;
                        }
                        filled = true;
                    } else {
                        if (line.getDrawnLineIndex() == -1) {
                            endCharId = line.getText().length();
                        } else {
                            endCharId = line.getLineStart(line.getDrawnLineIndex());
                        }
                    }

                    charIndex += endCharId - cacheBlockEnd;
                    // The first non-empty range appended ends the walk, so one call adds at most
                    // one segment.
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

                    cacheBlockEnd = -1;
                }
            }
        }
        return buffer.hasSegments();
    }

    @Override
    public boolean isEmpty() {
        // Empty unless slot 2 holds a page with lines, which is narrower than the window check in
        // the base class.
        if (!PageWindow.getInstance().isEmpty()) {
            PageLayout currentPage = PageWindow.getInstance().getPageFromStore(2);
            if (currentPage != null) {
                return !currentPage.hasLines();
            }
        }
        return true;
    }

    /**
     * 获取预览文本
     */
    @Override
    public String getPreviewText() {
        String filterBuffer = null;
        String str = null;
        // Scans store slots 0 to 4 inclusive. str ends as the first text over 20 characters on the
        // last slot that has one, and filterBuffer, the first non-empty text, is returned when
        // none does.
        int num = 4;

        for (int i = 0; i <= num; i++) {
            PageLayout page = PageWindow.getInstance().getPageFromStore(i);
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
     * 获得y位置所在行的信息
     */
    @Override
    public PageInfo getCharPosition(float y) {
        if (PageWindow.getInstance().isEmpty()) {
            return null;
        }
        // y is made page-local and then resolved on the current page alone; an empty or vacant
        // current page returns null.
        y -= getOffset();
        PageLayout page = PageWindow.getInstance().getPageFromStore(2);

        if (page == null || page.getLines() == null || page.getLines().size() == 0) {
            return null;
        }

        PageLayout.Position position = page.findPosition(y,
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
        // Clears marks on each filled store slot from 0 to 4.
        for (int i = 0; i <= 4; i++) {
            PageLayout layout = PageWindow.getInstance().getPageFromStore(i);
            if (layout != null) {
                layout.clearMarks();
            }
        }
    }

    @Override
    public void updateTextSize(int fontSizeChange) {
        // Hands each filled store slot from 0 to 4 to PageManager.processFirstMatch with the size
        // change.
        for (int i = 0; i <= 4; i++) {
            PageLayout layout = PageWindow.getInstance().getPageFromStore(i);
            if (layout != null) {
                PageManager.getInstance().processFirstMatch(layout, fontSizeChange);
            }
        }
    }
}
