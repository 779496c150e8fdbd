/*
 * Renders the sign calendar once its data arrives. Errors are logged and passed to the form view.
 * A successful result hides the first layout and rebuilds the second as a caption, rows and a
 * footer through the form view's calendar helpers.
 */
package com.qd.smreader.zone.style.view.form;

import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdSignCalendarData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.theme.SkinHelper;
import com.qd.smreader.zone.style.StyleHelper;
import com.qd.smreaderlib.util.Logger;

final class CalendarDataPullListener implements PullListener {

	final CalendarActionCallback parent;

    CalendarDataPullListener(CalendarActionCallback callback) {
        this.parent = callback;
	}

	@Override
	public void onError(int tag, int errorCode,
			DataPullover.RequestOptions options) {
		Logger.debug(Integer.valueOf(tag));
		parent.formView.handlePullError();
	}

	@Override
	public void onPulled(int id,
			Object data,
			DataPullover.RequestOptions options) {
        NdSignCalendarData calendarData = (NdSignCalendarData) data;
        // A null result changes nothing, but any non-null result hides the first container, even
        // when its result state is not success.
        if (calendarData != null) {
        	parent.container.setVisibility(View.GONE);
			if (calendarData.resultState == BaseNdData.RESULT_SUCCSSED) {
				parent.formView.prepareCalendar();
				// The expanded flag is cleared between prepare and reset, before any rows are
				// built, so each reload starts collapsed whatever the last toggle left.
				parent.formView.calendarExpanded = false;
				parent.formView.resetCalendar();
				int padding = AppUtils.dpToPxRound(15f);
				int paddingVertical = AppUtils.dpToPxRound(25f);
				parent.container2.setPadding(padding, paddingVertical, padding, 0);
				TextView textView = new TextView(parent.formView.getContext());
				SkinHelper.setTextColorSkin(parent.formView.getActivity(), textView, R.color.common_text);
				// The caption view is added even when the caption is empty. In that case it keeps
				// its default visibility and gets no text.
				if (!TextUtils.isEmpty(calendarData.leftCaption)) {
					textView.setSpannedText(StyleHelper
							.toSpanned(calendarData.leftCaption));
					textView.setVisibility(View.VISIBLE);
				}
				parent.container2.addView(textView);
				parent.formView.addCalendarRows(
						parent.container2, calendarData,
						parent.formView.calendarMode);
				parent.formView.addCalendarFooter(
						parent.container2, calendarData);
			}

        }
	}
}
