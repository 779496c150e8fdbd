/*
 * Renders a preview of the reader's text style: a title and a content paragraph drawn over the
 * configured background with the size, spacing, bold, italic, underline, colour and font from
 * ReaderSettings. init copies those settings into fields and the paint, and it must run before
 * onDraw, which reads settings directly. With drawMode 0, each string goes on one line drawn
 * character by character. Any other mode lays the text out with PageRenderer, wrapping rows,
 * adding paragraph spacing and, outside full screen, stopping at the bottom margin. None of the
 * setters calls invalidate, so callers must request the redraw themselves.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.text.BackgroundDrawer;
import com.qd.smreader.common.PageTurnHelper;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.setting.color.FontListLoader;
import com.qd.smreaderlib.util.Logger;

public class TextDemoPanel extends View {

    private char[] titleChars;
    private char[] contentChars;
    /**
     * Pixel size of the text. init and setTextsize overwrite both this and the paint, while
     * setTextSize stores only this field.
     */
    private int textSize = 20;
    private int verticalSpacing = 10;
    private int horizontalSpacing = 0;
    /**
     * 0 selects the single-line preview; any other value selects the wrapped, page-style layout.
     */
    private int drawMode = 0;
    /**
     * Left x in pixels where each single-line row starts; currentX returns here after each row.
     */
    private int startX = 20;
    private int backgroundColor = 0; //背景颜色
    private boolean bold = false; //是否粗体
    private boolean underline = false; //是否下划线
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float currentX = 0;
    private float currentY = 0;
    private Context context;
    private Bitmap backgroundBitmap = null;
    private ReaderSettings settings;
    /**
     * When set, the page-style layout subtracts PageTurnHelper's page padding from the width and
     * draws the page edge.
     */
    private boolean pageTurnEnabled = false;

    /**
     * This constructor does not call init, so settings stays null until init is called.
     */
    public TextDemoPanel(Context context) {
        super(context);
        this.context=context;
    }

    public void setDrawMode(int mode) {
        this.drawMode = mode;
    }

    public void setDrawPaddingEnable(boolean enable) {
        this.pageTurnEnabled = enable;
    }

    public TextDemoPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }
    /**
     * Replaces the demo strings. init overwrites them with the app name and demo line, so call
     * this after init. Both strings must be non-null, and the single-line mode also needs them
     * non-empty.
     */
    public void setParagraphData(String title, String content) {
        titleChars = title.toCharArray();
        contentChars = content.toCharArray();

    }

    /**
     * Loads the style values from the ReaderSettings singleton into fields and the paint, then
     * resets currentX to startX. It can be called again to pick up changed settings.
     */
    public final void init() {
        settings = ReaderSettings.getInstance();
        if (settings.needResetRenderer()) {
            PageRenderer.resetCache();
        }
        titleChars = getResources().getString(R.string.app_name).toCharArray();
        contentChars = getResources().getString(R.string.demo_line2).toCharArray();
        if (backgroundBitmap != null) {
            backgroundBitmap = null;
        }
        // Only a BitmapDrawable background yields a bitmap; any other drawable leaves
        // backgroundBitmap null, so onDraw falls back to the colour.
        if (settings.getBackgroundDrawable(context) != null && settings.getBackgroundDrawable(context) instanceof BitmapDrawable) {
            backgroundBitmap = ((BitmapDrawable)settings.getBackgroundDrawable(context)).getBitmap();
        }
        backgroundColor = settings.getBackgroundColor();
        // A non-null underline, bold or italic setting counts as on; the value itself is never
        // read.
        if(settings.getUnderline()!=null){
            underline=true;
        }else{
            underline=false;
        }
        // Pixel size from the level: scaledDensity times (level + 12), rounded by adding 0.5 and
        // truncating. For example, scaledDensity 2 and level 6 give 36.5, so 36.
        textSize = Float.valueOf(this.getContext().getResources().getDisplayMetrics().scaledDensity * (settings.getTextSizeLevel() + 12) + 0.5f).intValue();
        textPaint.setTextSize(textSize);
        verticalSpacing = settings.getLineSpacing();
        horizontalSpacing = settings.getCharSpacing();

        if (settings.getBold() != null) {
            //粗体
            textPaint.setFakeBoldText(true);
        } else {
            textPaint.setFakeBoldText(false);
        }
        if (settings.getItalic() != null) {
            textPaint.setTextSkewX(-0.3f);//向右倾斜
        } else {
            textPaint.setTextSkewX(0);
        }
        textPaint.setColor(settings.getTextColor());
        currentX = startX;
    }

    /**
     * Stores the size only; the paint keeps its old size until setTextsize or init runs.
     */
    public void setTextSize(int size){
        textSize=size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int CHAPTER_NAME_HEIGHT = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5f);
        int READ_DETAIL_HEIGHT = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_height) + 0.5f);
        // Screen mode 0 counts as full screen. Otherwise, the bottom READ_DETAIL_HEIGHT strip is
        // taken off the drawing height and the title starts below CHAPTER_NAME_HEIGHT.
        boolean isFullScreen = settings.getScreenMode() == 0;
        textPaint.setTypeface(FontListLoader.getTypeface(settings.getFontName()));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight() - (isFullScreen ? 0 : READ_DETAIL_HEIGHT);
        // bottomPadding is the last baseline y allowed outside full screen; for example, height
        // 800, bottom margin 40 and spacing 10 give 750.
        float bottomPadding = height - ReadMargins.marginBottom - (isFullScreen ? 0 : verticalSpacing);
        if (drawMode != 0) {
            Rect drawPadding = new Rect(0, 0, 0, 0);
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                try {
                    // Draws a copy of the background bitmap. If copying throws anything, the error
                    // is logged and the original bitmap is drawn instead.
                    Bitmap copy = backgroundBitmap.copy(backgroundBitmap.getConfig(), false);
                    BackgroundDrawer.getInstance().drawBitmap(canvas,copy, canvas.getWidth(), canvas.getHeight(), textPaint);

                } catch (Throwable e) {
                    Logger.error(e);
                    BackgroundDrawer.getInstance().drawBitmap(canvas,backgroundBitmap, canvas.getWidth(), canvas.getHeight(), textPaint);

                }
            }else{
                //颜色
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(settings.getBackgroundColor());

                canvas.drawRect(new Rect(drawPadding.left + ReadMargins.marginTop, drawPadding.top,
                        width - drawPadding.right - ReadMargins.marginRight, height), paint);
            }
            // Page padding is fetched after the background is drawn, so the colour rectangle above
            // always uses zero padding, while the text width and x positions use the fetched
            // values.
            if (pageTurnEnabled) {
                drawPadding = PageTurnHelper.getPagePadding();
                PageTurnHelper.drawPageEdge(canvas, getMeasuredWidth(), getMeasuredHeight());
            }
            // currentY holds a baseline, so adding textSize moves the first row down by one text
            // height.
            currentY = (isFullScreen ? 0 : CHAPTER_NAME_HEIGHT) + ReadMargins.marginLeft;
            currentY += textSize;
            // Every entry is set to -1 before the array is handed to computeXOffsets.
            int[] fontIndexes = new int[titleChars.length];
            for (int i = 0; i < fontIndexes.length; i++) {
                fontIndexes[i] = -1;
            }
            PageRenderer pageRenderer = new PageRenderer(textPaint, width - (drawPadding.left + drawPadding.right), horizontalSpacing);
            pageRenderer.prepare();
            // The returned offsets are indexed by character position. The loop below treats an
            // offset not greater than the previous one as the start of a new row, unless the
            // previous slot holds LINE_BREAK_MARK.
            float[] xOffsets_1 = pageRenderer.computeXOffsets(new StringBuffer(String.valueOf(titleChars)), fontIndexes, 0);
            for (int i = 0; i < titleChars.length; i++) {
                // On a row change, the finished row is underlined up to its last x plus textSize,
                // and y moves down by textSize + verticalSpacing, e.g. 36 + 10 = 46 pixels.
                if (i != 0 && xOffsets_1[i] <= xOffsets_1[i - 1] && xOffsets_1[i - 1] != PageRenderer.LINE_BREAK_MARK) {
                    if (underline) {
                        //下划线
                        canvas.drawLine(ReadMargins.marginTop, currentY + 3, xOffsets_1[i - 1] + textSize, currentY + 3, textPaint);
                    }
                    currentY += textSize + verticalSpacing;
                    // Outside full screen, drawing stops once the next baseline passes
                    // bottomPadding; in full screen, rows keep going past it.
                    if (!isFullScreen && currentY > bottomPadding) {
                        break;
                    }
                }
                // The last row is followed by no row change, so its underline is drawn here.
                if (underline && i == titleChars.length - 1) {
                    //下划线
                    canvas.drawLine(ReadMargins.marginTop, currentY + 3, xOffsets_1[i] + textSize, currentY + 3, textPaint);
                }
                canvas.drawText("" + titleChars[i], xOffsets_1[i] + drawPadding.left, currentY, textPaint);
            }
            // Gap before the content: mode 0 adds three row heights, mode 1 adds two, and any
            // other mode adds one, each plus getParagraphSpacing. With 46-pixel rows and spacing
            // 12, mode 0 adds 92 + 46 + 12 = 150.
            int mode=settings.getParagraphSpacingMode();
            if(mode==0){
                currentY += (textSize + verticalSpacing) << 1;
            }else if(mode==1){
                currentY += textSize + verticalSpacing;
            }
            currentY += textSize + verticalSpacing;
            currentY += settings.getParagraphSpacing();
            int[] FontindexesContent = new int[contentChars.length];
            for (int i = 0; i < FontindexesContent.length; i++) {
                FontindexesContent[i] = -1;
            }
            float[] xOffsets_2 = pageRenderer.computeXOffsets(new StringBuffer(String.valueOf(contentChars)), FontindexesContent, 0);
            // If the gap already pushed y past bottomPadding outside full screen, no content is
            // drawn at all.
            if (!(currentY <= bottomPadding) && !isFullScreen) {
                return;
            }else {
                // The content follows the same row-break, underline and cut-off rules as the title
                // loop.
                for (int i = 0; i < contentChars.length; i++) {
                    if (i != 0 && xOffsets_2[i] <= xOffsets_2[i - 1] && xOffsets_2[i - 1] != PageRenderer.LINE_BREAK_MARK) {
                        if (underline) {
                            //下划线
                            canvas.drawLine(ReadMargins.marginTop, currentY + 3, xOffsets_2[i - 1] + textSize, currentY + 3, textPaint);
                        }
                        currentY += textSize + verticalSpacing;
                        if (!isFullScreen && currentY > bottomPadding) {
                            break;
                        }
                    }
                    if (underline && i == contentChars.length - 1) {
                        //下划线
                        canvas.drawLine(ReadMargins.marginTop, currentY + 3, xOffsets_2[i] + textSize, currentY + 3, textPaint);
                    }
                    canvas.drawText("" + contentChars[i], xOffsets_2[i] + drawPadding.left, currentY, textPaint);
                }
            }

        } else {
            // Background type 2 always uses the solid colour, even when a bitmap is loaded.
            if (settings.getBackgroundType() != 2 && backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                try {
                    Bitmap copy = backgroundBitmap.copy(backgroundBitmap.getConfig(), false);
                    BackgroundDrawer.getInstance().drawBitmap(canvas,copy, canvas.getWidth(), canvas.getHeight(),null);
                } catch (Throwable e) {
                    Logger.error(e);
                    BackgroundDrawer.getInstance().drawBitmap(canvas,backgroundBitmap, canvas.getWidth(), canvas.getHeight(),null);
                }
            }else{
                // The colour is drawn fully opaque, and its alpha channel is ignored.
                canvas.drawARGB(255, Color.red(backgroundColor), Color.green(backgroundColor), Color.blue(backgroundColor)); // 设置背景
            }
            // First baseline: textSize plus half the line spacing, using integer division, e.g. 36
            // + 10/2 = 41.
            currentY = textSize + verticalSpacing / 2;
            for (int i = 0; i < titleChars.length - 1; i++) {
                canvas.drawText("" + titleChars[i], currentX, currentY, textPaint);
                // Two neighbouring ASCII letters or digits stay together without
                // horizontalSpacing, so a run such as abc2 is not spread out; every other pair
                // gets the extra gap.
                if (((titleChars[i] >= 'a' && titleChars[i] <= 'z') || (titleChars[i] >= 'A' && titleChars[i] <= 'Z') || (titleChars[i] >= '0' && titleChars[i] <= '9'))
                        && ((titleChars[i + 1] >= 'a' && titleChars[i + 1] <= 'z') || (titleChars[i + 1] >= 'A' && titleChars[i + 1] <= 'Z') || (titleChars[i + 1] >= '0' && titleChars[i + 1] <= '9'))) {
                    //A ～ Z  a ～ z 0～9
                    currentX += textPaint.measureText("" + titleChars[i]);
                } else {
                    currentX += textPaint.measureText("" + titleChars[i]) + horizontalSpacing;
                }
            }
            // The last character is drawn after the loop, so the title must have at least one
            // character.
            canvas.drawText("" + titleChars[titleChars.length - 1], currentX, currentY, textPaint);
            // The underline runs from startX to the end of the last character, textSize/6 pixels
            // below the baseline, e.g. 6 for size 36.
            if (underline) {
                //下划线
                canvas.drawLine(startX, currentY + textSize / 6, currentX + textPaint.measureText("" + titleChars[titleChars.length - 1]), currentY + textSize / 6, textPaint);
            }
            currentX = startX;
            // The content goes on the next single line; this mode does not wrap text wider than
            // the view.
            currentY += (textSize + verticalSpacing);
            for (int i = 0; i < contentChars.length - 1; i++) {
                canvas.drawText("" + contentChars[i], currentX, currentY, textPaint);
                if (((contentChars[i] >= 'a' && contentChars[i] <= 'z') || (contentChars[i] >= 'A' && contentChars[i] <= 'Z') || (contentChars[i] >= '0' && contentChars[i] <= '9'))
                        && ((contentChars[i + 1] >= 'a' && contentChars[i + 1] <= 'z') || (contentChars[i + 1] >= 'A' && contentChars[i + 1] <= 'Z') || (contentChars[i + 1] >= '0' && contentChars[i + 1] <= '9'))) {
                    //A ～ Z  a ～ z 0～9

                    currentX += textPaint.measureText("" + contentChars[i]);

                } else {
                    currentX += textPaint.measureText("" + contentChars[i]) + horizontalSpacing;
                }
            }
            canvas.drawText("" + contentChars[contentChars.length - 1], currentX, currentY, textPaint);
            if (underline) {
                canvas.drawLine(startX, currentY + textSize / 6, currentX + textPaint.measureText("" + contentChars[contentChars.length - 1]), currentY + textSize / 6, textPaint);
            }
            // Resetting currentX makes repeated draws start again at startX.
            currentX = startX;
        }
    }

    /**
     * Width is the parent's size for EXACTLY or AT_MOST, and 500 pixels when unspecified. Height
     * works the same way, with an 80dp fallback. The local named height first holds the width size
     * and is then reused for the height mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int tmpWidth = 500;
        int tmpHeight;
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(widthMeasureSpec);
        if (widthModel == MeasureSpec.EXACTLY || widthModel == MeasureSpec.AT_MOST) {
            tmpWidth = height;
        }
        height = MeasureSpec.getMode(heightMeasureSpec);
        int hpx = MeasureSpec.getSize(heightMeasureSpec);
        if (height == MeasureSpec.EXACTLY || height == MeasureSpec.AT_MOST) {
            tmpHeight = hpx;
        } else {
            tmpHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        }
        setMeasuredDimension(tmpWidth, tmpHeight);
    }

    /**
     * Unlike init, this scales by density rather than scaledDensity and adds no +12 offset; for
     * example, density 3 and size 16 give 48.5, so 48.
     */
    public void setTextsize(int size) {
        textSize = Float.valueOf(this.getContext().getResources().getDisplayMetrics().density * size + 0.5f).intValue();
        textPaint.setTextSize(textSize);
    }

    public void setColor(int color) {
        this.textPaint.setColor(color);
    }

    public void setV_spacing(int spacing) {
        this.verticalSpacing = spacing;
    }

    public void setH_spacing(int spacing) {
        this.horizontalSpacing = spacing;
    }

    /**
     * Italic is simulated with a -0.3 skew, the same value init uses.
     */
    public final void setItalic(boolean italic) {
        if (!italic) {
            this.textPaint.setTextSkewX(0);

        } else {
            this.textPaint.setTextSkewX(-0.3f);

        }
    }

    /**
     * Only the single-line mode reads this colour; the page-style mode takes its colour from
     * settings.
     */
    public void setBackground(int color) {
        this.backgroundColor = color;
    }

    /**
     * bold is only mirrored into fake-bold on the paint; nothing else reads it.
     */
    public final void setBold(boolean isBold) {
        this.bold = isBold;
        this.textPaint.setFakeBoldText(this.bold);
    }

    public final void setUnderline(boolean isUnderline) {
        this.underline = isUnderline;
    }

}
