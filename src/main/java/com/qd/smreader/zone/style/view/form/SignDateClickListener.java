/*
 * Handles a tap on one calendar day cell, filtered through AppUtils.checkFlag with 1000. Action
 * type 1 sends the day's href as a user action and lets a ReadUserDoActionListener update this
 * cell's icon on success. Action type 2 shows the day's tip in a floating text view, placed from
 * the cell's row and column, that fades out. Other types do nothing.
 */
package com.qd.smreader.zone.style.view.form;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.netprotocol.NdSignCalendarData;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class SignDateClickListener implements View.OnClickListener {
    final ImageView icon;

    final int columnWidth;
    
    final NdSignCalendarData.SignDateInfo info;
	
	final int rowHeight;

	final int index;
	
	final int column;

    final StyleWidgetMockFormView formView;

    SignDateClickListener(StyleWidgetMockFormView widgetmockformview,
                          NdSignCalendarData.SignDateInfo _info, ImageView imageview,
                          int rowHeight, int index, int column, int columnWidth) {
    	formView = widgetmockformview;
    	info = _info;
		this.icon = imageview;
		this.rowHeight = rowHeight;
		this.index = index;
		this.column = column;
		this.columnWidth = columnWidth;
	}

	@Override
	public void onClick(View view1) {
        if (AppUtils.checkFlag(view1
                .hashCode(), 1000)) {
        	if (info.actionType == 1) {
				String s = info.actionHref;

				NdActionDispatcher.readUserDo(
						formView.getActivity(), s, null, null,
						new ReadUserDoActionListener(this));
			} else if (info.actionType == 2) {
				// Collapsed mode hides leading rows, so their count is subtracted from the row
				// index. With rowHeight 100 px, index 4 and collapsedRowOffset 3, the top margin
				// is 65 dp + 100 px; expanded, it is 65 dp + 400 px.
				int offset = formView.calendarExpanded ? 0 : formView.collapsedRowOffset;
				int topMargin = AppUtils.dpToPxRound(65f)
						+ rowHeight * (index - offset);
				// For column 2 at a columnWidth of 90 px, the left margin is 15 dp + 180 px.
				int leftMargin = (int) (AppUtils.dpToPx(15f) + column
						* columnWidth);
				// The tip view is created and attached to the style view once, then reused. A
				// reused view is made visible and its old animation cleared, because the previous
				// fade left it transparent.
				if (formView.tipToastView == null) {
					formView.tipToastView = new TextView(formView.getContext());
					formView.tipToastView.setGravity(Gravity.CENTER);
					int paddingHorizontal = AppUtils.dpToPxRound(5);
					int paddingVertical = AppUtils.dpToPxRound(3);
					formView.tipToastView.setPadding(paddingHorizontal, paddingVertical,
							paddingHorizontal, paddingVertical);
					formView.tipToastView.setBackgroundResource(R.drawable.toast_bg);
					formView.tipToastView.setTextColor(Color.WHITE);
					formView.getStyleView().addView(formView.tipToastView);
				} else {
					formView.tipToastView.setVisibility(View.VISIBLE);
					formView.tipToastView.clearAnimation();
				}
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.leftMargin = leftMargin;
				params.topMargin = topMargin;
				formView.tipToastView.setText(info.tip);
				formView.tipToastView.setLayoutParams(params);
				AlphaAnimation anima = new AlphaAnimation(1f, 0f);
				anima.setDuration(3000);
				// fillAfter keeps the view at alpha 0 after the 3 s fade instead of snapping back
				// to opaque.
				anima.setFillAfter(true);
				formView.tipToastView.startAnimation(anima);
			}

		}
	}
}
