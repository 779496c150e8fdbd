/*
 * When an animation ends, this callback snaps the drag image back into its grid cell. If itemRect
 * exists, it is moved to gridItemRect's top-left corner, becomes the drawable's bounds, and the
 * drag view is reset and redrawn; resetDrag then runs every time.
 */
package com.qd.smreader.bookshelf.newbookshelf;

    final class GridLayoutCallback implements BookshelfGridView.AnimationCallback {
        final BookshelfGridView grid;
    
        GridLayoutCallback(BookshelfGridView view) {
            this.grid = view;
        }
    
        @Override
        public void onAnimationEnd() {
            if (grid.itemRect != null) {
                // offsetTo keeps the rect's width and height and moves only its corner, so the
                // image lands on the cell without being resized.
                grid.itemRect.offsetTo(grid.gridItemRect.left, grid.gridItemRect.top);
                grid.itemDrawable.setBounds(grid.itemRect);
                grid.resetDragView();
                grid.redrawDrag();
            }
            grid.resetDrag();
        }
    }
