/*
 * Forwards a click on an accurate-search form to the owning StyleAccurateSearchView's style click
 * listener. It passes the ACCURATE_SEARCH style, the form's href, the clicked view and the owner's
 * extras.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdDataConst;

final class AccurateSearchClickListener implements View.OnClickListener {
  final FormEntity.StyleForm32 form;
  final StyleAccurateSearchView view;

  AccurateSearchClickListener(StyleAccurateSearchView styleAccurateSearchView, FormEntity.StyleForm32 styleForm32) {
    view = styleAccurateSearchView;
    form = styleForm32;
  }

  @Override
  public final void onClick(View view) {
    // Inside onClick, view is the clicked widget and this.view is the owning form view. While the
    // owner has no listener, the click is dropped.
    if (this.view.styleClickListener != null) {
      this.view.styleClickListener.onStyleClicked(NdDataConst.FormStyle.ACCURATE_SEARCH, this.form.href, view, this.view.extras);
    }
  }
}
