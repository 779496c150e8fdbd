/*
 * Forwards a click on an area-entry form to the owning StyleAreaEnterFormView's style click
 * listener. It passes the form's own style, its subTitleHref, the clicked view and the owner's
 * extras, and does nothing while that listener is null.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;

final class AreaEnterClickListener implements View.OnClickListener {
  final FormEntity.StyleForm26 form;
  final StyleAreaEnterFormView view;

  AreaEnterClickListener(StyleAreaEnterFormView styleAreaEnterFormView, FormEntity.StyleForm26 styleForm26) {
    view = styleAreaEnterFormView;
    form = styleForm26;
  }

  @Override
  public final void onClick(View view) {
    if (this.view.styleClickListener != null) {
      this.view.styleClickListener.onStyleClicked(this.form.getFormStyle(), this.form.subTitleHref, view, this.view.extras);
    }
  }
}
