package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.smreader.common.view.PraiseView;

/**
 * Forwards a click on this area to the praise view, so both areas act the same.
 */
final class PraiseClickListener implements View.OnClickListener {
  final MockTabRprcoFormView view;
  final PraiseView praiseView;

  PraiseClickListener(MockTabRprcoFormView mockTabRprcoFormView, PraiseView praiseView) {
    view = mockTabRprcoFormView;
    this.praiseView = praiseView;
  }

  @Override
  public final void onClick(View view) {
    praiseView.performClick();
  }
}
