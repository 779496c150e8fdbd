/*
 * Turns touches on the reading view into a note range: a long press makes the character under the
 * finger the selected favorite in ApplicationInit, later touches grab and move its start or end,
 * and a popup magnifier shows a scaled crop of the anchor parent's drawing cache. Points become
 * book offsets through the host's page layouts. In read mode 0 the page is found from the scroll
 * offset, and in read mode 1 the page at relative index 2 is always used. Each end is kept both as
 * a note offset and as raw touch coordinates, which the snap helpers and lineTopAt turn back into
 * rows. onLongPress must run first, since it creates zoomView, magnifierPopup and popupOffset.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookread.text.readfile.TextPage;
import com.qd.smreader.bookread.text.textpanel.page.PageInfo;
import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.bookread.text.textpanel.page.PageLocation;
import com.qd.smreader.bookread.text.textpanel.page.PageWindow;
import com.qd.smreader.common.PageTurnHelper;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;

/**
 * Text selection panel: handles text selection, magnifier display,
 * note editing on long-press/drag, and note marker positioning.
 */
public final class TextSelectionPanel {

    ////////////////////////////
    // Magnifier geometry
    public static int magnifierAbove = AppUtils.dpToPxRound(50.0F);

    /**
     * Pixel gap used when the magnifier cannot fit above the finger: the popup top then becomes
     * touch y plus this value. magnifierAbove is the gap kept in the other case, where the popup
     * top is touch y minus the frame height minus that gap. Both are rounded from dp once, when
     * the class loads.
     */
    public static int magnifierBelow = AppUtils.dpToPxRound(110.0F);

    ////////////////////////////
    // Zoom state
    PopupWindow magnifierPopup;
    /**
     * Popup content, built once by onLongPress and reused; it receives the frame bitmap, the frame
     * direction and the latest scaled crop.
     */
    ZoomView zoomView;
    /**
     * Bitmap of the current frame drawable; its width and height fix the popup size and the scale
     * of each crop.
     */
    Bitmap zoomBitmap;
    /**
     * Last scaled crop handed to zoomView; each new crop replaces the reference, and release
     * recycles whichever one is held.
     */
    Bitmap contentBitmap;
    /**
     * Popup position relative to the anchor view's left and top, passed to PopupWindow.update;
     * allocated in onLongPress together with the popup.
     */
    Point popupOffset;
    /**
     * Cleared every time the popup is dismissed here; while it is still true and the popup is
     * hidden, a touch runs showMagnifierTask at once instead of waiting for the posted run.
     */
    boolean magnifierShowPending;

    ////////////////////////////
    // Gesture / selection state
    float startX = 0.0F;
    /**
     * Selection end as raw view coordinates; it is snapped to a character only when read through
     * snapXToCharEnd and lineTopAt, so a stored value may sit anywhere inside the end character.
     */
    float endX = 0.0F;
    float startY = 0.0F;
    float endY = 0.0F;
    /**
     * Chosen on ACTION_DOWN by onMagnifierTouch, possibly flipped by onTouchMove during a
     * long-press drag, and reset to 0 on ACTION_UP.
     */
    int handleSide = 0; // -1 = start handle, 1 = end handle, 0 = none
    /**
     * Written only when onLongPress finds a non-empty range; onTouchMove writes one of them back
     * to the note whenever the drag crosses to the other side of the pressed character.
     */
    private long pressedStart, pressedEnd; // the long-pressed character's offsets
    private boolean startHandleHit = false;
    private boolean endHandleHit = false;
    /**
     * Set on ACTION_DOWN and added to every move point only while startHandleHit or endHandleHit
     * is set, so an ordinary drag follows the finger exactly.
     */
    private float grabX, grabY; // from the finger to the end that the handle it took carries
    /**
     * Set when a touch outside the note ends the selection; deactivateSelection is the only place
     * that clears it.
     */
    private boolean selectionActive = false;

    ////////////////////////////
    // Panel enabled for current session
    boolean enabled = false;

    ////////////////////////////
    // Current touch event
    MotionEvent lastEvent = null;
    /**
     * Loaded lazily by magnifierDownBitmap and kept until release detaches its callback;
     * magnifierUpDrawable works the same way for the frame used below the finger.
     */
    private BitmapDrawable magnifierDownDrawable = null;
    private BitmapDrawable magnifierUpDrawable = null;

    ////////////////////////////
    // Long-press detection
    private Timer longPressTimer = null;
    /**
     * Passed to zoomView on every reposition, so the frame and the crop match the side the popup
     * sits on.
     */
    boolean magnifierDown = true; // true when the popup sits above the touch point
    boolean magnifierLocked = false;

    ////////////////////////////
    // Reusable matrix for magnifier zoom transform
    Matrix scaleMatrix = new Matrix();

    /**
     * Posted with a 200 ms delay on ACTION_DOWN, and handed to host.postDelayedTask before each
     * dismissal.
     */
    Runnable showMagnifierTask = new MagnifierShowTask(this);

    /**
     * Supplies layouts, metrics, scroll state and callbacks; every geometry call in this class
     * goes through it.
     */
    PanelHost host;

    ////////////////////////////
    // Reusable settings reference
    ReaderSettings settings;

    /**
     * Captures the settings singleton once; read mode, note colour and paragraph spacing are read
     * from it on every call, so changes made to that object take effect on the next call.
     */
    public TextSelectionPanel(PanelHost host) {
        this.host = host;
        this.settings = ReaderSettings.getInstance();
    }

    /**
     * Returns the event stored by the last onLongPress that started a selection, or null before
     * any did.
     */
    public final MotionEvent getLastEvent() {
        return lastEvent;
    }

    public final void deactivateSelection() {
        selectionActive = false;
    }

    public final boolean isSelectionActive() {
        return selectionActive;
    }

    /**
     * The host is told the magnifier is off only when a timer was actually pending, so repeated
     * calls notify it once.
     */
    public final void cancelLongPress() {
        if (longPressTimer != null) {
            longPressTimer.cancel();
            longPressTimer = null;
            host.onMagnifierToggled(false);
        }
    }

    /**
     * True while no long-press timer reference is held, whether none was scheduled or it was
     * cancelled here.
     */
    public final boolean isTimerIdle() {
        return longPressTimer == null;
    }

    /**
     * Frees the crop bitmap and drops the popup and its view, so the next onLongPress sees
     * zoomView null and builds fresh ones. The drawables are detached so they no longer hold a
     * callback.
     */
    public final void release() {
        if (contentBitmap != null && !contentBitmap.isRecycled()) {
            contentBitmap.recycle();
        }
        if (magnifierDownDrawable != null) {
            magnifierDownDrawable.setCallback(null);
            magnifierDownDrawable = null;
        }
        if (magnifierUpDrawable != null) {
            magnifierUpDrawable.setCallback(null);
            magnifierUpDrawable = null;
        }
        zoomView = null;
        magnifierPopup = null;
    }

    /**
     * Enabling only sets the flag. Disabling also tears down the popup, cancels the long-press
     * timer and clears the selected note with its markers. Unlike cancelLongPress, this path does
     * not call onMagnifierToggled.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (!enabled) {
            if (magnifierPopup != null) {
                // The show task goes to the host before the dismissal and the pending flag is
                // cleared, so a later touch does not run the show task directly.
                host.postDelayedTask(showMagnifierTask);
                magnifierShowPending = false;
                magnifierPopup.dismiss();
            }

            if (this.longPressTimer != null) {
                this.longPressTimer.cancel();
                this.longPressTimer = null;
            }
            clearNote();
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * The popup and timer are always dropped and the markers always hidden; the panel is disabled
     * and the host told of a change only when a note is selected.
     */
    public final void stopSelection() {
        if (magnifierPopup != null) {
            host.postDelayedTask(showMagnifierTask);
            magnifierShowPending = false;
            magnifierPopup.dismiss();
        }

        if (longPressTimer != null) {
            longPressTimer.cancel();
            longPressTimer = null;
        }

        if (ApplicationInit.getSelectedFavorite() != null) {
            setEnabled(false);
            clearNote();
            host.onSelectionChanged();
        }

        hideNoteMarkers();
    }

    /**
     * Only a non-right press records the start point; with isRight true the stored start stays as
     * it was.
     */
    protected final void recordDown(MotionEvent msg, boolean isRight) {
        if (!isRight) {
            startX = msg.getX();
            startY = msg.getY();
        }
    }

    /**
     * Forgets which handle was grabbed and cancels any pending long press, which also tells the
     * host the magnifier is off.
     */
    protected final void resetState() {
        startHandleHit = false;
        endHandleHit = false;
        cancelLongPress();
    }

