/*
 * Opens the form's bottom button href through AppUtils.handleUrlClick, then records statistics
 * event 50810 for the tap on the same activity.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;

import com.qd.netprotocol.FormEntity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.util.AppUtils;

final class SignMoreGiftClickListener implements View.OnClickListener {
	final FormEntity.StyleForm33 form;
	final StyleSignMainPersonalView formView;

    SignMoreGiftClickListener(StyleSignMainPersonalView formview,FormEntity.StyleForm33 supplySign) {
        this.formView = formview;
        this.form = supplySign;
    }

	@Override
	public void onClick(View v) {
		AppUtils.handleUrlClick(formView.getActivity(), form.bottomBtnHref);
		StatisticsHelper.recordEvent(formView.getActivity(), 50810, "签到日历—更多礼券按钮");
	}
}
