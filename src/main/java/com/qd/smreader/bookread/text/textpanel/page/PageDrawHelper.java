/*
 * Collects everything drawn on one text page and paints it onto a Canvas: the page text with its
 * per-character positions, highlighted characters, colored rectangles, line segments, inline
 * images and note icons. drawPage adds a header with reading progress, page and chapter counters,
 * and can add a bookmark icon. The expected order is: prepare allocates buffers and resets
 * per-page flags, the add methods fill them, prepareText caches converted text, drawPage or
 * drawAtY paints, and recycle empties buffers and frees the bitmaps. drawText is built on the
 * first draw; prepare and recycle reset it. progressPercent is also computed on the first draw,
 * but only recycle resets it.
 */
package com.qd.smreader.bookread.text.textpanel.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.text.readfile.TextPage;
import com.qd.smreader.bookread.text.textpanel.PageTextInfo;
import com.qd.smreader.bookread.text.textpanel.TextPanelHelper;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.view.Padding;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.skin.loader.SkinManager;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 辅助画文字<br>
 * 最主要的用法是将整页的文字一次画上去 <br>
 */
public class PageDrawHelper implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Image drawn at x and y. The bitmap is attached later through setBitmap, and drawContent
     * skips it while none is usable. src, key and tag are only carried for callers.
     */
    public class ImgDrawInfo implements Serializable {
        public ImgDrawInfo(String src, String key, String tag) {
            this.src = src;
            this.key = key;
            this.tag = tag;
        }

        protected Bitmap bitmap;

        protected float x;

        protected float y;

        protected String src;

        protected String key;

        protected String tag;

        public final void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public final String getSrc() {
            return src;
        }

        public final String getKey() {
            return key;
        }

        public final String getTag() {
            return tag;
        }

        public final void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Frees the bitmap only if ImageUtils does not report it as already recycled, then drops
         * the reference so later draws skip it through the same check.
         */
        public final void recycle() {
            if (!ImageUtils.isRecycled(this.bitmap)) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
        }
    }

    /**
     * The constructor marks the bitmap as owned, so recycle frees the very bitmap passed in as
     * pivot; the caller must not use it after that.
     */
    public class NoteImgInfo implements Serializable {
        public NoteImgInfo(Bitmap pivot, float x, float y) {
            this.x = x;
            this.y = y;
            this.bitmap = pivot;
            this.owned = true;
        }

        protected float x;

        protected float y;

        protected Bitmap bitmap;

        protected boolean owned;

        protected final void recycle() {
            if (owned && !ImageUtils.isRecycled(this.bitmap)) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
        }
    }

    public class ColorRect implements Serializable {

        public RectFex rect;

        public int color;

        /**
         * Copies the four edges into a new RectFex, so later changes to the caller's RectF do not
         * move this rectangle.
         */
        public ColorRect(RectF rect, int color) {
            this.rect = new RectFex(rect.left, rect.top, rect.right, rect.bottom);
            this.color = color;
        }
    }

    private Boolean bookmarkDrawn = null;

    private String cachedText;

    private float[] textPositions;

    /**
     * Page characters. drawContent draws them with textPositions, which holds an x,y pair for each
     * character.
     */
    private StringBuffer text;

    private ArrayList<ImgDrawInfo> imageInfos;

    /**
     * Four floats per segment: startX, startY, endX, endY. Only the first lineCount*4 entries are
     * drawn; older values past that point are ignored.
     */
    private float[] linePoints;

    private int lineCount = 0;

    private ArrayList<NoteImgInfo> noteImages;

    private ArrayList<ColorRect> colorRects;

    /**
     * When true, drawPage takes the position to be fileLength, so progress shows 100 percent.
     */
    private boolean fixedLength;

    private int highlightColor;

    /**
     * Characters drawn again in highlightColor. charPositions holds their x,y pairs in the same
     * order.
     */
    private StringBuffer charText;

    private float[] charPositions;

    public final void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    private long fileLength;

    private boolean atStart = false;

    /** Whether the page drawn starts with its chapter's title line. */
    private boolean titleLine;

    private int chapterIndex;

    public final Boolean getBookmarkDrawn() {
        return bookmarkDrawn;
    }

    private int chapterCount;

    /**
     * -1 means unknown. drawPage shows the page counter only when both values are above zero.
     */
    private int pageInChapter = -1;

    private int pagesInChapter = -1;

    public final void setPageRange(int pageInChapter, int pagesInChapter) {
        this.pageInChapter = pageInChapter;
        this.pagesInChapter = pagesInChapter;
    }

    /**
     * Returns a new array on each call. Before setPageRange it is {-1, -1}.
     */
    public final int[] getPageRange() {
        return new int[]{pageInChapter, pagesInChapter};
    }

    public final void setChapterPosition(int chapterIndex, int chapterCount) {
        this.chapterIndex = chapterIndex;
        this.chapterCount = chapterCount;
    }

    /**
     * 初始化
     */
    public final void prepare() {
        // Resets the per-page flags. The lists and arrays are allocated only once and kept, so
        // items from an earlier page remain until recycle, clearOverlays or clearImageLists
        // removes them.
        fixedLength = false;

        atStart = false;

        if (colorRects == null) {
            this.colorRects = new ArrayList<ColorRect>();
        }
        if (imageInfos == null) {
            this.imageInfos = new ArrayList<ImgDrawInfo>();
        }
        if (noteImages == null) {
            this.noteImages = new ArrayList<NoteImgInfo>();
        }

        if (charPositions == null) {
            // Small starting size; addChar grows it as needed.
            this.charPositions = new float[2];
        }

        if (textPositions == null) {
            // Allocated once at a fixed size and never grown here, so code filling it must stay
            // within that size.
            this.textPositions = new float[3272];
        }
        if (text == null) {
            this.text = new StringBuffer();
        }
        // Forces drawContent to rebuild the string on the next draw. Clearing lineCount drops the
        // segments but keeps the array.
        drawText = null;
        lineCount = 0;
    }

    /**
     * Requires prepare to have run, since both lists are null until then. The bitmaps are not
     * recycled here.
     */
    public final void clearImageLists() {
        noteImages.clear();
        imageInfos.clear();
    }

    /**
     * 回收
     */
    public final void recycle() {
        // Unlike prepare, this also recycles image and note bitmaps, empties both text buffers and
        // clears progressPercent, so the next drawPage computes progress and picks the header
        // again. The arrays stay allocated.
        fixedLength = false;
        if (text != null) {
            text.delete(0, text.length());
        }
        if (charText != null) {
            charText.delete(0, charText.length());
        }
        if (colorRects != null) {
            colorRects.clear();
        }
        if (imageInfos != null) {
            for (ImgDrawInfo imageInfo : imageInfos) {
                imageInfo.recycle();
            }
            imageInfos.clear();
        }
        if (noteImages != null) {
            for (NoteImgInfo noteImage : noteImages) {
                noteImage.recycle();
            }
            noteImages.clear();
        }
        drawText = null;
        lineCount = 0;
        progressPercent = null;
        atStart = false;
    }

    /**
     * Removes notes and rectangles without recycling the note bitmaps.
     */
    public final void clearOverlays() {
        if (noteImages != null) {
            noteImages.clear();
        }
        if (colorRects != null) {
            colorRects.clear();
        }
    }

    public final StringBuffer getText() {
        return text;
    }

    public final float[] getTextPositions() {
        return textPositions;
    }

    /**
     * Dropped without notice if prepare has not yet created the list; the same holds for addImage
     * and addNote.
     */
    public final void addColorRect(ColorRect rect) {
        if (colorRects != null) {
            colorRects.add(rect);
        }
    }

    public final void addLine(float startX, float startY, float endX, float endY) {
        if (linePoints == null) {
            linePoints = new float[20 * 4];
        }
        // The result replaces linePoints. For the third segment (lineCount 2) the capacity must
        // reach 12, and the values go to indices 8 to 11.
        linePoints = AppUtils.ensureFloatCapacity(linePoints, (lineCount + 1) * 4);
        linePoints[lineCount * 4] = startX;
        linePoints[lineCount * 4 + 1] = startY;
        linePoints[lineCount * 4 + 2] = endX;
        linePoints[lineCount * 4 + 3] = endY;
        lineCount++;
    }

    public final void addImage(ImgDrawInfo imageInfo) {
        if (imageInfos != null) {
            imageInfos.add(imageInfo);
        }
    }

    public final void addNote(NoteImgInfo noteImg) {
        if (noteImages != null) {
            noteImages.add(noteImg);
        }
    }

    public final void setFixedLength(boolean value) {
        fixedLength = value;
    }

    public final boolean isFixedLength() {
        return fixedLength;
    }

    public final void setHighlightColor(int color) {
        highlightColor = color;
    }

    public final void addChar(char ch, float x, float y) {
        if (charText == null) {
            charText = new StringBuffer();
        }
        if (charPositions == null) {
            charPositions = new float[30 * 2];
        }
        // The first character lands at indices 0 and 1, the second at 2 and 3.
        charPositions = AppUtils.ensureFloatCapacity(charPositions, (charText.length() + 1) * 2);
        charText.append(ch);
        charPositions[(charText.length() - 1) * 2] = x;
        charPositions[(charText.length() - 1) * 2 + 1] = y;
    }

    /**
     * Draws only the content, with no header, shifted down by y. save and restore keep the shift
     * from affecting later drawing on the canvas.
     */
    public final void drawAtY(Canvas canvas, float y, Paint paint, boolean shouldDrawText) {
        canvas.save();
        canvas.translate(0, y);
        drawContent(canvas, paint, shouldDrawText);
        canvas.restore();
    }

    /**
     * Null until drawPage first computes it. Package-private.
     */
    Float progressPercent = null;

    public final void drawPage(Canvas canvas, float offsetX, float offsetY, Paint paint,
                               boolean shouldDrawText, LinkedList<TextPage> textPageList,
                               boolean drawHeader) {
        String leftInfo, rightInfo;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        drawContent(canvas, paint, shouldDrawText);
        TextPage page = null;

        if (null != textPageList && textPageList.size() != 0) {
            // Only the first page in the list gives the position.
            page = textPageList.get(0);
        }

        // Progress is computed once per helper until recycle. Later calls reuse it and choose the
        // header from atStart or a percent near zero.
        if (progressPercent == null) {
            long position = 0;
            if (page != null) {
                position = page.getLinePosition(page.getCurrentIndex());
            }

            // atStart, once set, makes later draws keep the right header even though progress is
            // cached.
            if (position <= 3 && (page == null || page.getCurrentIndex() == 0)) {
                atStart = true;
                PageTextInfo.getInstance().drawRightHeader(canvas);
            } else {
                PageTextInfo.getInstance().drawLeftHeader(canvas);
            }

            position = fixedLength ? fileLength : position;
            // A zero length is logged and shown as 0 percent instead of being divided by.
            if (fileLength == 0) {
                Logger.error("fileLength = 0 !");
                progressPercent = 0.0f;
            } else {
                // Floating-point division keeps the fractional percent. For example,
                // 1234*100/5000 gives 24.68.
                progressPercent = (float) (position * 100.0 / fileLength);
            }
        } else {
            if (atStart || progressPercent.floatValue() < 0.0001) {
                PageTextInfo.getInstance().drawRightHeader(canvas);
            } else {
                PageTextInfo.getInstance().drawLeftHeader(canvas);
            }
        }

        int displayMode = ReaderSettings.getInstance().getDisplayMode();
        // In mode 0 with a known page range the left text is the chapter label followed by, for
        // example, 3/12 and the page unit. Otherwise it is a percent with one decimal, so 24.68
        // shows as 24.7%.
        if (displayMode == 0) {
            if (pageInChapter > 0 && pagesInChapter > 0) {
                leftInfo = ApplicationInit.appContext.getResources().getString(R.string.current_chapter_text) +
                        +pageInChapter + "/" + pagesInChapter
                        + ApplicationInit.appContext.getResources().getString(R.string.page_unit_text);
            } else {
                DecimalFormat df = new DecimalFormat("###0.0");
                leftInfo = ApplicationInit.appContext.getResources().getString(R.string.current_chapter_text) +
                        df.format(progressPercent) + "%";
            }
        } else {
            DecimalFormat df = new DecimalFormat("###0.0");
            leftInfo = ApplicationInit.appContext.getResources().getString(R.string.current_chapter_text) +
                    df.format(progressPercent) + "%";
        }

        // Raises the stored count itself, so index 12 with count 10 shows 12/12 from now on rather
        // than 12/10.
        if (chapterIndex > chapterCount) {
            chapterCount = chapterIndex;
        }

        rightInfo = chapterIndex + "/" + chapterCount + ApplicationInit.appContext.getResources().getString(R.string.chapter_unit_text);
        PageTextInfo.getInstance().drawHeader(canvas, leftInfo, rightInfo);

        // The icon is scaled so its width equals the title padding's right edge minus 15dp. For
        // example, a 30 px wide drawable with maxWidth 45 gives scale 1.5. It is then tinted with
        // the theme color and drawn at the top inside the right padding, 2dp in.
        if (drawHeader) {
            BitmapDrawable bookmarki = (BitmapDrawable) ApplicationInit.appContext.getResources().getDrawable(R.drawable.bookmark);
            Bitmap source = bookmarki.getBitmap();
            int sourceWidth = source.getWidth();

            Padding padding = TextPanelHelper.createTitlePadding();
            int maxWidth = padding.right - AppUtils.dpToPxRound(15);
            Matrix mMatrix = new Matrix();
            float scale = (float) (maxWidth / (1.0 * sourceWidth));
            mMatrix.postScale(scale, scale);

            Bitmap tempBookmarkDrawTest = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mMatrix, true);
            Bitmap bookmarkbitmap = ImageUtils.tintBitmap(tempBookmarkDrawTest,
                    SkinManager.getInstance().getColor(R.color.main_theme_color));
            canvas.drawBitmap(bookmarkbitmap, canvas.getWidth() - padding.right + AppUtils.dpToPxRound(2), 0, paint);
            bookmarkDrawn = null;
        }

        // Undoes the translate made at the start of drawPage.
        canvas.restore();
    }

    String drawText = null;

    private void drawContent(Canvas canvas, Paint paint, boolean drawString) {
        // Drawing order is: PageTextInfo text, rectangles, highlighted characters, lines, images,
        // notes, and finally drawText on top.
        if (drawString) {
            PageTextInfo.getInstance().drawText(canvas);
        }

        if (colorRects != null && colorRects.size() != 0) {
            // The paint color is saved and restored, so lines, images and text still use the
            // caller's color.
            int oldColor = paint.getColor();
            for (ColorRect rect : colorRects) {
                paint.setColor(rect.color);
                canvas.drawRect(rect.rect, paint);
            }
            paint.setColor(oldColor);
        }

        if (charText != null) {
            int oldColor = paint.getColor();
            paint.setColor(highlightColor);
            canvas.drawPosText(charText.toString(), charPositions, paint);
            paint.setColor(oldColor);
        }

        if (lineCount > 0) {
            canvas.drawLines(linePoints, 0, lineCount * 4, paint);
        }

        if (imageInfos != null && imageInfos.size() > 0) {
            for (ImgDrawInfo imageInfo : imageInfos) {
                if (!ImageUtils.isRecycled(imageInfo.bitmap)) {
                    canvas.drawBitmap(imageInfo.bitmap, imageInfo.x, imageInfo.y, paint);
                }
            }
        }

        if (noteImages != null && noteImages.size() > 0) {
            for (NoteImgInfo noteImage : noteImages) {
                if (!ImageUtils.isRecycled(noteImage.bitmap)) {
                    canvas.drawBitmap(noteImage.bitmap, noteImage.x, noteImage.y, paint);
                }
            }
        }

        // Built once per page. With isCacheText on, cachedText from prepareText is used, and it is
        // filled from text only if empty. Otherwise the raw text is used.
        if (drawText == null) {
            boolean simplifyChinese = ReaderSettings.getInstance().isCacheText();
            if (simplifyChinese) {
                if (TextUtils.isEmpty(cachedText)) {
                    cachedText = text.toString();
                }
                drawText = cachedText;
            } else {
                drawText = text.toString();
            }
        }
        // textPositions must hold at least two floats per character of drawText.
        canvas.drawPosText(drawText, textPositions, paint);
    }

    /**
     * Stores the converted copy of text that drawContent uses when isCacheText is on. Call it
     * after filling text and before the first draw, since drawText is cached on first use.
     */
    public final void prepareText(boolean showPreShape) {
        if (text != null) {
            cachedText = AppUtils.toSimplifiedIfEnabled(text.toString());
        }

        PageTextInfo.getInstance().refreshShapedText(showPreShape);
    }

    public final void setTitleLine(boolean titleLine) {
        this.titleLine = titleLine;
    }
}
