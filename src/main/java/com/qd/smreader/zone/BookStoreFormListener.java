/*
 * Copies the form title from style-layout callbacks into the owning BookStoreLayout. On error the
 * title is cleared without notifying anyone; on data, the layout's title listener is told only
 * when one is set and the new title is non-empty.
 */
package com.qd.smreader.zone;

import android.text.TextUtils;

import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.zone.style.view.StyleLayout;

final class BookStoreFormListener implements StyleLayout.Callback {

	BookStoreFormListener(BookStoreLayout bookStoreLayout) {
		this.bookStoreLayout = bookStoreLayout;
	}

	@Override
	public final void onError() {
		this.bookStoreLayout.title = "";
	}

	@Override
	public final void onFormData(NdStyleFormData paramNdStyleFormData) {
		this.bookStoreLayout.title = paramNdStyleFormData.title;
		if ((this.bookStoreLayout.titleListener != null) && (!TextUtils.isEmpty(this.bookStoreLayout.title))) {
			this.bookStoreLayout.titleListener.onTitleUpdated(this.bookStoreLayout.title, this.bookStoreLayout.titleType);
		}
	}

	final BookStoreLayout bookStoreLayout;
}
