/*
 * On a successful reward action, shows the returned count in the captured TextView and passes it
 * to MockTabBaseFormView.addRewardCount under the key reward_coin. When the action returns no
 * data, it reloads the layout instead.
 */
package com.qd.smreader.zone.style.view.form;

import android.text.TextUtils;

import com.qd.netprotocol.NdActionData;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;
import com.qd.smreader.zone.style.view.StyleLayout;

final class RewardCoinCallback implements ReaduserdoNdAction.ActionListener {
  final TextView countView;
  final MockTabBaseFormView view;

  RewardCoinCallback(MockTabBaseFormView mockTabBaseFormView, TextView countView) {
    view = mockTabBaseFormView;
    this.countView = countView;
  }

  @Override
  public final void onSuccess(NdActionData actionData) {
    // Nothing at all happens when the form view has no StyleLayout, including the reload fallback.
    StyleLayout styleLayout = view.getStyleLayout();
    if (styleLayout != null) {
      if (actionData != null) {
        // An empty count string skips both steps. A value such as "5" is shown as text and passed
        // on as the int 5.
        if (!TextUtils.isEmpty(actionData.actionNewCountString)) {
          countView.setText(actionData.actionNewCountString);
          MockTabBaseFormView.addRewardCount(view, styleLayout, "reward_coin", Integer.parseInt(actionData.actionNewCountString));
        }
      } else {
        styleLayout.reload(true, true);
      }
    }
  }

  @Override
  public final void onFailure(NdActionData actionData) {
  }
}
