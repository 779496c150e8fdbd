/*
 * Passes events from the bookshelf form panel to HeadBackgroundProcessor. A usable new bitmap goes
 * to the processor's header display. A visibility change resizes the header view between an
 * expanded and a collapsed height and tells the bookshelf grid whether it may stretch. It keeps
 * only the processor and header view it was built with.
 */
package com.qd.smreader.bookshelf.processor;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookshelf.BookshelfFormPanel;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfGridView;
import com.qd.smreader.bookshelf.newbookshelf.BookshelfHeadView;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.util.AppUtils;

final class HeadBackgroundCallback implements BookshelfFormPanel.FormPanelListener {
    final HeadBackgroundProcessor outer;
    final BookshelfHeadView headView;

    HeadBackgroundCallback(HeadBackgroundProcessor outer, BookshelfHeadView headtabs) {
        this.outer = outer;
        this.headView = headtabs;
    }

    @Override
    public final void onBitmapChanged(Bitmap bitmap) {
        // Null or recycled bitmaps are dropped, because drawing a recycled bitmap fails; only live
        // ones reach showHeadBitmap.
        if (bitmap != null && !ImageUtils.isRecycled(bitmap)) {
            outer.showHeadBitmap(bitmap);
        }
    }

    @Override
    public final void onVisibilityChanged(Boolean can) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) headView.getLayoutParams();
        // The expanded height, 183dp plus the status bar, is the same sum the processor uses for
        // its header. Expanding therefore restores the size set at setup, while collapsing keeps
        // only 45dp above the status bar.
        layoutParams.height = can ? (AppUtils.dpToPxRound(183.0F) + AppUtils.getStatusBarHeight(ApplicationInit.appContext))
                : (AppUtils.dpToPxRound(45.0F) + AppUtils.getStatusBarHeight(ApplicationInit.appContext));
        headView.setLayoutParams(layoutParams);
        // Only a NewBookshelf host exposes the grid; any other activity gets the resize alone.
        if (outer.activity instanceof NewBookshelf) {
            BookshelfGridView bookshelfListView = ((NewBookshelf) outer.activity).getBookshelfGridView();
            if (bookshelfListView != null) {
                bookshelfListView.setCanStretched(can);
            }
        }

    }
}
