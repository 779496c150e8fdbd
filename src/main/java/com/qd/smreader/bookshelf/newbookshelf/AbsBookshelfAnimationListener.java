/*
 * An animator listener that ties an animation's start and end to an AbsBookshelfBrowserView; when
 * the animation starts it calls the browser's onHideFinished, and when it ends it clears the
 * browser's opened flag and then calls onDismissed.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.animation.Animator;

    final class AbsBookshelfAnimationListener implements Animator.AnimatorListener {
        final AbsBookshelfBrowserView browser;
    
        AbsBookshelfAnimationListener(AbsBookshelfBrowserView view) {
            this.browser = view;
        }
    
        @Override
        public void onAnimationStart(Animator animation) {
            browser.onHideFinished();
        }
    
        @Override
        public void onAnimationRepeat(Animator animation) {}
    
        @Override
        public void onAnimationEnd(Animator animation) {
            // The flag is cleared before onDismissed runs, so code reached from that callback
            // already sees the browser as closed.
            browser.opened = false;
            browser.onDismissed();
        }
    
        @Override
        public void onAnimationCancel(Animator animation) {}
    
    }
