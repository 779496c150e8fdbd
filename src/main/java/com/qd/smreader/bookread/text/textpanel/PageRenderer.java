package com.qd.smreader.bookread.text.textpanel;

import android.graphics.Paint;

import java.util.HashMap;

/**
 * Breaks text into lines of the given width: each character gets its x offset, starting at the
 * left margin; a line ends when the next character would pass the width less the right margin.
 * A new line shows where a character's x does not move past the one before it.
 */
public final class PageRenderer {
    /** x given to a character that is not drawn (a control character). */
    public static final float LINE_BREAK_MARK = 100000.0F;

    private static final HashMap<String, Float> widthCache = new HashMap<String, Float>();

    private final Paint paint;
    private final int width;
    private final int charSpacing;

    public PageRenderer(Paint paint, int width, int charSpacing) {
        this.paint = paint;
        this.width = width;
        this.charSpacing = charSpacing;
    }

    public static void resetCache() {
        synchronized (widthCache) {
            widthCache.clear();
        }
    }

    public final void prepare() {
        resetCache();
    }

    public final Paint getPaint() {
        return paint;
    }

    private float charWidth(char c) {
        String key = paint.getTextSize() + ":" + c;
        synchronized (widthCache) {
            Float w = widthCache.get(key);
            if (w == null) {
                w = paint.measureText(String.valueOf(c));
                widthCache.put(key, w);
            }
            return w;
        }
    }

    /**
     * x offsets of text's characters; the first line starts startX past the left margin.
     * fontIndexes is one slot per character (-1 for the default font).
     */
    public final float[] computeXOffsets(StringBuffer text, int[] fontIndexes, int startX) {
        int len = text.length();
        float[] xs = new float[len];
        float left = ReadMargins.marginTop;
        float right = width - ReadMargins.marginRight;
        float x = left + startX;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c < ' ' && c != '\t') {
                xs[i] = LINE_BREAK_MARK;
                continue;
            }
            float w = charWidth(c);
            if (x + w > right && x > left) {
                x = left;
            }
            xs[i] = x;
            x += w + charSpacing;
        }
        return xs;
    }
}
