/*
 * Runs around a grid item's view animation. While the animation plays, the grid's stretchBlocked
 * flag is set. When it ends, the item is picked up again if a touch is still going on; otherwise
 * the animation is cleared, the dragged entry is deselected and the adapter is told to redraw.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.view.animation.Animation;

    final class GridItemAnimationListener implements Animation.AnimationListener {
        final BookshelfGridView grid;
        final BookshelfItemView itemView;
    
        GridItemAnimationListener(BookshelfGridView view, BookshelfItemView itemView) {
            this.grid = view;
            this.itemView = itemView;
        }
    
        @Override
        public void onAnimationStart(Animation animation) {
            grid.stretchBlocked = true;
        }
    
        @Override
        public void onAnimationRepeat(Animation animation) {}
    
        @Override
        public void onAnimationEnd(Animation animation) {
            // touchActive decides whether the drag carries on from the item's current position or
            // the drag is given up.
            if (grid.touchActive) {
                BookshelfGridView.pickUpItem(grid, itemView.getPosition());
            } else {
                itemView.clearAnimation();
                BookshelfItemStatusManager.getInstance().setItemSelected(grid.draggedKey, false, false);
                grid.getBookshelfAdapter().notifyDataSetChanged();
            }
            // stretchBlocked is cleared in both branches, so stretching is allowed again whatever
            // way the animation ended.
            grid.stretchBlocked = false;
        }
    
    }
