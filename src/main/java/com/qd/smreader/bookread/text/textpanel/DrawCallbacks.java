/*
 * Adapts a TextDraw view to the TextSelectionPanel.PanelHost interface, so the selection panel can
 * read layout metrics, cached pages, paint and context from the view and report magnifier, note
 * and selection changes back to it. Each method forwards to exactly one field or call on the
 * shared TextDraw and keeps no state of its own, so values seen by the panel are always the view's
 * current ones.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;

import com.qd.smreader.bookread.text.textpanel.page.PageInfo;
import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.bookread.text.textpanel.page.PageLocation;
import com.qd.smreader.bookread.text.textpanel.page.PageWindow;
import com.qd.smreader.favorite.data.NoteEditRecord;

final class DrawCallbacks implements TextSelectionPanel.PanelHost {
    final TextDraw draw;

    DrawCallbacks(TextDraw draw) {
        this.draw = draw;
    }

    @Override
    public final void onMagnifierToggled(boolean show) {
        // The magnifier state is stored in the view's isNoteShowing field, which isScrolling does
        // not read; it reads isNoting instead.
        draw.isNoteShowing = show;
    }

    @Override
    public final void onSelectionEnd() {
        draw.sendToolMessage(108);
    }

    @Override
    public final void setCurrentNote(NoteEditRecord note) {
        draw.setCurNoteBean(note);
    }

    @Override
    public final void onSelectionChanged() {
        draw.invalidate();
    }

    @Override
    public final void postDelayedTask(Runnable runnable) {
        // Removes any pending posts of the runnable from the view's message queue; nothing is
        // scheduled here.
        draw.removeCallbacks(runnable);
    }

    @Override
    public final float getLineSpacing() {
        return draw.pageMetrics.getLineHeight();
    }

    @Override
    public final PageLocation getPagePosition(float offsetY, boolean lenient) {
        // The lenient flag is passed for both boolean arguments, and the lookup goes to the
        // PageWindow singleton rather than through the view.
        return PageWindow.getInstance().findPageAt(offsetY, lenient, lenient);
    }

    @Override
    public final float getScrollOffset() {
        // Returns the metrics' scale field, the same vertical position that FlingRunnable and
        // PageTurnRunnable shift during scrolling.
        return draw.pageMetrics.scale;
    }

    @Override
    public final boolean isScrolling() {
        return draw.isNoting;
    }

    @Override
    public final long getCurrentOffset() {
        return draw.bookReader.getCurrentOffset();
    }

    @Override
    public final int getLeftOffset() {
        return draw.pageMetrics.charSpacing;
    }

    @Override
    public final int getCurrentPage() {
        // Returns the view's pixel height from View.getHeight, not a page index.
        return draw.getHeight();
    }

    @Override
    public final PageInfo getPageAt(float offsetY) {
        return draw.pageLayout.getPageAt(offsetY);
    }

    @Override
    public final float getLineSpacingAt(int idx) {
        return draw.getPageLayout().getLineSpacingAt(idx);
    }

    @Override
    public final CircularDeque<PageLayout> getPageList() {
        return draw.pageRing;
    }

    @Override
    public final int getPageHeight() {
        // Returns the metrics' viewWidth value.
        return draw.pageMetrics.viewWidth;
    }

    @Override
    public final Paint getPaint() {
        return draw.paint;
    }

    @Override
    public final boolean isPageTurnVertical() {
        // True only when the metrics' viewTop is strictly greater than viewHeight; equal values
        // give false.
        return draw.pageMetrics.viewTop > draw.pageMetrics.viewHeight;
    }

    @Override
    public final int getContentHeight() {
        return draw.pageMetrics.viewHeight;
    }

    @Override
    public final int getViewHeight() {
        return draw.pageMetrics.viewTop;
    }

    @Override
    public final int getPageWidth() {
        return draw.pageMetrics.fontSize;
    }

    @Override
    public final int getPaddingTop() {
        return draw.pageMetrics.lineSpacing;
    }

    @Override
    public final Context getContext() {
        return draw.context;
    }

    @Override
    public final View getAnchorView() {
        return draw;
    }
}
