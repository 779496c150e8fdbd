/*
 * Finishes a grid item swap animation. When it ends, it moves the adapter item from fromIndex to
 * toIndex, stores the new bounds and drag position on the grid, picks the item up again at its new
 * place and then calls the callback. When it is cancelled, the item is picked up again at the
 * current drag position and the adapter is left as it was.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.animation.Animator;
import android.graphics.Rect;

final class GridDragAnimationListener implements Animator.AnimatorListener {
    final BookshelfGridView grid;
    final int fromIndex;
    final int toIndex;
    final Rect bounds;
    final BookshelfGridView.AnimationCallback callback;

    GridDragAnimationListener(BookshelfGridView view, int from, int to, Rect rect,
            BookshelfGridView.AnimationCallback callback) {
        this.grid = view;
        this.fromIndex = from;
        this.toIndex = to;
        this.bounds = rect;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {

        // 移动Item位置 .
        grid.getBookshelfAdapter().moveItem(fromIndex, toIndex);
        grid.originRect = bounds;
        // dragPosition is updated before pickUpItem, because pickUpItem reads it to find the cell
        // to lift.
        grid.dragPosition = toIndex;
        BookshelfGridView.pickUpItem(grid, grid.dragPosition);
        // The callback is optional; when it is null, the animation just ends.
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        BookshelfGridView.pickUpItem(grid, grid.dragPosition);
    }
}
