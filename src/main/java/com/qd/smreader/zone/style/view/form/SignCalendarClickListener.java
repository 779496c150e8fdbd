/*
 * Records the calendar sign event, closes the current activity and dispatches the form's sign
 * href.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class SignCalendarClickListener implements View.OnClickListener {
    final FormEntity.StyleForm33 form;
    final StyleSignMainPersonalView formView;

    SignCalendarClickListener(StyleSignMainPersonalView formview,FormEntity.StyleForm33 supplySign) {
        this.formView = formview;
        this.form = supplySign;
    }

	@Override
	public void onClick(View v) {
		StatisticsHelper.recordEvent(formView.getContext(), 50801, "签到日历—签到");
		// finish only asks for the activity to close, so it is still usable as the dispatcher's
		// context on the next line.
		formView.getActivity().finish();
		NdActionDispatcher
				.create(formView.getActivity()).dispatchUrl(form.signhref, false);
	}
}
