/*
 * Passes drag-shadow images from the folder's grid to the browser's shadow view, and gives the
 * grid the vertical offset between the folder's content and that view.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.graphics.drawable.BitmapDrawable;

/**
 * 影子内容的监听控制 .
 */
final class FolderShadowListener implements BookshelfGridView.HoverCellDrawListener {
    final BookshelfFolderBrowserView browser;

    FolderShadowListener(BookshelfFolderBrowserView view) {
        this.browser = view;
    }

    /**
     * 更新拖动的图片 .
     */
    @Override
    public void drawHover(final BitmapDrawable drawable, int pos) {
        // The shadow view can be null, in which case the drag image is dropped without drawing
        // anything.
        if (browser.mDragShadowDrawView != null) {
            browser.mDragShadowDrawView.setShadowDrawable(drawable, pos);
        }
    }

    /**
     * 重设Gridview的拖动范围.
     */
    @Override
    public int getHoverOffset() {
        // The offset adds the folder layout's y to the content view's y. For example, values of
        // 120 and 40 move hover positions down by 160 pixels.
        return (int) (browser.folderLayout.getY() + browser.contentView.getY());
    }
}