    /**
     * Looks up the offset under the point and makes the first saved note that contains it the
     * host's current note, returning true. Returns false when no favorites exist or none matches.
     */
    protected final boolean selectNoteAt(float x, float y) {
        long offset = offsetAt(x, y, y);
        if (ApplicationInit.getFavorites() == null
                || ApplicationInit.getFavorites().size() <= 0)
            return false;
        for (NoteEditRecord note : ApplicationInit.getFavorites()) {
            // && binds tighter than ||, so this reads as three cases: start <= offset < end when
            // no note is selected, start < offset < end in any case, and an empty note lying
            // exactly at the offset. Example with note [10,20): offset 10 matches only when
            // nothing is selected, offset 15 matches either way, offset 20 never matches.
            if (ApplicationInit.getSelectedFavorite() == null
                    && note.getStartTime() <= offset
                    && note.getEndTime() > offset || note.getStartTime() < offset
                    && note.getEndTime() > offset || note.getStartTime() == offset
                    && note.getEndTime() == offset) {
                this.host.setCurrentNote(note);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles a touch on the view while a note may be selected. On ACTION_DOWN it hit-tests both
     * handle knobs and ends the selection when the touch lands outside the note. Otherwise it
     * picks the end to move, records the grab offset and prepares the magnifier crop. ACTION_UP
     * hides the popup. Returns true only when the touch ended the selection or landed on a saved
     * note.
     */
    protected final boolean onMagnifierTouch(MotionEvent msg) {
        // Masking with 0xff keeps the action code without the pointer index; 0 is ACTION_DOWN and
        // 1 is ACTION_UP.
        int action = msg.getAction() & 0xff;
        float x = msg.getX();
        float y = msg.getY();
        // y is clamped to the content band; with top padding 40 and content height 1000, y 5
        // becomes 40 and y 1100 becomes 1040.
        if (y < getTopPadding()) {
            y = getTopPadding();
        }
        int maxHeight = host.getContentHeight();
        if (y > getTopPadding() + maxHeight) {
            y = getTopPadding() + maxHeight;
        }
        try {
            long evtOffset;
            if (action == 0) {
                NoteEditRecord currentNote = ApplicationInit.getSelectedFavorite();
                if (currentNote != null) {
                    long selOffset = offsetAtPoint(x, y, false);
                    boolean startHit = false;
                    // The start knob's hit box reaches 25 dp past the knob. With a 30 px knob, 25
                    // dp as 50 px and snapped x 100, the vertical branch spans x 50 to 130 and the
                    // other branch 50 to 180. Both span from the row top minus 80 to the row top
                    // plus 80. Read mode 1 shifts x by the content rect's left minus the host's
                    // left offset.
                    if (TextPage.getNoteStartCircle() != null) {
                        if (host.isPageTurnVertical()) {
                            float startBaseX = snapXToChar(startX, startY);
                            float left = (settings.getReadMode() == 1
                                    ? startBaseX + PageTurnHelper.getContentRect().left - host.getLeftOffset()
                                    : startBaseX) - AppUtils.dpToPx(25.0F);
                            float right = TextPage.getNoteStartCircle().getWidth() + left + AppUtils.dpToPx(25.0F);
                            float circleTop = lineTopAt(startY) - TextPage.getNoteStartCircle().getHeight();
                            float bottom = TextPage.getNoteStartCircle().getHeight() + circleTop
                                    + TextPage.getNoteStartCircle().getHeight() + AppUtils.dpToPx(25.0F);
                            float top = circleTop - AppUtils.dpToPx(25.0F);
                            if (new RectF(left, top, right, bottom).contains(x, y)) {
                                startHit = true;
                            }
                        } else {
                            float startBaseX = snapXToChar(startX, startY);
                            if (settings.getReadMode() == 1) {
                                startBaseX = startBaseX + PageTurnHelper.getContentRect().left - host.getLeftOffset();
                            }
                            float right = TextPage.getNoteStartCircle().getWidth() + startBaseX + AppUtils.dpToPx(25.0F);
                            float left = startBaseX - AppUtils.dpToPx(25.0F);
                            float circleTop = lineTopAt(startY) - TextPage.getNoteStartCircle().getHeight();
                            float bottom = TextPage.getNoteStartCircle().getHeight() + circleTop
                                    + TextPage.getNoteStartCircle().getHeight() + AppUtils.dpToPx(25.0F);
                            float top = circleTop - AppUtils.dpToPx(25.0F);
                            if (new RectF(left, top, right, bottom).contains(x, y)) {
                                startHit = true;
                            }
                        }
                    }
                    this.startHandleHit = startHit;
                    boolean endHit = false;
                    // The end knob's box is measured from lineTopAt(endY) plus the top padding:
                    // down by two start-knob heights plus 25 dp, and up by 25 dp. Horizontally it
                    // runs from 25 dp left of the snapped end x to the knob size plus 25 dp right
                    // of it. Example with snapped end x 200, a 30 px knob and 25 dp as 50 px: x
                    // 150 to 280.
                    if (TextPage.getNoteEndCircle() != null) {
                        if (host.isPageTurnVertical()) {
                            float endBaseX = snapXToCharEnd(endX, endY);
                            if (settings.getReadMode() == 1) {
                                endBaseX = endBaseX + PageTurnHelper.getContentRect().left - host.getLeftOffset();
                            }
                            float right = TextPage.getNoteEndCircle().getHeight() + endBaseX + AppUtils.dpToPx(25.0F);
                            float left = endBaseX - AppUtils.dpToPx(25.0F);
                            float lineTop = lineTopAt(endY) + getTopPadding();
                            float bottom = TextPage.getNoteStartCircle().getHeight() + lineTop
                                    + TextPage.getNoteStartCircle().getHeight() + AppUtils.dpToPx(25.0F);
                            float top = lineTop - AppUtils.dpToPx(25.0F);
                            if (new RectF(left, top, right, bottom).contains(x, y)) {
                                endHit = true;
                            }
                        } else {
                            float endBaseX = snapXToCharEnd(endX, endY);
                            if (settings.getReadMode() == 1) {
                                endBaseX = endBaseX + PageTurnHelper.getContentRect().left - host.getLeftOffset();
                            }
                            float right = TextPage.getNoteStartCircle().getWidth() + endBaseX + AppUtils.dpToPx(25.0F);
                            float left = endBaseX - AppUtils.dpToPx(25.0F);
                            float lineTop = lineTopAt(endY) + getTopPadding();
                            float bottom = TextPage.getNoteEndCircle().getHeight() + lineTop
                                    + TextPage.getNoteStartCircle().getHeight() + AppUtils.dpToPx(25.0F);
                            float top = lineTop - AppUtils.dpToPx(25.0F);
                            if (new RectF(left, top, right, bottom).contains(x, y)) {
                                endHit = true;
                            }
                        }
                    }
                    endHandleHit = endHit;
                    // A touch that misses both knobs and lies outside the note ends the selection.
                    // Outside means before or after it by offset, above the start row, or below
                    // the end row. The panel is then disabled, the note cleared, and the host told
                    // of both the change and the end.
                    if (!this.startHandleHit && !endHandleHit
                            && (selOffset < currentNote.getStartTime()
                            || selOffset > currentNote.getEndTime()
                            || y < lineTopAt(startY) || y > lineTopAt(endY))) {
                        setEnabled(false);
                        clearNote();
                        host.onSelectionChanged();
                        this.selectionActive = true;
                        host.onSelectionEnd();
                        return true;
                    }
                    // Before the offset is read, y is moved by one knob height. For the start knob
                    // it moves down when below the band of getPageWidth plus padding. For the end
                    // knob it moves up when above getCurrentPage minus the header height and that
                    // band.
                    float handleBand = host.getPageWidth() + host.getPaddingTop();
                    if (this.startHandleHit && y > handleBand) {
                        y += (float) TextPage.getNoteStartCircle().getHeight();
                    } else if (y < host.getCurrentPage() - ReadMargins.headerHeight - handleBand && endHandleHit) {
                        y -= (float) TextPage.getNoteEndCircle().getHeight();
                    }
                    evtOffset = offsetAtPoint(x, y, false);
                    // A touch on a saved note switches the host to that note, and a touch that
                    // would straddle one changes nothing; both return true before any handle is
                    // chosen.
                    if (selectNoteAt(x, y)) {
                        return true;
                    }
                    if (isInNote(x, y)) {
                        return true;
                    }
                    // An invalid offset keeps the previous side. At or before the start, or on the
                    // start knob, the start moves; at or past the end, the end moves. Strictly
                    // inside, the nearer end moves and a tie goes to the end. Example with note
                    // [100,200): 130 picks -1, 150 and 160 pick 1, 250 picks 1, 80 picks -1.
                    if (evtOffset != -1L) {
                        if (evtOffset > currentNote.getStartTime() && !this.startHandleHit) {
                            if (evtOffset < currentNote.getEndTime()) {
                                if (evtOffset > currentNote.getStartTime() && evtOffset < currentNote.getEndTime()) {
                                    if (Math.abs(evtOffset - currentNote.getStartTime())
                                            < Math.abs(evtOffset - currentNote.getEndTime())) {
                                        handleSide = -1;
                                    } else {
                                        handleSide = 1;
                                    }
                                }
                            } else {
                                handleSide = 1;
                            }
                        } else {
                            handleSide = -1;
                        }
                    }
                    // When the touch falls in both knob boxes, the nearer snapped x wins. On an
                    // exact tie the start is taken below half the content height and the end above
                    // it: with content height 1000, y 700 gives -1 and y 300 gives 1. Hitting only
                    // the end knob keeps the offset-based choice.
                    if (this.startHandleHit && endHandleHit) {
                        float startBaseX = snapXToChar(startX, startY);
                        float endBaseX = snapXToCharEnd(endX, endY);
                        float distToStart = Math.abs(x - startBaseX);
                        float distToEnd = Math.abs(x - endBaseX);
                        if (distToStart < distToEnd) {
                            handleSide = -1;
                        } else if (!(distToStart > distToEnd) && y > maxHeight / 2) {
                            handleSide = -1;
                        } else {
                            handleSide = 1;
                        }
                    } else if (this.startHandleHit) {
                        handleSide = -1;
                    }
                    // a taken handle carries its end, the middle of that character on its row, from where the finger took it (onTouchMove)
                    float endsX = handleSide == -1 ? startX : endX, endsY = handleSide == -1 ? startY : endY;
                    // Example: the carried end character spans x 200 to 230 and the finger is at x
                    // 240, so grabX is 215 - 240 = -25. grabY likewise points from the finger to
                    // the middle of that row, taken as the row top plus half the line spacing.
                    grabX = (snapXToChar(endsX, endsY) + snapXToCharEnd(endsX, endsY)) / 2 - msg.getX();
                    grabY = getTopPadding() + lineTopAt(endsY) + host.getLineSpacing() / 2 - msg.getY();
                } else {
                    evtOffset = -1L;
                }
                // The magnifier is centred on the stored x of the end being moved, or on the
                // finger when no side is chosen.
                int zoomOffsetX = (int) msg.getX();
                switch (handleSide) {
                    case -1:
                        zoomOffsetX = (int) startX;
                        break;
                    case 1:
                        zoomOffsetX = (int) endX;
                        break;
                    default:
                        break;
                }
                View anchor = host.getAnchorView();
                // The magnifier is prepared only for a valid offset that is on neither end of the
                // note, and not when the chosen side is already past the other end.
                if (evtOffset != -1L && evtOffset != currentNote.getStartTime()
                        && evtOffset != currentNote.getEndTime()) {
                    boolean shouldShow = !(handleSide == -1
                            && (evtOffset > currentNote.getEndTime() || evtOffset == currentNote.getStartTime()));
                    if (handleSide == 1
                            && (evtOffset < currentNote.getStartTime() || evtOffset == currentNote.getEndTime())) {
                        shouldShow = false;
                    }
                    if (shouldShow) {
                        // The down frame sits above the finger by default and flips below when it
                        // would start above the view. Example: finger y 150, frame height 200 and
                        // magnifierAbove 100 give -150, so the popup top becomes 150 plus
                        // magnifierBelow and the up frame is used.
                        zoomBitmap = magnifierDownBitmap().getBitmap();
                        zoomView.setZoomBitmap(zoomBitmap);
                        this.magnifierDown = true;
                        int lineTop = (int) lineTopAt(handleSide == -1 ? startY : endY);
                        int cropTop = getTopPadding() + lineTop;
                        int popupY = (int) (msg.getY() - zoomBitmap.getHeight() - magnifierAbove);
                        if (popupY < 0) {
                            popupY = (int) (msg.getY() + magnifierBelow);
                            zoomBitmap = magnifierUpBitmap().getBitmap();
                            zoomView.setZoomBitmap(zoomBitmap);
                            this.magnifierDown = false;
                        }
                        zoomView.setMagnifierDown(this.magnifierDown);
                        // Centres the popup horizontally on zoomOffsetX; the later update call
                        // adds the anchor's left and top.
                        popupOffset.set(zoomOffsetX - zoomBitmap.getWidth() / 2, popupY);
                        ((View) anchor.getParent()).setDrawingCacheEnabled(true);
                        ((View) anchor.getParent()).buildDrawingCache(true);
                        // The crop comes from the parent's drawing cache. If getDrawingCache
                        // returns null, the 32-bit cache is switched off and the build retried
                        // once.
                        Bitmap anchorCache = ((View) anchor.getParent()).getDrawingCache(true);
                        if (anchorCache == null) {
                            disable32BitDrawingCache();
                            ((View) anchor.getParent()).buildDrawingCache(true);
                            anchorCache = ((View) anchor.getParent()).getDrawingCache(true);
                        }
                        // Crop height is the getPageWidth value plus twice the padding. The scale
                        // is the frame height less 25 dp over that height, and crop width is the
                        // frame width less 10 dp divided by the scale. Example with a 300x200
                        // frame, 25 dp as 50 px, 10 dp as 20 px, getPageWidth 40 and padding 10:
                        // height 60, scale 2.5, width 112.
                        if (anchorCache != null) {
                            int colStart = host.getLeftOffset();
                            int colWidth = host.getPageWidth();
                            int pad = host.getPaddingTop();
                            int cropY = (cropTop < 0 ? 0 : cropTop) - pad / 2;
                            int cropHeight = colWidth + pad * 2;
                            float zoomScale = (float) (zoomBitmap.getHeight() - AppUtils.dpToPxRound(25.0F)) / cropHeight;
                            int cropWidth = (int) ((zoomBitmap.getWidth() - AppUtils.dpToPxRound(10.0F)) / zoomScale);
                            // The crop's left edge is aligned to a column step of getPageWidth
                            // plus the left offset. It starts at the column under zoomOffsetX (one
                            // earlier for the start side), moved back by half the visible columns
                            // less one. Example with step 48, marginTop 20 and zoomOffsetX 500:
                            // column 10, so the end side starts at 500 and the start side at 452.
                            int visibleCols = cropWidth / (colWidth + colStart);
                            int zoomCol = (zoomOffsetX - ReadMargins.marginTop) / (colWidth + colStart);
                            int cropX = (handleSide == -1 ? zoomCol - 1 : zoomCol) * (colWidth + colStart)
                                    + ReadMargins.marginTop - (visibleCols - 1) / 2 * (colStart + colWidth);
                            if (cropX < 0) {
                                cropX = 0;
                            }
                            // Stepping left one pixel at a time leaves cropX at the cache width
                            // minus the crop width, keeping the crop's right edge inside the
                            // cache.
                            if (cropX + cropWidth > anchorCache.getWidth()) {
                                for (; cropX + cropWidth > anchorCache.getWidth(); cropX--) {}
                            }
                            // The bottom is pulled inside the cache, and a negative cropY is
                            // passed on as 0.
                            if (cropY + cropHeight > anchorCache.getHeight()) {
                                cropY = anchorCache.getHeight() - cropHeight;
                            }
                            contentBitmap = Bitmap.createBitmap(anchorCache, cropX, cropY < 0 ? 0 : cropY,
                                    cropWidth, cropHeight);
                            scaleMatrix.reset();
                            scaleMatrix.postScale(zoomScale, zoomScale);
                            // Scaling by zoomScale fills the frame less its margins: in the
                            // example above, 112x60 becomes 280x150 for the 300x200 frame.
                            contentBitmap = Bitmap.createBitmap(contentBitmap, 0, 0, cropWidth, cropHeight,
                                    scaleMatrix, true);
                            zoomView.setContentBitmap(contentBitmap);
                        }
                    }
                }
            } else {
                evtOffset = -1L;
            }
            // For a valid offset the show task is handed to the host and then posted on the anchor
            // view with a 200 ms delay, and a popup already showing is redrawn.
            if (evtOffset != -1L) {
                if (action == 0) {
                    host.postDelayedTask(this.showMagnifierTask);
                    host.getAnchorView().postDelayed(this.showMagnifierTask, 200L);
                } else {
                    if (magnifierShowPending && !magnifierPopup.isShowing()) {
                        this.showMagnifierTask.run();
                    }
                    magnifierPopup.update(host.getAnchorView().getLeft() + popupOffset.x,
                            host.getAnchorView().getTop() + popupOffset.y, -1, -1);
                }
                if (magnifierPopup.isShowing()) {
                    zoomView.invalidate();
                }
            }
        } catch (Exception ex) {
            Logger.debug(ex);
        }
        // Lifting the finger forgets the chosen side and hides the magnifier; magnifierPopup must
        // already exist here, as created by onLongPress.
        if (action == 1) {
            handleSide = 0;
            host.postDelayedTask(this.showMagnifierTask);
            magnifierShowPending = false;
            magnifierPopup.dismiss();
        }
        return false;
    }

    /**
     * Starts a selection at a long-pressed point while the panel is not enabled. The pressed
     * character becomes the selected note's range, the magnifier popup is created or reset and
     * placed, and a MagnifierTimerTask is scheduled for 500 ms later. Nothing happens when the
     * panel is enabled or no offset lies under the point.
     */
    protected final void onLongPress(MotionEvent event) {
        float longPressY = event.getY();
        float longPressX = event.getX();
        event.getX();
        // The start is read as the character under the point and the end one index further along
        // the row. If both give the same offset, the end is read one more index along. Example:
        // start 57 and a first end reading of 57 lead to a second reading, say 58, giving [57,58).
        long noteStart = offsetAt(longPressX, longPressY, longPressY);
        event.getX();
        long noteEnd = offsetAtPoint(event.getX(), longPressY, false);
        if (noteEnd == noteStart) {
            event.getX();
            noteEnd = offsetAtPoint(event.getX(), longPressY, true);
        }
        if (!this.enabled && noteStart != -1L) {
            NoteEditRecord currentNote = ApplicationInit.getSelectedFavorite();
            if (currentNote == null) {
                currentNote = new NoteEditRecord();
            }
            // Only a valid, non-empty range is written. Otherwise a reused note keeps its old
            // range, a new one keeps NoteEditRecord's defaults, and the pressed offsets stay as
            // they were.
            if (noteEnd != -1L && noteStart != -1L && noteStart < noteEnd) {
                currentNote.setStartTime(noteStart);
                currentNote.setEndTime(noteEnd);
                pressedStart = noteStart;
                pressedEnd = noteEnd;
            }
            // The note takes the current note colour and is published as the selected favorite
            // even when its range was not set.
            currentNote.setKind(this.settings.getNoteColor());
            ApplicationInit.setSelectedFavorite(currentNote);
            zoomBitmap = magnifierDownBitmap().getBitmap();
            // The popup and its view are built once, sized to the down frame's bitmap, and reused
            // by later long presses until release.
            if (this.zoomView == null) {
                this.zoomView = new ZoomView(this.host.getContext());
                this.zoomView.setZoomBitmap(this.zoomBitmap);
                this.magnifierPopup = new PopupWindow(this.zoomView,
                        this.zoomBitmap.getWidth(),
                        this.zoomBitmap.getHeight());
                this.magnifierPopup.setAnimationStyle(R.style.PopupAnimation);
                this.popupOffset = new Point(0, 0);
            }
            this.zoomView.setZoomBitmap(this.zoomBitmap);
            // The previous crop is cleared so an old magnifier image is not shown before a move
            // builds a new one.
            this.zoomView.setContentBitmap(null);
            this.magnifierDown = true;
            // Same above-or-below placement as in onMagnifierTouch, centred on the pressed x.
            int popupY = (int) (event.getY() - this.zoomBitmap.getHeight() - magnifierAbove);
            if (popupY < 0) {
                popupY = (int) (event.getY() + magnifierBelow);
                this.zoomBitmap = magnifierUpBitmap().getBitmap();
                this.zoomView.setZoomBitmap(this.zoomBitmap);
                this.magnifierDown = false;
            }
            this.zoomView.setMagnifierDown(this.magnifierDown);
            popupOffset.set((int) event.getX() - this.zoomBitmap.getWidth() / 2, popupY);
            // onTouchMove reads this event's coordinates to pin the pressed end when the drag
            // crosses the pressed character.
            this.lastEvent = event;
            // A pending timer from an earlier press is cancelled before a new one replaces it, so
            // at most one timer from this method is pending.
            if (this.longPressTimer != null)
                this.longPressTimer.cancel();
            this.longPressTimer = new Timer();

            TextPage.loadNoteBitmaps(this.host.getPaint());
            this.longPressTimer.schedule(new MagnifierTimerTask(this), 500L);

            // Tells the host the magnifier is on; cancelLongPress reports the matching off.
            host.onMagnifierToggled(true);
        }
    }

    /**
     * Lets the host move the stored end row without touching endX.
     */
    public final void setEndY(float endY) {
        this.endY = endY;
    }

    /**
     * Moves the selected note's start or end to follow a drag. The finger point is adjusted by the
     * grab offset, clamped, mapped to an offset, checked against saved notes and the other end,
     * and written to the stored coordinates. The offsets are then recomputed from those
     * coordinates and written to the note unless they overlap a saved note, and the magnifier is
     * re-cropped and moved. Always returns true.
     */
    protected final boolean onTouchMove(MotionEvent msg) {
        // the end of a taken handle moves as far as the finger (the knob stands off its row by a knob, or on it at the foot)
        boolean carried = this.startHandleHit || endHandleHit;
        float x = msg.getX() + (carried ? grabX : 0);
        float y = msg.getY() + (carried ? grabY : 0);
        // Same clamp as in onMagnifierTouch, applied after the grab offset so a carried end cannot
        // leave the content band.
        if (y < getTopPadding()) {
            y = getTopPadding();
        }
        int maxHeight = host.getContentHeight();
        if (y > getTopPadding() + maxHeight) {
            y = getTopPadding() + maxHeight;
        }
        // paged, no row stands below the window's last page (the book's last): a point there reads that page's last row
        float windowFoot = getTopPadding() + host.getScrollOffset() - host.getLineSpacing()
                + PageWindow.getInstance().sumHeightBefore(PageWindow.getInstance().getPageCount());
        if (settings.getReadMode() == 0 && y > windowFoot) {
            y = windowFoot;
        }
        // A point on a saved note, or one that would make the range straddle one, moves nothing,
        // yet the event still counts as handled.
        if (!selectNoteAt(x, y) && !isInNote(x, y)) {
            long offset;
            long under = offsetAt(x, y, y);
            NoteEditRecord pressed = ApplicationInit.getSelectedFavorite();
            // A long press's drag (no handle taken yet) moves the selection's end past the pressed character and its
            // start before it; the pressed character stays the other end, wherever the finger passed
            if (!enabled && pressed != null) {
                // Example with the pressed character [57,58): an offset of 60 gives 1, 50 gives
                // -1, and 57 keeps the current side.
                handleSide = under >= pressedEnd ? 1 : under < pressedStart ? -1 : handleSide;
                // Moving the end pins the start back at the long-press point and offset; moving
                // the start pins the end the same way.
                if (handleSide == 1) {
                    startX = lastEvent.getX();
                    startY = lastEvent.getY();
                    pressed.setStartTime(pressedStart);
                } else if (handleSide == -1) {
                    endX = lastEvent.getX();
                    endY = lastEvent.getY();
                    pressed.setEndTime(pressedEnd);
                }
            }
            // The start reads the character under the point, while the end reads one index
            // further, so the end lies just after the character it touches.
            switch (handleSide) {
                case -1:
                    offset = offsetAt(x, y, y);
                    break;
                case 1:
                    offset = offsetAtPoint(x, y, false);
                    break;
                default:
                    offset = offsetAtPoint(x, y, false);
                    break;
            }
            // Dragging into another saved note is not allowed
            boolean insideOther = false;
            if (handleSide == -1) {
                if (ApplicationInit.getFavorites() != null && ApplicationInit.getFavorites().size() > 0) {
                    for (NoteEditRecord note : ApplicationInit.getFavorites()) {
                        if (offset < note.getEndTime() && offset >= note.getStartTime()) {
                            insideOther = true;
                            break;
                        }
                    }
                }
            } else if (ApplicationInit.getFavorites() != null && ApplicationInit.getFavorites().size() > 0) {
                for (NoteEditRecord note : ApplicationInit.getFavorites()) {
                    if (offset > note.getStartTime() && offset <= note.getEndTime()) {
                        insideOther = true;
                        break;
                    }
                }
            }
            if (!insideOther) {
                int leftOffset = host.getLeftOffset();
                NoteEditRecord currentNote = ApplicationInit.getSelectedFavorite();
                if (currentNote != null) {
                    if (offset != -1L) {
                        // The start may move while it stays before the note's end and off both
                        // ends. The move is refused when the point snaps onto the end character's
                        // right edge on the end's row. It is also refused when the character under
                        // the point and the index after it give the same offset.
                        if (offset < currentNote.getEndTime() && handleSide == -1
                                && offset != currentNote.getStartTime() && offset != currentNote.getEndTime()) {
                            boolean sameAsEnd = false;
                            if (settings.getReadMode() == 0) {
                                if (snapXToCharEnd(endX, endY) == snapXToChar(x, y) && lineTopAt(y) == lineTopAt(endY)) {
                                    sameAsEnd = true;
                                }
                            } else if (snapXToCharEnd(endX, endY) + PageTurnHelper.getContentRect().left - leftOffset
                                    == snapXToChar(x, y) + PageTurnHelper.getContentRect().left - leftOffset
                                    && lineTopAt(y) == lineTopAt(endY)) {
                                sameAsEnd = true;
                            }
                            if (offset != offsetAtPoint(x, y, false) && !sameAsEnd) {
                                startX = x;
                                startY = y;
                            }
                        } else if (offset > currentNote.getStartTime() && handleSide == 1
                                && offset != currentNote.getStartTime() && offset != currentNote.getEndTime()) {
                            boolean blocked = false;
                            if (settings.getReadMode() == 0) {
                                float moveEndX = snapXToCharEnd(x, y);
                                float selStartX = snapXToChar(startX, startY);
                                float selStartTop = lineTopAt(startY);
                                float moveTop = lineTopAt(y);
                                if (moveEndX == selStartX && moveTop == selStartTop || moveTop < selStartTop) {
                                    blocked = true;
                                }
                            } else {
                                float moveEndX = snapXToCharEnd(x, y) + PageTurnHelper.getContentRect().left - leftOffset;
                                float selStartX = snapXToChar(startX, startY) + PageTurnHelper.getContentRect().left - leftOffset;
                                float selStartTop = lineTopAt(startY);
                                float moveTop = lineTopAt(y);
                                if (moveEndX == selStartX && moveTop == selStartTop || moveTop < selStartTop) {
                                    blocked = true;
                                }
                            }
                            if (!blocked) {
                                endX = x;
                                endY = y;
                            }
                        } else if (offset > currentNote.getStartTime() && offset < currentNote.getEndTime()) {
                            switch (handleSide) {
                                case -1:
                                    if (offset < currentNote.getEndTime() && offset != currentNote.getEndTime()) {
                                        boolean sameAsEnd = false;
                                        if (settings.getReadMode() == 0) {
                                            if (snapXToCharEnd(endX, endY) == snapXToChar(x, y)
                                                    && lineTopAt(y) == lineTopAt(endY)) {
                                                sameAsEnd = true;
                                            }
                                        } else if (snapXToCharEnd(endX, endY) + PageTurnHelper.getContentRect().left - leftOffset
                                                == snapXToChar(x, y) + PageTurnHelper.getContentRect().left - leftOffset
                                                && lineTopAt(y) == lineTopAt(endY)) {
                                            sameAsEnd = true;
                                        }
                                        if (!sameAsEnd) {
                                            startX = x;
                                            startY = y;
                                        }
                                    }
                                    break;
                                case 1:
                                    if (offset > currentNote.getStartTime() && offset != currentNote.getStartTime()) {
                                        endX = x;
                                        endY = y;
                                    }
                                    break;
                                default:
                                    // With no side chosen, the end nearer in offset moves, as long
                                    // as the ends stay in order by coordinates. Example with note
                                    // [100,200): offset 130 moves the start only if y < endY, or y
                                    // equals endY and x < endX; offset 170 moves the end under the
                                    // mirrored test.
                                    if (Math.abs(offset - currentNote.getStartTime())
                                            < Math.abs(offset - currentNote.getEndTime())) {
                                        if (y < endY || y == endY && x < endX) {
                                            startX = x;
                                            startY = y;
                                        }
                                        break;
                                    }
                                    if (y > startY || y == startY && x > startX) {
                                        endX = x;
                                        endY = y;
                                    }
                                    break;
                            }
                        } else if (offset == currentNote.getEndTime()) {
                            if (handleSide == -1) {
                                boolean blocked = false;
                                if (settings.getReadMode() == 0) {
                                    float selEndX = snapXToCharEnd(endX, endY);
                                    float moveStartX = snapXToChar(x, y);
                                    float selEndTop = lineTopAt(endY);
                                    float moveTop = lineTopAt(y);
                                    if (selEndX == moveStartX && moveTop == selEndTop || moveTop > selEndTop) {
                                        blocked = true;
                                    }
                                } else {
                                    float selEndX = snapXToCharEnd(endX, endY) + PageTurnHelper.getContentRect().left - leftOffset;
                                    float moveStartX = snapXToChar(x, y) + PageTurnHelper.getContentRect().left - leftOffset;
                                    float selEndTop = lineTopAt(endY);
                                    float moveTop = lineTopAt(y);
                                    if (selEndX == moveStartX && moveTop == selEndTop || moveTop > selEndTop) {
                                        blocked = true;
                                    }
                                }
                                if (!blocked) {
                                    startX = x;
                                    startY = y;
                                }
                            } else {
                                boolean blocked = false;
                                if (settings.getReadMode() == 0) {
                                    float moveEndX = snapXToCharEnd(x, y);
                                    float selStartX = snapXToChar(startX, startY);
                                    float selStartTop = lineTopAt(startY);
                                    float moveTop = lineTopAt(y);
                                    if (moveEndX == selStartX && moveTop == selStartTop || moveTop < selStartTop) {
                                        blocked = true;
                                    }
                                } else {
                                    float moveEndX = snapXToCharEnd(x, y) + PageTurnHelper.getContentRect().left - leftOffset;
                                    float selStartX = snapXToChar(startX, startY) + PageTurnHelper.getContentRect().left - leftOffset;
                                    float selStartTop = lineTopAt(startY);
                                    float moveTop = lineTopAt(y);
                                    if (moveEndX == selStartX && moveTop == selStartTop || moveTop < selStartTop) {
                                        blocked = true;
                                    }
                                }
                                if (!blocked) {
                                    endX = x;
                                    endY = y;
                                }
                            }
                        }
                    }
                } else {
                    currentNote = new NoteEditRecord();
                    endX = x;
                    endY = y;
                }
                // The magnifier is centred on the moved end's snapped x, shifted into screen space
                // in read mode 1, or on the finger when no side is chosen.
                int zoomOffsetX = (int) msg.getX();
                switch (handleSide) {
                    case -1:
                        if (host.isPageTurnVertical()) {
                            zoomOffsetX = (int) snapXToChar(startX, startY);
                            if (settings.getReadMode() == 1) {
                                zoomOffsetX = zoomOffsetX + PageTurnHelper.getContentRect().left - leftOffset;
                            }
                            break;
                        }
                        zoomOffsetX = (int) snapXToChar(startX, startY);
                        if (settings.getReadMode() == 1) {
                            zoomOffsetX = zoomOffsetX + PageTurnHelper.getContentRect().left - leftOffset;
                        }
                        break;
                    case 1: {
                        // For the end side, the centre is capped at the right of the text area,
                        // computed from getViewHeight, the content rect and the right margin.
                        // Example with a cap of 1000: a snapped end at 1020 centres at 1000, and
                        // one at 800 centres at 800.
                        zoomOffsetX = host.getViewHeight() + PageTurnHelper.getContentRect().left - leftOffset
                                - ReadMargins.marginRight;
                        int pivotX;
                        if (host.isPageTurnVertical()) {
                            pivotX = (int) snapXToCharEnd(endX, endY);
                            if (settings.getReadMode() == 1) {
                                pivotX = pivotX + PageTurnHelper.getContentRect().left - leftOffset;
                            }
                            if (pivotX > zoomOffsetX) {
                                break;
                            }
                        } else {
                            pivotX = (int) snapXToCharEnd(endX, endY);
                            if (settings.getReadMode() == 1) {
                                pivotX = pivotX + PageTurnHelper.getContentRect().left - leftOffset;
                            }
                            if (pivotX > zoomOffsetX) {
                                break;
                            }
                        }
                        zoomOffsetX = pivotX;
                        break;
                    }
                    default:
                        break;
                }
                // Same gate as on ACTION_DOWN: no magnifier when the moved side is past the other
                // end or sits on its own end's offset. The popup's y is still updated, so it
                // follows the finger vertically.
                if (offset != -1L) {
                    boolean shouldShowMagnifier = !(handleSide == -1
                            && (offset > currentNote.getEndTime() || offset == currentNote.getStartTime()));
                    if (handleSide == 1
                            && (offset < currentNote.getStartTime() || offset == currentNote.getEndTime())) {
                        shouldShowMagnifier = false;
                    }
                    try {
                        zoomBitmap = magnifierDownBitmap().getBitmap();
                        zoomView.setZoomBitmap(zoomBitmap);
                        this.magnifierDown = true;
                        int lineTop = (int) lineTopAt(handleSide == -1 ? startY : endY);
                        int cropTop = getTopPadding() + lineTop;
                        int popupY = (int) (msg.getY() - zoomBitmap.getHeight() - magnifierAbove);
                        if (popupY < 0) {
                            popupY = (int) (msg.getY() + magnifierBelow);
                            zoomBitmap = magnifierUpBitmap().getBitmap();
                            zoomView.setZoomBitmap(zoomBitmap);
                            this.magnifierDown = false;
                        }
                        zoomView.setMagnifierDown(this.magnifierDown);
                        if (shouldShowMagnifier) {
                            popupOffset.set(zoomOffsetX - zoomBitmap.getWidth() / 2, popupY);
                        } else {
                            popupOffset.set(popupOffset.x, popupY);
                        }
                        if (shouldShowMagnifier) {
                            // Offsets are recomputed from the stored coordinates rather than the
                            // finger, so a refused move recomputes the old ends. Passing endY as
                            // the bottom point makes read mode 1 return -1 when the end row lies
                            // past the page's last row. The end is read one index further when it
                            // equals the start, keeping the first reading if that gives -1.
                            long newStart = offsetAt(startX, startY, endY);
                            long endCandidate = offsetAtPoint(endX, endY, false);
                            long newEnd;
                            if (newStart != endCandidate || (newEnd = offsetAtPoint(endX, endY, true)) == -1L) {
                                newEnd = endCandidate;
                            }
                            boolean overlapsExisting = false;
                            // && binds tighter than ||: the new range overlaps a saved note when
                            // it covers a non-empty note, starts inside [start, end) or ends
                            // inside (start, end]. Example with note [100,150): [90,160],
                            // [120,170] and [80,130] overlap, but [150,170] does not. An empty
                            // note [100,100) fails all three tests. On overlap the method returns
                            // without touching the note.
                            if (ApplicationInit.getFavorites() != null && ApplicationInit.getFavorites().size() > 0) {
                                for (NoteEditRecord note : ApplicationInit.getFavorites()) {
                                    if (note.getStartTime() != note.getEndTime()
                                            && newStart <= note.getStartTime() && newEnd >= note.getEndTime()
                                            || newStart >= note.getStartTime() && newStart < note.getEndTime()
                                            || newEnd > note.getStartTime() && newEnd <= note.getEndTime()) {
                                        overlapsExisting = true;
                                        break;
                                    }
                                }
                            }
                            if (overlapsExisting) {
                                return true;
                            }
                            // Only the moved side is written, and only while start stays below
                            // end.
                            if (handleSide == -1 && newStart != -1L && newStart < currentNote.getEndTime()) {
                                currentNote.setStartTime(newStart);
                            }
                            if (handleSide == 1 && newEnd != -1L && newEnd > currentNote.getStartTime()) {
                                currentNote.setEndTime(newEnd);
                            }
                            currentNote.setKind(settings.getNoteColor());
                            ApplicationInit.setSelectedFavorite(currentNote);
                            host.onSelectionChanged();
                            // Same crop as on ACTION_DOWN, with two differences. The visible
                            // column count is reduced by one before halving, and read mode 1
                            // shifts cropX right by the content rect's left after the left clamp.
                            // Example: 5 visible columns become 4, so the crop starts two column
                            // steps left of the aligned column.
                            View anchor = host.getAnchorView();
                            ((View) anchor.getParent()).setDrawingCacheEnabled(true);
                            ((View) anchor.getParent()).buildDrawingCache(true);
                            Bitmap anchorCache = ((View) anchor.getParent()).getDrawingCache(true);
                            if (anchorCache == null) {
                                disable32BitDrawingCache();
                                ((View) anchor.getParent()).buildDrawingCache(true);
                                anchorCache = ((View) anchor.getParent()).getDrawingCache(true);
                            }
                            if (anchorCache != null) {
                                int colWidth = host.getPageWidth();
                                int pad = host.getPaddingTop();
                                int cropY = (cropTop < 0 ? 0 : cropTop) - pad / 2;
                                int cropHeight = colWidth + pad * 2;
                                float zoomScale = (float) (zoomBitmap.getHeight() - AppUtils.dpToPxRound(25.0F)) / cropHeight;
                                int cropWidth = (int) ((zoomBitmap.getWidth() - AppUtils.dpToPxRound(10.0F)) / zoomScale);
                                int visibleCols = cropWidth / (colWidth + leftOffset);
                                int zoomCol = (zoomOffsetX - ReadMargins.marginTop) / (colWidth + leftOffset);
                                int colX = (handleSide == -1 ? zoomCol - 1 : zoomCol) * (colWidth + leftOffset)
                                        + ReadMargins.marginTop;
                                visibleCols--;
                                int cropX = colX - (colWidth + leftOffset) * (visibleCols / 2);
                                if (cropX < 0) {
                                    cropX = 0;
                                }
                                if (settings.getReadMode() == 1) {
                                    cropX += PageTurnHelper.getContentRect().left;
                                }
                                if (cropX + cropWidth > anchorCache.getWidth()) {
                                    for (; cropX + cropWidth > anchorCache.getWidth(); cropX--) {}
                                }
                                if (cropY + cropHeight > anchorCache.getHeight()) {
                                    cropY = anchorCache.getHeight() - cropHeight;
                                }
                                contentBitmap = Bitmap.createBitmap(anchorCache, cropX, cropY < 0 ? 0 : cropY,
                                        cropWidth, cropHeight);
                                scaleMatrix.reset();
                                scaleMatrix.postScale(zoomScale, zoomScale);
                                contentBitmap = Bitmap.createBitmap(contentBitmap, 0, 0, cropWidth, cropHeight,
                                        scaleMatrix, true);
                                zoomView.setContentBitmap(contentBitmap);
                            }
                        }
                        // If a show is pending but the popup is still hidden, the show task runs
                        // now so the popup appears with the first move.
                        if (magnifierShowPending && !magnifierPopup.isShowing()) {
                            this.showMagnifierTask.run();
                        }
                        magnifierPopup.update(host.getAnchorView().getLeft() + popupOffset.x,
                                host.getAnchorView().getTop() + popupOffset.y, -1, -1);
                        if (magnifierPopup.isShowing()) {
                            zoomView.invalidate();
                        }
                        return true;
                    } catch (Exception ex) {
                        Logger.debug(ex);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Paints one translucent rectangle per text row, from the start row to the end row, then
     * places the note markers from the drawn rectangles. For each row it looks up where the row's
     * text ends and whether it ends a paragraph. The first row starts at the snapped start x,
     * later rows at their own start or the left margin, and the last row stops at the snapped end
     * x.
     */
    protected final void drawHighlights(Canvas canvas) {
        float lineLeft = snapXToChar(startX, startY);
        float firstLineTop = lineTopAt(startY);
        float lastLineRight = snapXToCharEnd(endX, endY);
        float lastLineTop = lineTopAt(endY);
        // A new paint is made per call, in the theme colour at the note colour's index, with alpha
        // 150 of 255.
        Paint paint = new Paint();
        paint.setColor(ApplicationInit.getThemeColors()[this.settings.getNoteColor()]);
        paint.setAlpha(150);
        Paint.FontMetrics fontMetrics = host.getPaint().getFontMetrics();
        // Half of the font's height beyond the getPageWidth value shifts each rectangle down; a 60
        // px font box with getPageWidth 40 gives 10.
        float textVSpace = (fontMetrics.bottom - fontMetrics.top - host.getPageWidth()) / 2.0F;
        // Row rectangle height is getPageWidth plus half the padding, halved in integer arithmetic
        // first, so padding 15 adds 7.
        float lineHeight = host.getPageWidth() + host.getPaddingTop() / 2;
        host.getViewHeight();
        int rightMargin = ReadMargins.marginRight;
        ArrayList<RectF> rectList = new ArrayList<>();
        PageInfo pageInfo;
        // Rows advance by the line spacing, or by the page info's progress when the previous row
        // fell on a highlighted page.
        for (float lineTop = firstLineTop; lineTop <= lastLineTop;
                lineTop += pageInfo != null && pageInfo.highlighted ? pageInfo.progress : host.getLineSpacing()) {
            float rowY = getTopPadding() + lineTop;
            CircularDeque<PageLayout> pages = host.getPageList();
            float lineEndX;
            // Row end x is 0 without layouts. In read mode 0 the page is found from the scroll
            // offset and row top, falling back to the previous page when the found one has no
            // lines, and -1 results when no page is found. Read mode 1 uses the page at relative
            // index 2. Both modes clamp the row index into the page's lines.
            if (pages == null) {
                lineEndX = 0.0F;
            } else if (this.settings.getReadMode() == 0) {
                float scroll = host.getScrollOffset();
                float pos = scroll <= 0.0F ? scroll - lineTopAt(rowY) : lineTopAt(rowY) + scroll;
                PageLocation location = host.getPagePosition(pos, false);
                PageLayout page = pages.getRelative(location.pageIndex);
                if (location.pageIndex <= pages.size() && page != null) {
                    if (page.getLines().size() == 0 && location.pageIndex != 0) {
                        page = pages.getRelative(location.pageIndex - 1);
                    }
                    PageLayout.Position position = page.findPosition(location.yOffset,
                            this.settings.getParagraphSpacing(), host.getLineSpacing());
                    int lineIndex = position.lineIndex;
                    if (lineIndex < 0) {
                        lineIndex = 0;
                    }
                    if (lineIndex >= page.getLines().size()) {
                        lineIndex = page.getLines().size() - 1;
                    }
                    lineEndX = page.getLines().get(lineIndex).getLineEndX(position.charIndex);
                } else {
                    lineEndX = -1.0F;
                }
            } else {
                float pos = rowY - getTopPadding();
                PageLayout page = pages.getRelative(2);
                PageLayout.Position position = page.findPosition(pos, this.settings.getParagraphSpacing(),
                        host.getLineSpacing());
                int lineIndex = position.lineIndex;
                if (lineIndex < 0) {
                    lineIndex = 0;
                }
                if (lineIndex >= page.getLines().size()) {
                    lineIndex = page.getLines().size() - 1;
                }
                lineEndX = page.getLines().get(lineIndex).getLineEndX(position.charIndex);
            }
            // Same page and row lookup, this time asking whether the row ends a paragraph; no page
            // means no paragraph end.
            float paragraphRowY = getTopPadding() + lineTop;
            CircularDeque<PageLayout> paragraphPages = host.getPageList();
            boolean paragraphEnd;
            if (paragraphPages == null) {
                paragraphEnd = false;
            } else if (this.settings.getReadMode() == 0) {
                float scroll = host.getScrollOffset();
                float pos = scroll <= 0.0F ? scroll - lineTopAt(paragraphRowY) : lineTopAt(paragraphRowY) + scroll;
                PageLocation location = host.getPagePosition(pos, false);
                PageLayout page = paragraphPages.getRelative(location.pageIndex);
                if (location.pageIndex <= paragraphPages.size() && page != null) {
                    if (page.getLines().size() == 0 && location.pageIndex != 0) {
                        page = paragraphPages.getRelative(location.pageIndex - 1);
                    }
                    PageLayout.Position position = page.findPosition(location.yOffset,
                            this.settings.getParagraphSpacing(), host.getLineSpacing());
                    int lineIndex = position.lineIndex;
                    if (lineIndex < 0) {
                        lineIndex = 0;
                    }
                    if (lineIndex >= page.getLines().size()) {
                        lineIndex = page.getLines().size() - 1;
                    }
                    paragraphEnd = page.getLines().get(lineIndex).isParagraphEnd(position.charIndex);
                } else {
                    paragraphEnd = false;
                }
            } else {
                float pos = paragraphRowY - getTopPadding();
                PageLayout page = paragraphPages.getRelative(2);
                PageLayout.Position position = page.findPosition(pos, this.settings.getParagraphSpacing(),
                        host.getLineSpacing());
                int lineIndex = position.lineIndex;
                if (lineIndex < 0) {
                    lineIndex = 0;
                }
                if (lineIndex >= page.getLines().size()) {
                    lineIndex = page.getLines().size() - 1;
                }
                paragraphEnd = page.getLines().get(lineIndex).isParagraphEnd(position.charIndex);
            }
            float probeY = getTopPadding() + lineTop;
            float scrollOffset = host.getScrollOffset();
            if (scrollOffset <= 0.0F) {
                lineTopAt(probeY);
            } else {
                lineTopAt(probeY);
            }
            // Only rows after the first take their own start x; the first row starts at the
            // snapped start of the selection.
            float lineStartX = 0.0F;
            if (lineTop > firstLineTop) {
                float startRowY = getTopPadding() + lineTop;
                CircularDeque<PageLayout> startPages = host.getPageList();
                if (startPages == null) {
                    lineStartX = 0.0F;
                } else if (this.settings.getReadMode() == 0) {
                    float scroll = host.getScrollOffset();
                    float pos = scroll <= 0.0F ? scroll - lineTopAt(startRowY) : lineTopAt(startRowY) + scroll;
                    PageLocation location = host.getPagePosition(pos, false);
                    PageLayout page = startPages.getRelative(location.pageIndex);
                    if (location.pageIndex <= startPages.size() && page != null) {
                        if (page.getLines().size() == 0 && location.pageIndex != 0) {
                            page = startPages.getRelative(location.pageIndex - 1);
                        }
                        PageLayout.Position position = page.findPosition(location.yOffset,
                                this.settings.getParagraphSpacing(), host.getLineSpacing());
                        lineStartX = page.getLines().get(position.lineIndex).getLineStartX(position.charIndex);
                    } else {
                        lineStartX = -1.0F;
                    }
                } else {
                    float pos = startRowY - getTopPadding();
                    PageLayout page = startPages.getRelative(2);
                    PageLayout.Position position = page.findPosition(pos, this.settings.getParagraphSpacing(),
                            host.getLineSpacing());
                    lineStartX = page.getLines().get(position.lineIndex).getLineStartX(position.charIndex);
                }
            }
            // A row with a known end extends getPageWidth past it; otherwise it runs to the right
            // margin of the text area. Example: end x 600 and getPageWidth 40 give 640.
            float right = lineEndX > 0.0F ? lineEndX + host.getPageWidth()
                    : host.getViewHeight() - host.getLeftOffset() - ReadMargins.marginRight;
            // A row is the last one when its top, plus paragraph spacing at a paragraph end, plus
            // one line spacing passes the end row's top; it then stops at the snapped end x.
            // Example with spacing 50 and end row top 500: the row at 500 is last, and the row at
            // 450 is last only if it ends a paragraph with spacing above 0.
            if ((paragraphEnd ? this.settings.getParagraphSpacing() + lineTop : lineTop) + host.getLineSpacing()
                    > lastLineTop) {
                right = lastLineRight;
            }
            int viewHeight = host.getViewHeight();
            int contentHeight = host.getContentHeight();
            // A right edge that equals the text area's right once the left offset is added is
            // moved to that edge.
            if (host.getLeftOffset() + right == viewHeight - ReadMargins.marginRight) {
                right = viewHeight - ReadMargins.marginRight;
            }
            float rectTop = lineTop + getTopPadding();
            // Rows on a highlighted page take the page info's progress as height, and others the
            // fixed row height; the result is then clamped to the content band.
            pageInfo = host.getPageAt(scrollOffset - rectTop);
            float rectBottom = rectTop + (pageInfo != null && pageInfo.highlighted ? pageInfo.progress : lineHeight);
            if (rectTop < getTopPadding()) {
                rectTop = getTopPadding();
            }
            if (rectBottom > getTopPadding() + contentHeight) {
                rectBottom = getTopPadding() + contentHeight;
            }
            RectF lineRect;
            // Rows on a highlighted page, or wholly outside the content band, get no rectangle;
            // the rest are drawn and kept for the markers.
            if (pageInfo != null && pageInfo.highlighted || !(rectBottom >= getTopPadding())
                    || !(rectTop <= contentHeight + getTopPadding())) {
                lineRect = null;
            } else if (lineStartX > 0.0F) {
                lineRect = new RectF(lineStartX, rectTop + textVSpace, right, rectBottom + textVSpace);
                canvas.drawRect(lineStartX, rectTop + textVSpace, right, rectBottom + textVSpace, paint);
            } else {
                lineRect = new RectF(lineLeft, rectTop + textVSpace, right, rectBottom + textVSpace);
                canvas.drawRect(lineLeft, rectTop + textVSpace, right, rectBottom + textVSpace, paint);
            }
            if (lineRect != null) {
                rectList.add(lineRect);
            }
            // After the first row, rows without their own start begin at marginTop, less the left
            // offset when marginTop is larger.
            float leftMargin = ReadMargins.marginTop;
            lineLeft = leftMargin > host.getLeftOffset() ? leftMargin - host.getLeftOffset() : leftMargin;
            // A paragraph end or a highlighted page adds paragraph spacing before the next step.
            if (paragraphEnd || pageInfo != null && pageInfo.highlighted) {
                lineTop += this.settings.getParagraphSpacing();
            }
        }
        // Markers are placed only when at least one rectangle was drawn.
        if (rectList.size() > 0) {
            positionNoteMarkers(rectList, canvas);
        }
    }

    /**
     * Highlights the selected note on the page at relative index 2 using the layout's own
     * rectangles. The note range is clipped to the page's first and last offsets and turned into
     * rect indexes with findRectIndex and opMode. The rectangles are shifted by the content rect
     * into screen space before drawing, and the markers follow. A selected note must exist.
     */
    protected final void drawNoteHighlight(Canvas canvas, int opMode) {
        int endIndex = 0;
        PageLayout page = host.getPageList().getRelative(2);
        NoteEditRecord currentNote = ApplicationInit.getSelectedFavorite();
        long pageStart = page.getFirstOffset();
        long pageEnd = page.getLastOffset();
        ArrayList<RectF> rectList;
        // Example: page [1000,1500] and note [900,1200] give local indexes from 0 to 200; a note
        // ending at or before the page start draws nothing.
        if (currentNote.getStartTime() < pageEnd && currentNote.getEndTime() > pageStart) {
            long from = currentNote.getStartTime() < pageStart ? pageStart : currentNote.getStartTime();
            if (currentNote.getEndTime() <= pageEnd) {
                pageEnd = currentNote.getEndTime();
            }
            int startIndex = page != null ? page.findRectIndex((int) (from - pageStart), opMode) : 0;
            if (page != null) {
                endIndex = page.findRectIndex((int) (pageEnd - pageStart), opMode);
            }
            if (page != null) {
                rectList = page.getHighlightRects(startIndex, endIndex);
            } else {
                rectList = null;
            }
        } else {
            rectList = null;
        }
        if (rectList != null && rectList.size() != 0) {
            Paint paint = new Paint();
            paint.setColor(ApplicationInit.getThemeColors()[settings.getNoteColor()]);
            paint.setAlpha(150);
            Rect contentRect = PageTurnHelper.getContentRect();
            int left = PageTurnHelper.toScreenX(contentRect.left);
            int top = contentRect.top;
            // Each rect is shifted in place, so positionNoteMarkers receives the same screen
            // coordinates that were drawn.
            for (RectF rect : rectList) {
                rect.left += (float) left;
                rect.right += (float) left;
                rect.top += (float) top;
                rect.bottom += (float) top;
                canvas.drawRect(rect, paint);
            }
            positionNoteMarkers(rectList, canvas);
        }
    }

    /**
     * Returns the x that getPositionAt gives for the character under (x, y); drawHighlights and
     * the hit tests use it as that character's left edge. Without layouts, or when read mode 0
     * finds no page, the input x comes back. Read mode 1 uses the page at relative index 2 and
     * treats a negative row index as row 0.
     */
    private float snapXToChar(float x, float y) {
        int line = 0;
        CircularDeque<PageLayout> pages = host.getPageList();
        if (pages != null) {
            if (settings.getReadMode() == 0) {
                float scroll = host.getScrollOffset();
                float pos = scroll <= 0.0F ? scroll - lineTopAt(y) : scroll + lineTopAt(y);
                PageLocation location = host.getPagePosition(pos, false);
                PageLayout page = pages.getRelative(location.pageIndex);
                if (location.pageIndex <= pages.size() && page != null) {
                    if (page.getLines().size() == 0 && location.pageIndex != 0) {
                        page = pages.getRelative(location.pageIndex - 1);
                    }
                    PageLayout.Position position = page.findPosition(location.yOffset,
                            settings.getParagraphSpacing(), host.getLineSpacing());
                    int lineIndex = position.lineIndex;
                    if (lineIndex < 0) {
                        lineIndex = 0;
                    }
                    if (lineIndex >= page.getLines().size()) {
                        lineIndex = page.getLines().size() - 1;
                    }
                    x = page.getPositionAt(lineIndex, page.getLines().get(lineIndex).getColumn(position.charIndex), x);
                }
            } else {
                float pos = y - getTopPadding();
                PageLayout page = pages.getRelative(2);
                PageLayout.Position position = page.findPosition(pos, settings.getParagraphSpacing(),
                        host.getLineSpacing());
                int lineIndex = position.lineIndex;
                if (lineIndex >= 0) {
                    line = lineIndex;
                }
                if (line >= page.getLines().size()) {
                    line = page.getLines().size() - 1;
                }
                x = page.getPositionAt(line, page.getLines().get(line).getColumn(position.charIndex), x);
            }
        }
        return x;
    }

    /**
     * Moves the begin and end marker views, found in the host's activity, to the first and last
     * rectangle. The begin marker sits 25 dp above the first row, centred on its left edge, and
     * the end marker is centred on the last row's right edge. Both are shown and brought to the
     * front. The host's context must be a TextViewerActivity.
     */
    private void positionNoteMarkers(ArrayList<RectF> rectList, Canvas canvas) {
        if (canvas == null || rectList == null
                || rectList.size() == 0) {
            return;
        }

        FrameLayout.LayoutParams lp;

        ImageView noteStartMarker = (ImageView) ((TextViewerActivity) host.getContext()).findViewById(R.id.note_begin);
        ImageView noteEndMarker = (ImageView) ((TextViewerActivity) host.getContext()).findViewById(R.id.note_end);
        // Both markers are one row plus 25 dp tall: a 40 px row with 25 dp as 50 px gives 90, and
        // a first row at top 300 puts the begin marker at 250.
        int size = (int) (rectList.get(0).height() + AppUtils.dpToPxRound(25.0F));
        if (noteStartMarker != null) {
            lp = (FrameLayout.LayoutParams) noteStartMarker
                    .getLayoutParams();
            lp.height = size;
            lp.topMargin = (int) rectList.get(0).top - AppUtils.dpToPxRound(25.0F);
            lp.leftMargin = (int) rectList.get(0).left -
                    noteStartMarker.getWidth() / 2;

            noteStartMarker.setLayoutParams(lp);
            noteStartMarker.setVisibility(View.VISIBLE);
            noteStartMarker.bringToFront();
        }
        if (noteEndMarker != null) {
            lp = (FrameLayout.LayoutParams) noteEndMarker
                    .getLayoutParams();
            // Example: a parent height of 1200 and a marker height of 90 cap the top margin at
            // 1110, so a last row at 1150 places the marker at 1110.
            lp.height = size;
            // no room below the screen's last row: its knob stands on the row, the view's foot at the screen's
            lp.topMargin = Math.min((int) rectList.get(rectList.size() - 1).top, ((View) noteEndMarker.getParent()).getHeight() - size);

            lp.leftMargin = (int) rectList.get(rectList.size() - 1).right -
                    noteEndMarker.getWidth() / 2;

            noteEndMarker.setLayoutParams(lp);
            noteEndMarker.setVisibility(View.VISIBLE);
            noteEndMarker.bringToFront();
        }
    }

    /**
     * Returns the x that getYAt gives for the character under (x, y), with getPageWidth as the
     * extra argument; drawHighlights and the hit tests use it as that character's right edge.
     * Without layouts, or when read mode 0 finds no page, the input x comes back. Read mode 0 uses
     * the found row index as it is.
     */
    private float snapXToCharEnd(float x, float y) {
        int line = 0;
        CircularDeque<PageLayout> pages = host.getPageList();
        if (pages != null) {
            if (settings.getReadMode() == 0) {
                float scroll = host.getScrollOffset();
                float pos = scroll <= 0.0F ? scroll - lineTopAt(y) : scroll + lineTopAt(y);
                PageLocation location = host.getPagePosition(pos, false);
                PageLayout page = pages.getRelative(location.pageIndex);
                if (location.pageIndex <= pages.size() && page != null) {
                    if (page.getLines().size() == 0 && location.pageIndex != 0) {
                        page = pages.getRelative(location.pageIndex - 1);
                    }
                    PageLayout.Position position = page.findPosition(location.yOffset,
                            settings.getParagraphSpacing(), host.getLineSpacing());
                    int column = page.getLines().get(position.lineIndex).getColumn(position.charIndex);
                    x = page.getYAt(position.lineIndex, column, x, host.getPageWidth());
                }
            } else {
                float pos = y - getTopPadding();
                PageLayout page = pages.getRelative(2);
                PageLayout.Position position = page.findPosition(pos, settings.getParagraphSpacing(),
                        host.getLineSpacing());
                int lineIndex = position.lineIndex;
                if (lineIndex >= 0) {
                    line = lineIndex;
                }
                // Read mode 1 clamps the row into the page's lines, with a negative index taken as
                // row 0.
                int clamped = line >= page.getLines().size() ? page.getLines().size() - 1 : line;
                int column = page.getLines().get(clamped).getColumn(position.charIndex);
                x = page.getYAt(clamped, column, x, host.getPageWidth());
            }
        }
        return x;
    }

    public final float getEndY() {
        return this.endY;
    }

    public final float getStartY() {
        return this.startY;
    }

    /**
     * Returns the top of the row containing y. In read mode 0 this is the scroll offset plus the
     * page's line spacing offset plus the row's own y; in read mode 1 it is within the page at
     * relative index 2. A point on no page, or on a highlighted page, gives 0. A row that would
     * not fit whole is replaced by the nearest row above, stepping y up one pixel at a time.
     */
    public final float lineTopAt(float y) {
        PageInfo pageInfo;
        if (settings.getReadMode() == 0) {
            // Read mode 0 looks the page up by the scroll offset minus y, read mode 1 by y itself.
            pageInfo = host.getPageAt(host.getScrollOffset() - y);
        } else {
            pageInfo = host.getPageAt(y);
        }
        float currentTop;
        if (pageInfo != null && !pageInfo.highlighted) {
            float linePos = y - getTopPadding();
            // the rows reach the content's foot, as offsetAtPoint reads them (a paged page lays its last row below a page height)
            if (linePos > host.getContentHeight()) {
                linePos = host.getContentHeight() - host.getLineSpacing() / 2.0F;
            }
            CircularDeque<PageLayout> pageLayouts = host.getPageList();
            int pageHeight = host.getContentHeight();
            int contentWidth = host.getPageWidth();
            int topPadding = host.getPaddingTop();
            if (settings.getReadMode() == 0) {
                // A page index outside the window, or a page with no lines, gives a row top of 0.
                PageLocation location = host.getPagePosition(host.getScrollOffset() - linePos, false);
                int page = location.pageIndex;
                if (page >= 0 && page < pageLayouts.size() && pageLayouts.getRelative(page) != null) {
                    if (pageLayouts.getRelative(page).getLines().size() == 0) {
                        currentTop = 0.0F;
                    } else {
                        PageLayout.Position position = pageLayouts.getRelative(page).findPosition(location.yOffset,
                                settings.getParagraphSpacing(), host.getLineSpacing());
                        float pageTop = host.getScrollOffset() + host.getLineSpacingAt(page);
                        currentTop = position.y + pageTop;
                        // Step upward until the line fits inside the page
                        while (contentWidth + currentTop > pageHeight) {
                            // Each pass moves up one pixel and asks lineTopAt again; once linePos
                            // drops below 0, the top is pinned at 0.
                            linePos -= 1.0F;
                            if (linePos < 0.0F) {
                                currentTop = 0.0F;
                                continue;
                            }
                            currentTop = lineTopAt(linePos);
                        }
                    }
                } else {
                    currentTop = 0.0F;
                }
            } else {
                PageLayout page = pageLayouts.getRelative(2);
                // In read mode 1, a page whose last row lies below the page height caps y so it
                // cannot pass that row. Example: last row y 1050, getPageWidth 40 and padding 10
                // cap y at 1020.
                if (page.getLastLineY() > pageHeight
                        && linePos > page.getLastLineY() - contentWidth + topPadding) {
                    linePos = page.getLastLineY() - contentWidth + topPadding;
                }
                // Rows here are found with getPageWidth plus padding as the row pitch; the
                // stepping loop adds the page's top offset to the row y only when that offset
                // exceeds getPageWidth.
                currentTop = page.findPosition(linePos, settings.getParagraphSpacing(), contentWidth + topPadding).y;
                while (contentWidth + currentTop > pageHeight) {
                    linePos -= 1.0F;
                    PageLayout.Position position = page.findPosition(linePos, settings.getParagraphSpacing(),
                            contentWidth + topPadding);
                    if (page.getTopOffset() > contentWidth) {
                        float contentTop = page.getTopOffset();
                        currentTop = position.y + contentTop;
                        continue;
                    }
                    currentTop = position.y;
                }
            }
        } else {
            currentTop = 0.0F;
        }
        return currentTop;
    }

    /**
     * Returns the offset just after the character under (x, y), or one index further with nextChar
     * set. Read mode 1 delegates to offsetForLine. Read mode 0 locates the page with isCurrentPage
     * true, steps to the previous page when the found one has no lines, and returns -1 without
     * layouts.
     */
    private long offsetAtPoint(float x, float y, boolean nextChar) {
        long currentOffset;
        if (this.settings.getReadMode() == 1) {
            getTopPadding();
            currentOffset = offsetForLine(x, y - getTopPadding(), nextChar);
        } else {
            CircularDeque<PageLayout> pages = this.host.getPageList();
            if (pages != null && pages.size() != 0) {
                float linePos = y - getTopPadding();
                // the column's rows reach the view's foot, below a page's layout height; the foot itself is below the last one
                float clamped = linePos >= this.host.getContentHeight()
                        ? this.host.getContentHeight() - this.host.getLineSpacing() / 2.0F : linePos;
                // Example: content height 1000 and line spacing 50 turn any y at or below the foot
                // into 975 before the page lookup.
                PageLocation location = this.host.getPagePosition(this.host.getScrollOffset() - clamped, true);
                int page = location.pageIndex;
                if (pages.getRelative(page).getLines().size() == 0) {
                    page--;
                }
                PageLayout.Position position = pages.getRelative(page).findPosition(location.yOffset,
                        this.settings.getParagraphSpacing(), this.host.getLineSpacing());
                // a row that the screen doesn't show whole (the next page's, below a short page; the one the banner cuts)
                // gives way to the row above it, as in lineTopAt
                if (clamped > this.host.getLineSpacing() && this.host.getScrollOffset() + this.host.getLineSpacingAt(page)
                        + position.y + this.host.getPageWidth() > this.host.getContentHeight()) {
                    // Each retry moves the point up by one line spacing, and the clamped > line
                    // spacing guard ends the climb near the top row.
                    return offsetAtPoint(x, getTopPadding() + clamped - this.host.getLineSpacing(), nextChar);
                }
                int line = position.lineIndex;
                int column = pages.getRelative(page).getLines().get(position.lineIndex).getColumn(position.charIndex);
                // charIndexAt + 1 is the index after the touched character; nextChar adds one
                // more.
                int charIndex = pages.getRelative(page).getCharIndexAt(line, column, x) + 1;
                if (nextChar) {
                    charIndex++;
                }
                long found = pages.getRelative(page).getOffsetAt(line, charIndex, true);
                // getOffsetAt can return a value below -1 here; when its absolute value lies
                // within 4 of the host's current offset, that current offset is returned instead.
                // Example: -1203 with a current offset of 1200 gives 1200, while -1210 is returned
                // as it is. A failing getCurrentOffset counts as 0, which skips this.
                if (found < -1L) {
                    try {
                        currentOffset = this.host.getCurrentOffset();
                    } catch (Exception ex) {
                        Logger.debug(ex);
                        currentOffset = 0L;
                    }
                    if (currentOffset > 0L && Math.abs(Math.abs(found) - currentOffset) <= 4L) {
                        return currentOffset;
                    }
                }
                currentOffset = found;
            } else {
                currentOffset = -1L;
            }
        }
        return currentOffset;
    }

    /**
     * The read mode 1 part of offsetAtPoint, with y measured from the top of the page at relative
     * index 2. A point below the page's last row, or no layouts, gives -1. Rows that would
     * overflow the page height are traded for higher ones one pixel at a time. The index after the
     * character, plus one with nextChar, is then turned into an offset with the same near-current
     * fallback.
     */
    private long offsetForLine(float x, float y, boolean nextChar) {
        CircularDeque<PageLayout> pages = host.getPageList();
        long offset;
        if (pages == null) {
            offset = -1L;
        } else {
            PageLayout page = pages.getRelative(2);
            if (page != null) {
                if (y > page.getLastLineY()) {
                    offset = -1L;
                } else {
                    PageLayout.Position position = page.findPosition(y, this.settings.getParagraphSpacing(),
                            host.getPageWidth() + host.getPaddingTop());
                    // The first lookup uses getPageWidth plus padding as pitch and the stepped
                    // lookups use line spacing; the loop ends once the row top plus getPageWidth
                    // fits within getPageHeight.
                    for (int top = (int) position.y; top + host.getPageWidth() > host.getPageHeight();
                            top = (int) position.y) {
                        PageLayout current = pages.getRelative(2);
                        y -= 1.0F;
                        position = current.findPosition(y, this.settings.getParagraphSpacing(), host.getLineSpacing());
                    }
                    int lineIndex = position.lineIndex;
                    if (lineIndex < 0) {
                        lineIndex = 0;
                    }
                    int clamped = lineIndex >= page.getLines().size() ? page.getLines().size() - 1 : lineIndex;
                    int column = page.getLines().get(clamped).getColumn(position.charIndex);
                    int charIndex = page.getCharIndexAt(clamped, column, x) + 1;
                    int target = nextChar ? charIndex + 1 : charIndex;
                    long found = page.getOffsetAt(clamped, target, true);
                    if (found < -1L) {
                        try {
                            offset = host.getCurrentOffset();
                        } catch (Exception ex) {
                            Logger.debug(ex);
                            offset = 0L;
                        }
                        if (offset > 0L && Math.abs(Math.abs(found) - offset) <= 4L) {
                            return offset;
                        }
                    }
                    offset = found;
                }
            } else {
                offset = -1L;
            }
        }
        return offset;
    }

    /**
     * True when moving one end of the selected note to the point would put a saved note between
     * the point and the other end, judged by offsets. False with no selection or no saved notes.
     */
    private boolean isInNote(float x, float y) {
        NoteEditRecord currentNote = ApplicationInit.getSelectedFavorite();
        if (currentNote == null)
            return false;
        long offset = offsetAt(x, y, y);
        long currentStart = currentNote.getStartTime();
        long currentEnd = currentNote.getEndTime();
        if (ApplicationInit.getFavorites() == null
                || ApplicationInit.getFavorites().size() <= 0)
            return false;
        for (NoteEditRecord note : ApplicationInit.getFavorites()) {
            // && binds tighter than ||, giving four cases. First, the point lies before a note's
            // end and the selection starts after it. Second, the point lies after a note's end and
            // the selection ends before its start. Third, the point is at or before a note's start
            // and the selection ends at or after its end. Fourth, the selection starts at or
            // before a note's start and the point is at or after its end. Example: note [100,150),
            // selection [200,210) and point 120 match the first case.
            if (offset < note.getEndTime() && currentStart > note.getEndTime()
                    || offset > note.getEndTime() && currentEnd < note.getStartTime()
                    || offset <= note.getStartTime() && currentEnd >= note.getEndTime()
                    || currentStart <= note.getStartTime() && offset >= note.getEndTime()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the selected favorite and hides both markers.
     */
    public final void clearNote() {
        ApplicationInit.setSelectedFavorite((NoteEditRecord) null);
        hideNoteMarkers();
    }

    /**
     * Looks both marker views up in the host's activity and sets them GONE; a missing view is
     * skipped.
     */
    private void hideNoteMarkers() {
        ImageView noteStartMarker = (ImageView) ((TextViewerActivity) host.getContext()).findViewById(R.id.note_begin);
        ImageView noteEndMarker = (ImageView) ((TextViewerActivity) host.getContext()).findViewById(R.id.note_end);
        if (noteStartMarker != null)
            noteStartMarker.setVisibility(View.GONE);
        if (noteEndMarker != null) {
            noteEndMarker.setVisibility(View.GONE);
        }
    }

    /**
     * Read mode 1 measures from the page itself, so it uses no top padding; otherwise the padding
     * is ReadMargins.marginLeft.
     */
    final int getTopPadding() {
        return this.settings.getReadMode() == 1 ? 0 : ReadMargins.marginLeft;
    }

    /**
     * Returns the offset of the character under (x, y). Read mode 1 uses the page at relative
     * index 2. It returns -1 when y is above the page's top offset, bottomY is below its last row,
     * the character is whitespace, or its x is outside the page; bottomY lets a caller require a
     * second row on the page too. In read mode 0, no layouts give 0 and no page gives -1. Values
     * below -1 come back as their absolute value.
     */
    public final long offsetAt(float x, float y, float bottomY) {
        long currentOffset;
        if (settings.getReadMode() == 1) {
            float lineY = y - getTopPadding();
            float bottom = bottomY - getTopPadding();
            CircularDeque<PageLayout> pages = host.getPageList();
            if (pages != null) {
                PageLayout page = pages.getRelative(2);
                if (page != null && !(lineY < page.getTopOffset()) && !(bottom > page.getLastLineY())) {
                    PageLayout.Position position = page.findPosition(lineY, settings.getParagraphSpacing(),
                            host.getPageWidth() + host.getPaddingTop());
                    int line = position.lineIndex;
                    if (line < 0) {
                        line = 0;
                    }
                    if (line >= page.getLines().size()) {
                        line = page.getLines().size() - 1;
                    }
                    int charIndex = page.getCharIndexAt(line, page.getLines().get(line).getColumn(position.charIndex), x);
                    LinkedList<TextPage> lines = page.getLines();
                    char ch = lines.get(line).getText().charAt(charIndex);
                    boolean visible;
                    // Whitespace characters never map to an offset
                    if (!(ch == '\u00a0' || ch == ' ' || ch == '\t'
                            || ch >= '\u2002' && ch <= '\u200d' || ch == '\u3000' || ch == '\u202f')) {
                        // The character's slot in the page's position array counts the text of the
                        // rows above, less the first row's prefix. Example: row 2, with row 0 of
                        // 30 chars and prefix 2 and row 1 of 28 chars, gives 56, so character 5 is
                        // at slot 61 and its x is entry 122.
                        int index = 0;
                        for (int i = 0; i < line; i++) {
                            int next = index + lines.get(i).getText().length();
                            index = i == 0 ? next - lines.get(0).getPrefixLength() : next;
                        }
                        int total = index + charIndex;
                        // The character counts as visible only when that x lies strictly between 0
                        // and the page width.
                        visible = page.getDrawHelper().getTextPositions()[total * 2] > 0.0F
                                && page.getDrawHelper().getTextPositions()[total * 2] < page.getWidth();
                    } else {
                        visible = false;
                    }
                    if (visible) {
                        currentOffset = page.getOffsetAt(line, charIndex, false);
                        if (currentOffset < -1L) {
                            currentOffset = Math.abs(currentOffset);
                        }
                        return currentOffset;
                    }
                }
            }
            currentOffset = -1L;
        } else {
            CircularDeque<PageLayout> pages = host.getPageList();
            if (pages != null && pages.size() != 0) {
                float scroll = host.getScrollOffset();
                float pos = scroll <= 0.0F ? scroll - y + getTopPadding() : scroll + y - getTopPadding();
                PageLocation location = host.getPagePosition(pos, false);
                PageLayout page = pages.getRelative(location.pageIndex);
                if (location.pageIndex <= pages.size() && page != null) {
                    if (page.getLines().size() == 0 && location.pageIndex != 0) {
                        page = pages.getRelative(location.pageIndex - 1);
                    }
                    PageLayout.Position position = page.findPosition(location.yOffset,
                            settings.getParagraphSpacing(), host.getLineSpacing());
                    int column = page.getLines().get(position.lineIndex).getColumn(position.charIndex);
                    int charIndex = page.getCharIndexAt(position.lineIndex, column, x);
                    currentOffset = page.getOffsetAt(position.lineIndex, charIndex, false);
                    if (currentOffset < -1L) {
                        currentOffset = Math.abs(currentOffset);
                    }
                } else {
                    currentOffset = -1L;
                }
            } else {
                currentOffset = 0L;
            }
        }
        return currentOffset;
    }

    /**
     * Loads the frame used above the finger on first use and keeps it until release;
     * magnifierUpBitmap does the same for the frame used below.
     */
    final BitmapDrawable magnifierDownBitmap() {
        if (magnifierDownDrawable == null) {
            magnifierDownDrawable = (BitmapDrawable) host.getContext().getResources().getDrawable(R.drawable.magnifier_down);
        }
        return magnifierDownDrawable;
    }

    final BitmapDrawable magnifierUpBitmap() {
        if (magnifierUpDrawable == null) {
            magnifierUpDrawable = (BitmapDrawable) host.getContext().getResources().getDrawable(R.drawable.magnifier_up);
        }
        return magnifierUpDrawable;
    }

    // Turns off the 32-bit drawing cache so getDrawingCache can succeed on large views
    final void disable32BitDrawingCache() {
        // Reads the parent view's non-public mAttachInfo by reflection and clears its
        // mUse32BitDrawingCache flag. Any failure is only logged; the caller rebuilds the cache
        // and skips the crop if it is still null.
        try {
            Class<?> viewClass = Class.forName("android.view.View");
            View parentView = (View) this.host.getAnchorView().getParent();
            Field attachInfoField = viewClass.getDeclaredField("mAttachInfo");
            attachInfoField.setAccessible(true);
            Object attachInfo = attachInfoField.get(parentView);
            Field use32BitField = Class.forName("android.view.View$AttachInfo")
                    .getDeclaredField("mUse32BitDrawingCache");
            use32BitField.setAccessible(true);
            use32BitField.setBoolean(attachInfo, false);
        } catch (Exception ex) {
            Logger.debug(ex);
        }
    }

    /**
     * Host interface for the parent text view
     */
    public interface PanelHost {
        /**
         * Added to the scroll offset to give a page's top when row tops are computed in read mode
         * 0.
         */
        float getLineSpacingAt(int pageIndex);

        /**
         * Its highlighted flag and progress decide whether a row is skipped, how tall it is and
         * how far the highlight loop steps.
         */
        PageInfo getPageAt(float y);

        /**
         * Maps a y to a page index and an offset inside that page; offsetAtPoint passes true for
         * isCurrentPage, and the other lookups pass false.
         */
        PageLocation getPagePosition(float y, boolean isCurrentPage);

        /**
         * Called after the selected note's range or existence changes.
         */
        void onSelectionChanged();

        void setCurrentNote(NoteEditRecord param);

        /**
         * Receives showMagnifierTask before each dismissal and before each new delayed post.
         */
        void postDelayedTask(Runnable runnable);

        void onMagnifierToggled(boolean visible);

        void onSelectionEnd();

        /**
         * Window of page layouts; read mode 0 indexes it by the located page, and read mode 1
         * always reads relative index 2.
         */
        CircularDeque<PageLayout> getPageList();

        /**
         * Added to a row top in the fit tests, and used in the highlight row height, as the
         * right-edge extension, and as the crop's column width and base height.
         */
        int getPageWidth();

        float getLineSpacing();

        int getPaddingTop();

        int getLeftOffset();

        float getScrollOffset();

        Paint getPaint();

        int getViewHeight();

        int getContentHeight();

        boolean isPageTurnVertical();

        int getPageHeight();

        Context getContext();

        View getAnchorView();

        /**
         * Compared with offsets below -1; those within 4 of it are replaced by it.
         */
        long getCurrentOffset();

        /**
         * Read only in the end-knob y adjustment of onMagnifierTouch.
         */
        int getCurrentPage();

        boolean isScrolling();
    }
}
