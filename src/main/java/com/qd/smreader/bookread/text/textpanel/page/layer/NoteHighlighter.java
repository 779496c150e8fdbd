/*
 * Turns each stored note that overlaps a page's offset range into colored highlight rectangles
 * and, on the page where the note ends, a note icon with a touch mark. draw clears the page's old
 * marks, then passes the selected note and each record of the favorites list to drawNote. drawNote
 * clips the note to the page, asks the page for the rectangles covering that span and queues them
 * with the page's draw helper. Notes, theme colors and icon drawables come from shared application
 * state, so nothing is drawn while the favorites list is null.
 */
package com.qd.smreader.bookread.text.textpanel.page.layer;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.text.textpanel.page.PageDrawHelper;
import com.qd.smreader.bookread.text.textpanel.page.PageLayout;
import com.qd.smreader.bookread.text.textpanel.page.PageManager;
import com.qd.smreader.common.PageTurnHelper;
import com.qd.smreader.favorite.data.NoteEditRecord;
import com.qd.smreader.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Layer that paints note highlights and note icons onto a page layout. Notes' file offsets map to
 * the page's characters by the paragraphs' own offsets, so the drawing mode set here (the book's
 * encoding) does not change them.
 */
public final class NoteHighlighter extends PageLayer {
    private int drawMode;

    public NoteHighlighter(PageManager pageManager) {
        super(pageManager);
    }

    @Override
    public final PageLayout draw(PageLayout pageLayout) {
        // Marks are cleared first because drawNote only adds them; without this, marks from an
        // earlier layout of the page would stay on it.
        pageLayout.clearMarks();
        ArrayList<NoteEditRecord> favorites = ApplicationInit.getFavorites();
        if (favorites != null) {
            // The selected note is queued ahead of every record in the list, so its rectangles
            // come before the others'.
            if (ApplicationInit.getSelectedFavorite() != null) {
                drawNote(pageLayout, ApplicationInit.getSelectedFavorite(), this.drawMode);
            }
            for (NoteEditRecord record : favorites) {
                drawNote(pageLayout, record, this.drawMode);
            }
        }
        return pageLayout;
    }

    private void drawNote(PageLayout page, NoteEditRecord note, int drawMode) {
        int right;
        boolean isLast = false;
        long start = page.getFirstParaOffset();
        long end = page.getLastOffset();
        // only notes overlapping this page's text range are drawn
        if (note.getStartTime() < end && note.getEndTime() > start) {
            // Clips the note to the page. Example: a page spanning 1000 to 2000 and a note from
            // 1500 to 2500 give nstart 1500, nend 2000 and isLast false; on the next page, 2000 to
            // 3000, nend is 2500 and isLast is true, so the icon appears only there.
            long nstart = note.getStartTime() < start ? start : note.getStartTime();
            long nend;
            if (note.getEndTime() > end) {
                nend = end;
            } else {
                nend = note.getEndTime();
                isLast = true;
            }
            // The file offsets are found among the page's characters by the paragraphs' own offsets.
            ArrayList<RectF> list = page.getHighlightRects(page.getCharIndex(nstart), page.getCharIndex(nend));
            if (list.size() != 0) {
                Iterator<RectF> it = list.iterator();
                while (it.hasNext()) {
                    // The note's kind indexes the theme color array, so each kind must be a valid
                    // index into it.
                    page.getDrawHelper().addColorRect(page.getDrawHelper().new ColorRect(it.next(), ApplicationInit.getThemeColors()[note.getKind()]));
                }
                // the note icon is placed at the end of the note's last line
                if (isLast) {
                    RectF noteRect = list.get(list.size() - 1);
                    float xl = noteRect.right;
                    float yl = noteRect.bottom;
                    PageDrawHelper drawHelper = page.getDrawHelper();
                    // A note with null or blank text gets the gray icon; otherwise the kind also
                    // indexes the note drawable array.
                    Bitmap noteImg = (note.getContent() == null || note.getContent().trim().equals("")) ? ApplicationInit.decodeResourceBitmap(R.drawable.note_gray) : ApplicationInit.decodeResourceBitmap(ApplicationInit.getNoteDrawables()[note.getKind()]);
                    int pageWidth = page.getWidth();
                    // When page turning is off, the icon is kept left of the turn rectangle's
                    // right coordinate; otherwise the full page width is usable.
                    if (!PageLayer.isPageTurnEnabled()) {
                        right = PageTurnHelper.getTurnRect().right;
                    } else {
                        right = 0;
                    }
                    if (noteImg != null && !noteImg.isRecycled()) {
                        // Tolerance is half the icon height, using integer division, plus 5 dp
                        // rounded to pixels; with a missing or recycled bitmap, no icon, tolerance
                        // or mark is set.
                        page.setTolerance((float) ((noteImg.getHeight() / 2) + AppUtils.dpToPxRound(5.0f)));
                        // Centers the icon on the bottom-right corner of the last highlight
                        // rectangle.
                        xl -= (float) (noteImg.getWidth() / 2);
                        yl -= (float) (noteImg.getHeight() / 2);
                        // keep the icon inside the page's right edge
                        if (((float) noteImg.getWidth()) + xl >= ((float) ((pageWidth - right) - 1))) {
                            // Example: page width 1080, right 0, icon width 48 and a rectangle
                            // ending at 1070 give xl 1046; since 1046 + 48 is at least 1079, xl
                            // becomes 1079 - 48 = 1031.
                            xl = (float) (((pageWidth - right) - 1) - noteImg.getWidth());
                        }
                        drawHelper.addNote(drawHelper.new NoteImgInfo(noteImg, xl, yl));
                        // The mark sits at the icon's center, recomputed from the truncated
                        // corner, and is keyed by the note's chapter index value.
                        page.addMark(note.getChapterIndex(), ((int) xl) + (noteImg.getWidth() / 2), ((int) yl) + (noteImg.getHeight() / 2));
                    }
                }
            }
        }
    }

    public final void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }
}
