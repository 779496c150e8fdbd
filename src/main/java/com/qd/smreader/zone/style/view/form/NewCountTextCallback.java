/*
 * Puts the new count returned by a successful ReaduserdoNdAction into the captured TextView, and
 * ignores failures.
 */
package com.qd.smreader.zone.style.view.form;

import android.text.TextUtils;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;

final class NewCountTextCallback implements ReaduserdoNdAction.ActionListener {
  final TextView countView;
  final MockTabBaseFormView view;

  NewCountTextCallback(MockTabBaseFormView mockTabBaseFormView, TextView countView) {
    view = mockTabBaseFormView;
    this.countView = countView;
  }

  @Override
  public final void onSuccess(NdActionData actionData) {
    // The text changes only when the data, the view and the count string are all present and the
    // count parses above zero. For example, "0" leaves the old text, while "12" shows 12.
    if (actionData != null && countView != null && !TextUtils.isEmpty(actionData.actionNewCountString) && Integer.parseInt(actionData.actionNewCountString) > 0) {
      countView.setText(actionData.actionNewCountString);
    }
  }

  @Override
  public final void onFailure(NdActionData actionData) {
  }
}
