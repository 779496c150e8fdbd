/*
 * After a successful ReaduserdoNdAction, reloads the owning form view's StyleLayout if one exists,
 * then calls MockTabBaseFormView.refreshAfterAction. Failures do nothing.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.view.StyleLayout;

final class RefreshLayoutCallback implements ReaduserdoNdAction.ActionListener {
  final MockTabBaseFormView view;

  RefreshLayoutCallback(MockTabBaseFormView mockTabBaseFormView) {
    view = mockTabBaseFormView;
  }

  @Override
  public final void onSuccess(NdActionData actionData) {
    StyleLayout styleLayout = view.getStyleLayout();
    if (styleLayout != null) {
      styleLayout.reload(true, true);
    }
    // This is called even when no StyleLayout is attached.
    MockTabBaseFormView.refreshAfterAction();
  }

  @Override
  public final void onFailure(NdActionData actionData) {
  }
}
