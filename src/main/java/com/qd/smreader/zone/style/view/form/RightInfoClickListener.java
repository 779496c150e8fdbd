package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.view.TextView;

/**
 * Forwards a rank-list header tap to the owning form's style listener, tagged as the rank-list
 * style; silently does nothing while no listener is set.
 */
final class RightInfoClickListener implements View.OnClickListener {
    final String title;
	final TextView titleView;
    final StyleRankListFormView formView;

    RightInfoClickListener(StyleRankListFormView formview, String title, TextView titleview) {
      this.formView = formview;
      this.title = title;
      this.titleView = titleview;
    }

	@Override
	public void onClick(View view) {
		if (formView.styleClickListener != null) {
			formView.styleClickListener.onStyleClicked(NdDataConst.FormStyle.RANK_LIST, title, titleView, formView.parentView);
		}
	}
}
