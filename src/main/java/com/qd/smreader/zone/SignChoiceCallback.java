/*
 * Handles the server reply to a sign-in choice made through SignChoiceClickListener, hiding the
 * waiting indicator in either case.
 */
package com.qd.smreader.zone;

import com.qd.netprotocol.NdActionData;
import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.zone.ndaction.ReaduserdoNdAction;

final class SignChoiceCallback implements ReaduserdoNdAction.ActionListener {
	private final SignChoiceClickListener clickListener;

	SignChoiceCallback(SignChoiceClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void onSuccess(NdActionData actionData) {
		clickListener.activity.hideWaiting();
		// The user is marked as signed before the sign info is checked, so this state is set even
		// when no result can be shown.
		NdDataHelper.setUserSignState(true);
		if (actionData.mSignInfo != null) {
			SignChoiceActivity.showSignResult(clickListener.activity, actionData.mSignInfo);
			SignChoiceActivity.showSignDialog((BaseActivity)clickListener.activity.hostActivity, actionData.mSignInfo);
		} else {
			// With no sign info the local flag is cleared, which lets the next tap send another
			// request.
			clickListener.activity.hasSigned = false;
		}
	}

	@Override
	public void onFailure(NdActionData actionData) {
		clickListener.activity.hideWaiting();
		clickListener.activity.hasSigned = false;
	}
}
