/*
 * Handles the result of a ReaduserdoNdAction for a StyleForm7 entry. When the result reports a new
 * status, it rewrites the count text and then updates the two captured action views through
 * MockTabBaseFormView.updateActionViews.
 */
package com.qd.smreader.zone.style.view.form;

import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.FormEntity;
import com.qd.netprotocol.NdActionData;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.ViewHelper;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;

final class ReaduserdoCountCallback implements ReaduserdoNdAction.ActionListener {
  final TextView countView;
  final FormEntity.StyleForm7 form;
  final MockTabBaseFormView view;
  final View firstView;
  final View secondView;
  final boolean showFlag;

  ReaduserdoCountCallback(MockTabBaseFormView mockTabBaseFormView, TextView countView, FormEntity.StyleForm7 form, View firstView, View secondView, boolean z) {
    view = mockTabBaseFormView;
    this.countView = countView;
    this.form = form;
    this.firstView = firstView;
    this.secondView = secondView;
    showFlag = z;
  }

  @Override
  public final void onSuccess(NdActionData actionData) {
    // Nothing happens unless isActionNewStatus is true, so updateActionViews below always receives
    // true as its last argument.
    if (actionData != null && actionData.isActionNewStatus && countView != null && form != null) {
      if (!TextUtils.isEmpty(actionData.actionNewCountString)) {
        // The caption and count fill the flower_or_egg string. Both that text and its traditional
        // Chinese conversion get their numbers colored and go to setSpannedText.
        String flowerOrEgg = view.getResources().getString(R.string.flower_or_egg, form.caption, actionData.actionNewCountString);
        countView.setSpannedText(ViewHelper.colorNumbers(view.getContext(), flowerOrEgg),
            ViewHelper.colorNumbers(view.getContext(), AppUtils.toTraditionalChinese(flowerOrEgg)));
      }
      // This runs even when the count string is empty, so the action views update without a new
      // count.
      MockTabBaseFormView.updateActionViews(firstView, secondView, showFlag, actionData.isActionNewStatus);
    }
  }

  @Override
  public final void onFailure(NdActionData actionData) {
  }
}
