package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.view.TextView;

/**
 * Forwards a tap on a rank-list row's right info to the owning form's style listener, tagged as
 * the rank-list style; silently does nothing while no listener is set.
 */
final class RightInfoClickListener implements View.OnClickListener {
    final String href;
	final TextView textView;
    final StyleRankListFormView formView;

    RightInfoClickListener(StyleRankListFormView formview, String href, TextView textView) {
      this.formView = formview;
      this.href = href;
      this.textView = textView;
    }

	@Override
	public void onClick(View view) {
		if (formView.styleClickListener != null) {
			formView.styleClickListener.onStyleClicked(NdDataConst.FormStyle.RANK_LIST, href, textView, formView.parentView);
		}
	}
}
