package com.qd.smreader.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.text.textpanel.PageRenderer;
import com.qd.smreader.bookread.text.textpanel.page.PageDrawHelper;
import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreaderlib.html.BookFile;
import com.qd.smreaderlib.html.TextReader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * One paragraph of a book broken into lines: its text, each character's x and file offset, the
 * first line that the page shows (current index) and the first line that did not fit (drawn line
 * index, -1 when all fitted).
 */
public final class TextPage {
    private static final String INDENT = "\u3000\u3000";
    private static Bitmap noteStartCircle;
    private static Bitmap noteEndCircle;

    private StringBuffer text;
    private float[] xs;
    private long[] offsets;
    private int[] lineStarts;
    private long startOffset;
    private long endOffset;
    private int prefixLength;
    private int currentIndex = 0;
    private int drawnLineIndex = -1;
    private int lineLimit = Integer.MAX_VALUE;
    private float usedHeight = 0;
    private boolean complete = false;
    private boolean overflow = false;
    private boolean fromBuffer = false;
    private float lineSpacing;

    private TextPage() {
    }

    public TextPage(TextPage other) {
        this.text = other.text;
        this.xs = other.xs;
        this.offsets = other.offsets;
        this.lineStarts = other.lineStarts;
        this.startOffset = other.startOffset;
        this.endOffset = other.endOffset;
        this.prefixLength = other.prefixLength;
        this.currentIndex = other.drawnLineIndex == -1 ? other.currentIndex : other.drawnLineIndex;
        this.complete = other.complete;
        this.overflow = other.overflow;
        this.fromBuffer = other.fromBuffer;
        this.lineSpacing = other.lineSpacing;
    }

    /**
     * The reader's next paragraph as lines; null at the end of the text.
     */
    public static TextPage createFromReader(TextReader reader, PageRenderer renderer, ReaderSettings settings,
            String name, String chapterId, int startX) throws IOException {
        long start = reader.getPosition();
        StringBuffer buffer = reader.readBuffer();
        if (buffer == null) {
            return null;
        }
        TextPage page = new TextPage();
        page.startOffset = start;
        page.endOffset = reader.getPosition();
        String charset = null;
        if (reader instanceof BookFile) {
            charset = BookFile.getCharsetName(((BookFile) reader).getEncoding());
        }
        page.build(buffer, renderer, settings, charset, startX, settings.paragraphIndent);
        return page;
    }

    /**
     * Lines of a text that stands outside the book (a chapter title).
     */
    public static TextPage createFromText(StringBuffer buffer, PageRenderer renderer, ReaderSettings settings,
            String name, String path) {
        TextPage page = new TextPage();
        page.fromBuffer = true;
        page.build(buffer, renderer, settings, null, 0, false);
        page.endOffset = 0;
        return page;
    }

    private void build(StringBuffer raw, PageRenderer renderer, ReaderSettings settings, String charset,
            int startX, boolean indent) {
        int end = raw.length();
        while (end > 0 && (raw.charAt(end - 1) == '\n' || raw.charAt(end - 1) == '\r')) {
            end--;
        }
        int begin = 0;
        if (indent) {
            while (begin < end && Character.isWhitespace(raw.charAt(begin)) || begin < end && raw.charAt(begin) == '\u3000') {
                begin++;
            }
        }
        StringBuffer shown = new StringBuffer();
        if (indent && begin < end) {
            shown.append(INDENT);
            prefixLength = INDENT.length();
        }
        offsets = new long[prefixLength + end - begin + 1];
        long pos = startOffset;
        for (int i = 0; i < begin; i++) {
            pos += byteLength(raw.charAt(i), charset);
        }
        for (int i = 0; i < prefixLength; i++) {
            offsets[i] = pos;
        }
        for (int i = begin; i < end; i++) {
            offsets[shown.length()] = pos;
            shown.append(raw.charAt(i));
            pos += byteLength(raw.charAt(i), charset);
        }
        offsets[shown.length()] = pos;
        text = shown;
        lineSpacing = settings != null ? settings.getLineSpacing() : 0;
        int[] fontIndexes = new int[text.length()];
        java.util.Arrays.fill(fontIndexes, -1);
        xs = renderer.computeXOffsets(text, fontIndexes, startX);
        ArrayList<Integer> starts = new ArrayList<Integer>();
        for (int i = 0; i < xs.length; i++) {
            if (i == 0 || xs[i] <= xs[i - 1] && xs[i - 1] != PageRenderer.LINE_BREAK_MARK) {
                starts.add(i);
            }
        }
        lineStarts = new int[starts.size()];
        for (int i = 0; i < lineStarts.length; i++) {
            lineStarts[i] = starts.get(i);
        }
    }

