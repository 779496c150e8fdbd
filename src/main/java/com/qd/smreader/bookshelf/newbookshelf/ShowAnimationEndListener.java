package com.qd.smreader.bookshelf.newbookshelf;

import android.animation.Animator;

/**
 * Show animation for a browser view: once it ends the browser counts as open.
 */
final class ShowAnimationEndListener implements Animator.AnimatorListener {
    private final AbsBookshelfBrowserView browser;

    ShowAnimationEndListener(AbsBookshelfBrowserView browser) {
        this.browser = browser;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        browser.opened = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
