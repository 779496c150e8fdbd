/*
 * Toggles the sign calendar between full and collapsed views. It flips the form view's shared
 * expanded flag, shows or hides each row layout in the list, and swaps the toggle label and arrow
 * to match. Rows appear with a layout transition, and collapsing drops it so hidden rows vanish
 * without animation.
 */
package com.qd.smreader.zone.style.view.form;

import android.animation.LayoutTransition;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.NdSignCalendarData;
import com.qd.smreader.util.AppUtils;

import java.util.ArrayList;

final class ExpandCalendarClickListener implements View.OnClickListener {

    final NdSignCalendarData data;

    /**
     * Row layouts in display order; each entry is cast to LinearLayout.
     */
    final ArrayList views;

    final StyleWidgetMockFormView formView;

    ExpandCalendarClickListener(StyleWidgetMockFormView widgetmockformview, ArrayList arraylist,
                                NdSignCalendarData ndsigncalendardata) {
    	formView = widgetmockformview;
    	views = arraylist;
    	data = ndsigncalendardata;
	}

	@Override
	public void onClick(View view) {
		formView.calendarExpanded = !formView.calendarExpanded;
		LayoutTransition transition = new LayoutTransition();
		formView.calendarLayout.setLayoutTransition(transition);
		int fullSize = views.size();
		for (int i = 0; i < fullSize; i++) {
			if (formView.calendarExpanded) {
				((LinearLayout) views.get(i)).setVisibility(View.VISIBLE);

			} else {
				formView.calendarLayout.setLayoutTransition(null);
				if (i * 5 < fullSize * 5) {
					// In collapsed mode row i stays only when the sign info at position i*5 has
					// isShort set to 1, so row 2 checks entry 10. The list must hold that many
					// entries.
					if (data.mDateSignInfo.get(i * 5).isShort == 1) {
						((LinearLayout) views.get(i)).setVisibility(View.VISIBLE);
					} else {
						((LinearLayout) views.get(i)).setVisibility(View.GONE);
					}
				}
			}
		}
		if (!formView.calendarExpanded) {
			formView.getStyleLayout().getListView().setSelection(1);
			formView.expandToggleView.setText(formView.getContext().getString(
					R.string.label_sign_showdate));
			Drawable drawable = formView.getResources().getDrawable(
					R.drawable.bottom_arrow);
			formView.expandToggleView.setCompoundDrawablePadding(AppUtils.dpToPxRound(5f));
		    // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		    // minimum size first, or the arrow would not show.
		    drawable.setBounds(0, 0,
		    		drawable.getMinimumWidth(),
		    		drawable.getMinimumHeight());
		    formView.expandToggleView.setCompoundDrawables(null, null, drawable, null);
		} else {
			formView.expandToggleView.setText(formView.getContext().getString(R.string.label_sign_close));
			Drawable drawable = formView.getResources().getDrawable(
					R.drawable.top_arrow);
			formView.expandToggleView.setCompoundDrawablePadding(AppUtils.dpToPxRound(5f));
		    drawable.setBounds(0, 0,
		    		drawable.getMinimumWidth(),
		    		drawable.getMinimumHeight());
		    formView.expandToggleView.setCompoundDrawables(null, null, drawable, null);
		}
	}

}
