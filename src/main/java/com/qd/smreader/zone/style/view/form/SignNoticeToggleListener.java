/*
 * Flips the sign notice setting on each tap and writes the new value back through the settings
 * object. The toggle icon's selected state mirrors the value, and a tip toast appears only when
 * the notice has just been turned on.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.setting.ReaderSettings;

final class SignNoticeToggleListener implements View.OnClickListener {
    final ReaderSettings setting;

    final ImageView toggleIcon;
    
    final StyleWidgetMockFormView formView;

    SignNoticeToggleListener(StyleWidgetMockFormView widgetmockformview, ReaderSettings settings, ImageView imageview) {
        this.formView = widgetmockformview;
        this.setting = settings;
        this.toggleIcon = imageview;
    }

	@Override
	public void onClick(View view) {
		boolean flag = !this.setting.isSignNoticeEnabled();
		this.setting.setSignNoticeEnabled(flag);
		this.toggleIcon.setSelected(flag);
		if (flag) {
			ToastUtils.showResAtCenter(R.string.sign_notice_tip, Toast.LENGTH_SHORT);
		}
	}
}
