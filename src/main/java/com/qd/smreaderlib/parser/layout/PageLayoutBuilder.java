package com.qd.smreaderlib.parser.layout;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Reflows a picture of text: finds its text lines (rows holding ink), cuts each line into words
 * (ink separated by blank columns wider than a quarter of the line height) and packs the words
 * into rows no wider than the given width. Each row is the list of source rectangles drawn side
 * by side; the background is the colour of the top-left pixel. The reader pages the rows by the
 * screen height itself.
 */
public final class PageLayoutBuilder {
    private static final int INK_DISTANCE = 96;

    private final Bitmap bitmap;
    private final int width;

    public PageLayoutBuilder(Bitmap bitmap, int width, int screenHeight) {
        this.bitmap = bitmap;
        this.width = width;
    }

    /** The rows, or null when there is no picture or no ink in it. */
    public ArrayList<ArrayList<Rect>> build() {
        if (bitmap == null || bitmap.isRecycled() || width <= 0) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int background = bitmap.getPixel(0, 0);
        int[] pixels = new int[w];
        boolean[] inkRows = new boolean[h];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(pixels, 0, w, 0, y, w, 1);
            for (int x = 0; x < w && !inkRows[y]; x++) {
                inkRows[y] = isInk(pixels[x], background);
            }
        }
        ArrayList<ArrayList<Rect>> rows = new ArrayList<ArrayList<Rect>>();
        ArrayList<Rect> row = new ArrayList<Rect>();
        int rowWidth = 0;
        int top = -1;
        for (int y = 0; y <= h; y++) {
            if (y < h && inkRows[y]) {
                if (top < 0) {
                    top = y;
                }
                continue;
            }
            if (top < 0) {
                continue;
            }
            for (Rect word : words(top, y, background)) {
                if (rowWidth + word.width() > width && !row.isEmpty()) {
                    rows.add(row);
                    row = new ArrayList<Rect>();
                    rowWidth = 0;
                }
                row.add(word);
                rowWidth += word.width();
            }
            top = -1;
        }
        if (!row.isEmpty()) {
            rows.add(row);
        }
        return rows.isEmpty() ? null : rows;
    }

    /** The words of the line [top, bottom), each with the blank that follows it, cut to the width. */
    private ArrayList<Rect> words(int top, int bottom, int background) {
        int w = bitmap.getWidth();
        int lineHeight = bottom - top;
        int[] pixels = new int[w * lineHeight];
        bitmap.getPixels(pixels, 0, w, 0, top, w, lineHeight);
        boolean[] inkColumns = new boolean[w];
        for (int i = 0; i < pixels.length; i++) {
            if (!inkColumns[i % w] && isInk(pixels[i], background)) {
                inkColumns[i % w] = true;
            }
        }
        int minGap = Math.max(1, lineHeight / 4);
        ArrayList<Rect> words = new ArrayList<Rect>();
        int start = -1;
        int end = -1;
        for (int x = 0; x <= w; x++) {
            if (x < w && inkColumns[x]) {
                if (start < 0) {
                    start = x;
                }
                end = x + 1;
            } else if (start >= 0 && (x == w || x - end >= minGap)) {
                int right = Math.min(w, end + minGap);
                for (int left = start; left < right; left += width) {
                    words.add(new Rect(left, top, Math.min(right, left + width), bottom));
                }
                start = -1;
            }
        }
        return words;
    }

    private static boolean isInk(int pixel, int background) {
        int distance = Math.abs(Color.red(pixel) - Color.red(background))
                + Math.abs(Color.green(pixel) - Color.green(background))
                + Math.abs(Color.blue(pixel) - Color.blue(background))
                + Math.abs(Color.alpha(pixel) - Color.alpha(background));
        return distance > INK_DISTANCE;
    }
}
