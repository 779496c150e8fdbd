/*
 * Remembers the selected page of the top image pager by storing its position under item_page on
 * the form's style view. The write is skipped when there is no style view.
 */
package com.qd.smreader.zone.style.view.form;

import com.qd.smreader.common.view.PagerLayout;
import com.qd.smreader.zone.style.view.StyleView;

final class TopImgPageChangeListener implements PagerLayout.OnPageChangeListener {
    final StyleTopImgFormView formView;

    TopImgPageChangeListener(StyleTopImgFormView formview) {
        this.formView = formview;
    }

	@Override
	public void onPageSelected(int position) {
		StyleView view = formView.getStyleView();
		if (view != null) {
			view.putInt("item_page", position);
		}
	}
}
