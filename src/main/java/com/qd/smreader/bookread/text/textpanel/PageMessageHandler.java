/*
 * Handles messages whose payload is a PageLayout: it first passes the page to
 * TextDraw.handlePageMessage, then, if the page reports a two-element helper offset pair, resizes
 * the helper of each page in the view's five-slot ring and redraws. Messages with any other
 * payload, including null, are ignored.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.os.Handler;
import android.os.Message;

import com.qd.smreader.bookread.text.textpanel.page.PageLayout;

final class PageMessageHandler extends Handler {
    final TextDraw draw;

    PageMessageHandler(TextDraw draw) {
        this.draw = draw;
    }

    @Override
    public final void handleMessage(Message message) {
        PageLayout page;
        PageLayout layout;
        if (message.obj != null && (message.obj instanceof PageLayout)) {
            layout = (PageLayout) message.obj;
            draw.handlePageMessage(layout);
            if (draw.pageRing != null && layout != null) {
                int[] helperOffsets = layout.getHelperOffsets();
                // A null array, or one of any length other than two, skips both the ring update
                // and the redraw.
                if (helperOffsets != null && helperOffsets.length == 2) {
                    // update the five cached pages around the current one
                    page = draw.pageRing.getAt(0);
                    if (page != null) {
                        // Slots 0 to 4 get the first value minus 2 up to plus 2, so a first value
                        // of 10 gives 8, 9, 10, 11 and 12, while the second value is shared by all
                        // slots.
                        page.setHelperSize(helperOffsets[0] - 2, helperOffsets[1]);
                        // Each non-null slot also gets the view's current chapter index and total
                        // chapter count; empty slots are skipped without affecting the others.
                        page.setHelperPadding(draw.currentChapterIndex, draw.totalChapterNum);
                    }
                    page = draw.pageRing.getAt(1);
                    if (page != null) {
                        page.setHelperSize(helperOffsets[0] - 1, helperOffsets[1]);
                        page.setHelperPadding(draw.currentChapterIndex, draw.totalChapterNum);
                    }
                    page = draw.pageRing.getAt(2);
                    if (page != null) {
                        page.setHelperSize(helperOffsets[0], helperOffsets[1]);
                        page.setHelperPadding(draw.currentChapterIndex, draw.totalChapterNum);
                    }
                    page = draw.pageRing.getAt(3);
                    if (page != null) {
                        page.setHelperSize(helperOffsets[0] + 1, helperOffsets[1]);
                        page.setHelperPadding(draw.currentChapterIndex, draw.totalChapterNum);
                    }
                    page = draw.pageRing.getAt(4);
                    if (page != null) {
                        page.setHelperSize(helperOffsets[0] + 2, helperOffsets[1]);
                        page.setHelperPadding(draw.currentChapterIndex, draw.totalChapterNum);
                    }
                    draw.invalidate();
                }
            }
        }
    }
}
