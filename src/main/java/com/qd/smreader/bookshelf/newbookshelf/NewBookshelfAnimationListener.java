/*
 * Runs when an item's count animation ends: it resets the animation on the item view and takes the
 * bookshelf out of edit mode.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.animation.Animator;

final class NewBookshelfAnimationListener implements Animator.AnimatorListener {
    final NewBookshelfItemListener adapterListener;
    final BookshelfItemView itemView;

    NewBookshelfAnimationListener(NewBookshelfItemListener listener, BookshelfItemView view) {
        adapterListener = listener;
        itemView = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        itemView.resetCountAnimation();
        // The adapter host's context is cast to NewBookshelf, so this listener works only when the
        // adapter was created with that activity as its context.
        NewBookshelf bookshelf = ((NewBookshelf) adapterListener.host.context);
        bookshelf.exitEditMode();
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

}
