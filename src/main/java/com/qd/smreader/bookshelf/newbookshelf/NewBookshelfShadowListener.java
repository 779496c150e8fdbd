/*
 * Passes each drag-shadow image from the main shelf grid to the bookshelf's dragShadowView.
 * getHoverOffset returns 0, so the grid uses hover positions without any shift.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.graphics.drawable.BitmapDrawable;

/**
 * 书架项目拖动影子处理 .
 */
final class NewBookshelfShadowListener implements BookshelfGridView.HoverCellDrawListener {

    final NewBookshelf bookshelf;

    NewBookshelfShadowListener(NewBookshelf bookshelf) {
        this.bookshelf = bookshelf;
    }

    /**
     * 更新拖动的图片 .
     */
    @Override
    public void drawHover(final BitmapDrawable drawable, int height) {
        // The shadow view is used without a null check, so it has to be set up before the first
        // drag.
        bookshelf.dragShadowView.setShadowDrawable(drawable, height);
    }

    /**
     * 重设Gridview的拖动范围.
     */
    @Override
    public int getHoverOffset() {
        return 0;
    }
}