    private static int byteLength(char c, String charset) {
        if (charset == null) {
            return 1;
        }
        try {
            return String.valueOf(c).getBytes(charset).length;
        } catch (UnsupportedEncodingException e) {
            return 1;
        }
    }

    public static Bitmap getNoteStartCircle() {
        return noteStartCircle;
    }

    public static Bitmap getNoteEndCircle() {
        return noteEndCircle;
    }

    /**
     * Loads the two note handles once, scaled to the text size.
     */
    public static void loadNoteBitmaps(Paint paint) {
        if (noteStartCircle == null) {
            noteStartCircle = BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(),
                    com.app.handyreader.R.drawable.note_handle);
            noteEndCircle = noteStartCircle;
        }
    }

    private float lineHeight(Paint paint) {
        return paint.getTextSize() + lineSpacing;
    }

    /**
     * Lays the lines from the current index at baseline y into the page's text, as far as the
     * view height; returns the baseline after the last line laid.
     */
    public final float drawContent(PageLayout page, Paint paint, float y, boolean flag, int viewHeight) {
        int line = currentIndex;
        float lh = lineHeight(paint);
        drawnLineIndex = -1;
        for (; line < getLineCount(); line++) {
            if (y + paint.descent() > viewHeight || line >= lineLimit) {
                drawnLineIndex = line;
                break;
            }
            addLine(page, line, y);
            y += lh;
        }
        usedHeight = (line - currentIndex) * lh;
        return y;
    }

    /**
     * Lays again the lines that drawContent laid, from baseline y.
     */
    public final float drawPageLine(PageLayout page, Paint paint, float y, int viewHeight) {
        int last = drawnLineIndex == -1 ? getLineCount() : drawnLineIndex;
        float lh = lineHeight(paint);
        for (int line = currentIndex; line < last; line++) {
            addLine(page, line, y);
            y += lh;
        }
        if (drawnLineIndex == -1 && !fromBuffer) {
            y += ReaderSettings.getInstance().getParagraphGap();
        }
        return y;
    }

    private void addLine(PageLayout page, int line, float y) {
        PageDrawHelper helper = page.getDrawHelper();
        if (helper == null) {
            return;
        }
        if (helper.getText() == null) {
            helper.prepare();
        }
        StringBuffer out = helper.getText();
        float[] positions = helper.getTextPositions();
        int end = line + 1 < lineStarts.length ? lineStarts[line + 1] : text.length();
        for (int i = lineStarts[line]; i < end && (out.length() + 1) * 2 <= positions.length; i++) {
            positions[out.length() * 2] = xs[i];
            positions[out.length() * 2 + 1] = y;
            out.append(text.charAt(i));
        }
    }

    public final int getLineCount() {
        return lineStarts == null ? 0 : lineStarts.length;
    }

    public final StringBuffer getText() {
        return text;
    }

    public final long getStartOffset() {
        return startOffset;
    }

    public final long getEndOffset() {
        return endOffset;
    }

    /** File offset just past the last line laid on the page. */
    public final long getLineEndOffset() {
        if (drawnLineIndex == -1) {
            return offsets[text.length()];
        }
        return offsets[lineStarts[drawnLineIndex]];
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final void setCurrentLine(int line) {
        currentIndex = Math.max(0, Math.min(line, getLineCount() - 1));
    }

    /** Starts the paragraph at the line holding the file offset. */
    public final void seekToPosition(int offset) {
        for (int line = getLineCount() - 1; line >= 0; line--) {
            if (offsets[lineStarts[line]] <= offset) {
                currentIndex = line;
                return;
            }
        }
        currentIndex = 0;
    }

    /** Lays no line from {@code line} on: the page after shows them. */
    public final void setLineLimit(int line) {
        lineLimit = line;
    }

    public final int getDrawnLineIndex() {
        return drawnLineIndex;
    }

    public final float getUsedHeight() {
        return usedHeight;
    }

    public final boolean isComplete() {
        return complete;
    }

    public final void markComplete() {
        complete = true;
    }

    public final boolean isOverflow() {
        return overflow;
    }

    public final boolean isFromBuffer() {
        return fromBuffer;
    }

    public final int getPrefixLength() {
        return prefixLength;
    }

    /** Index of the first character of a line. */
    public final int getLineStart(int line) {
        if (getLineCount() == 0) {
            return 0;
        }
        return lineStarts[Math.max(0, Math.min(line, getLineCount() - 1))];
    }

    /** The text of one line. */
    public final String getLineText(int line) {
        if (getLineCount() == 0) {
            return "";
        }
        int start = getLineStart(line);
        int end = line + 1 < getLineCount() ? lineStarts[line + 1] : text.length();
        return text.substring(start, Math.max(start, end));
    }

    public final int getColumn(int line) {
        return getLineStart(line);
    }

    /** The line index of a line counted from the current index. */
    public final int offsetLine(int index) {
        return Math.min(currentIndex + index, getLineCount() - 1);
    }

    /** File offset of a line's first character. */
    public final long getLinePosition(int line) {
        if (getLineCount() == 0) {
            return startOffset;
        }
        return offsets[getLineStart(line)];
    }

    /** File offset of a character; with after, charIndex is already the index past the last character taken (the callers step past it). */
    public final long getOffsetAt(int charIndex, boolean after) {
        int i = Math.max(0, Math.min(charIndex, text.length()));
        return offsets[i];
    }

    public final int getStartCharIndex() {
        return getLineStart(currentIndex);
    }

    public final boolean isParagraphEnd(int line) {
        return line >= getLineCount() - 1;
    }

    public final float getLineStartX(int line) {
        return getLineCount() == 0 || text.length() == 0 ? 0 : xs[getLineStart(line)];
    }

    public final float getLineEndX(int line) {
        int end = line + 1 < getLineCount() ? lineStarts[line + 1] : text.length();
        return end == 0 ? 0 : xs[end - 1];
    }

    /** Index of the character under x on the line whose first character is column (see getColumn). */
    public final int findCharIndex(int column, float x) {
        int line = 0;
        while (line + 1 < getLineCount() && lineStarts[line + 1] <= column) {
            line++;
        }
        int start = getLineStart(line);
        int end = line + 1 < getLineCount() ? lineStarts[line + 1] : text.length();
        for (int i = start + 1; i < end; i++) {
            if (xs[i] > x) {
                return i - 1;
            }
        }
        return Math.max(start, end - 1);
    }

    /** x where the character under x starts, on the line whose first character is index (see getColumn). */
    public final float getCharXAt(int index, float x) {
        return index >= 0 && index < xs.length ? xs[findCharIndex(index, x)] : x;
    }

    /** x where the character under x ends, on the line whose first character is index; extra is a character's width. */
    public final float getLineEndX(int width, int index, float x, int extra) {
        int at = index >= 0 && index < xs.length ? findCharIndex(index, x) : -1;
        if (at >= 0 && at + 1 < xs.length && xs[at + 1] > xs[at]) {
            return xs[at + 1];
        }
        return at >= 0 ? Math.min(width, xs[at] + extra) : x;
    }

    /** Characters from index to the end of the paragraph. */
    public final long getRemainingChars(int index) {
        return text.length() - index;
    }

    /** The sentence end at or after index, and the sentence start before it. */
    public final int[] getSentenceBounds(int index) {
        int end = Math.min(Math.max(index, 0), text.length());
        while (end < text.length() && "\u3002\uff01\uff1f.!?".indexOf(text.charAt(end)) < 0) {
            end++;
        }
        int start = Math.min(Math.max(index, 0), text.length()) - 1;
        while (start > 0 && "\u3002\uff01\uff1f.!?".indexOf(text.charAt(start - 1)) < 0) {
            start--;
        }
        return new int[] { Math.min(end + 1, text.length()), Math.max(start, 0) };
    }

    /** Lines stored for a block that is counted without being laid out; text blocks have none. */
    public final int countLines(int fontSize, String name) {
        return 0;
    }

    /** x where the paragraph after this one starts its first line. */
    public final int checkLastLineIndent() {
        return 0;
    }

    /** x where the paragraph before this one starts its first line. */
    public final int checkFirstLineIndent() {
        return 0;
    }
}
