package com.qd.smreader.newreader.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qd.smreader.newreader.model.manager.NightModeStore;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.newreader.widget.animation.PageAnimation;

/**
 * Shows the current page of its PageContext: the chapter title, the lines and the page number. A
 * tap on the left third turns back, on the right third forward, in the middle opens the menu.
 */
public class PageView extends View {
    /** What the reader screen hears of taps. */
    public interface Listener {
        void onCenterClick();
    }

    /** Paper and ink of the read styles 0 to 4, and of night mode. */
    private static final int[] BACKGROUNDS = {0xFFF5EFDC, 0xFFE3F0E3, 0xFFFFFFFF, 0xFFE8DCC8, 0xFFDDE6EE};
    private static final int NIGHT_BACKGROUND = 0xFF1E1E1E;
    private static final int NIGHT_TEXT = 0xFF7A7A7A;

    PageContext pageLoader;
    Listener listener;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint infoPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final PageAnimation animation;
    private final int padding;
    private int background;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        padding = (int) (16 * density);
        // the size kept by the settings menu, in points: its level above 12
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize((int) (scaledDensity * (ReaderSettings.getInstance().getTextSizeLevel() + 12) + 0.5f));
        infoPaint.setTextSize(12 * density);
        animation = new PageAnimation(this, new PageAnimationCallback(this));
        applyStyle();
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    final TextPaint getTextPaint() {
        return textPaint;
    }

    final int getLineHeight() {
        return (int) Math.ceil(textPaint.getFontSpacing() * 1.3f);
    }

    final int getTextWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, width - 2 * padding);
    }

    final int getTextHeight() {
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        return Math.max(1, height - 3 * padding - (int) infoPaint.getFontSpacing());
    }

    /** Colours from night mode and the read style. */
    final void applyStyle() {
        if (NightModeStore.getInstance().isNightMode()) {
            background = NIGHT_BACKGROUND;
            textPaint.setColor(NIGHT_TEXT);
        } else {
            int style = NightModeStore.getInstance().getReadStyle();
            background = BACKGROUNDS[style >= 0 && style < BACKGROUNDS.length ? style : 0];
            textPaint.setColor(Color.BLACK);
        }
        infoPaint.setColor(textPaint.getColor());
        invalidate();
    }

    final boolean hasPrevPage() {
        return pageLoader != null && pageLoader.hasPrevPage();
    }

    final boolean hasNextPage() {
        return pageLoader != null && (pageLoader.hasNextPage() || pageLoader.loadState.pageIndex + 1 < pageLoader.loadState.pageCount);
    }

    public final void refresh() {
        invalidate();
    }

    @Override
    public void computeScroll() {
        animation.computeScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(background);
        TxtPage page = pageLoader == null ? null : pageLoader.getCurrentPage();
        if (page == null) {
            return;
        }
        canvas.save();
        // The new page slides in while a turn runs.
        canvas.translate(animation.isNext() ? animation.getOffset() : -animation.getOffset(), 0);
        float y = padding - textPaint.ascent();
        int lineHeight = getLineHeight();
        for (String line : page.lines) {
            canvas.drawText(line, padding, y, textPaint);
            y += lineHeight;
        }
        canvas.restore();
        String number = (pageLoader.loadState.pageIndex + 1) + "/" + pageLoader.loadState.pageCount;
        canvas.drawText(number, getWidth() - padding - infoPaint.measureText(number), getHeight() - padding, infoPaint);
    }

    /** Turns a page; mode 3 (none) and 4 (scrolling) turn without the slide. */
    public final boolean turnPage(boolean next) {
        if (!animation.canStart(next) || !(next ? pageLoader.turnToNextPage() : pageLoader.turnToPrevPage())) {
            return false;
        }
        int mode = NightModeStore.getInstance().getPageTurnMode();
        animation.start(next, mode != 3 && mode != 4);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || pageLoader == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        if (x < getWidth() / 3f) {
            turnPage(false);
        } else if (x > getWidth() * 2 / 3f) {
            turnPage(true);
        } else if (listener != null) {
            listener.onCenterClick();
        }
        return true;
    }
}
