/*
 * Bridges the page animation to the page view. Turn permission comes from the view's hasPrevPage
 * and hasNextPage, and the end of an animation tells the view's loader to finish the turn.
 */
package com.qd.smreader.newreader.widget.page;

import com.qd.smreader.newreader.widget.animation.PageAnimation;

final class PageAnimationCallback implements PageAnimation.Callback {

  final PageView view;

  PageAnimationCallback(PageView pageView) {
    this.view = pageView;
  }

  @Override
  public final boolean canTurnPrev() {
    return view.hasPrevPage();
  }

  @Override
  public final boolean canTurnNext() {
    return view.hasNextPage();
  }

  @Override
  public final void onAnimationEnd() {
    final PageView.Listener listener = view.listener;
    view.pageLoader.finishTurn();
  }

}
