/*
 * Handles taps in a VIP package picker. Item taps carry an Integer tag and change the selected
 * package. Any other tap buys the selected package by recording a statistics event and opening its
 * href.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.util.AppUtils;

final class VipPackageClickListener implements View.OnClickListener {
    final StyleVipPackageFormView formView;

    VipPackageClickListener(StyleVipPackageFormView formview) {
        this.formView = formview;
    }

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		if(tag instanceof Integer) {
			int index = (Integer) tag;
			// Tapping the already selected item does nothing. Otherwise each item, found by its
			// index tag, is marked selected or cleared, and the buy button takes the new package's
			// text.
			if (this.formView.selectedIndex != index) {
				for (int i = 0; i < this.formView.packageForms.size(); i++) {
					if (index != i) {
						this.formView.packageContainer.findViewWithTag(i).findViewById(R.id.rectItemSelectStatus).setSelected(false);
					} else {
						this.formView.packageContainer.findViewWithTag(i).findViewById(R.id.rectItemSelectStatus).setSelected(true);
					}
				}
				this.formView.selectedIndex = index;
				this.formView.buyButton.setText(this.formView.packageForms.get(this.formView.selectedIndex).btnText);
			}
		} else {
			// Only indices 0 to 3 record an event. The URL below opens for any index, which must
			// be valid in packageForms.
			switch (this.formView.selectedIndex) {
				case 0:
					StatisticsHelper.recordEvent(AppUtils.getAppContext(), 51003, "VIP购买—包月30天");
					break;
				case 1:
					StatisticsHelper.recordEvent(AppUtils.getAppContext(), 51003, "VIP购买—包月90天");
					break;
				case 2:
					StatisticsHelper.recordEvent(AppUtils.getAppContext(), 51003, "VIP购买—包月180天");
					break;
				case 3:
					StatisticsHelper.recordEvent(AppUtils.getAppContext(), 51003, "VIP购买—包月360天");
					break;
			}

            AppUtils.handleUrlClick((Activity) formView.getContext(), formView.packageForms.get(formView.selectedIndex).href);
		}
	}
}
