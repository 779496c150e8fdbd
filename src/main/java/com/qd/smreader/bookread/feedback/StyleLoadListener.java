/*
 * Keeps the feedback page title in step with the loaded style data: form data supplies its own
 * title, a load error supplies the error_title string, and either way the title view is redrawn.
 */
package com.qd.smreader.bookread.feedback;

import com.app.handyreader.R;
import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.zone.style.view.StyleLayout;

final class StyleLoadListener implements StyleLayout.Callback {

	final ReadFeedbackActivity activity;

	StyleLoadListener(ReadFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onFormData(NdStyleFormData formData) {
        if (formData != null) {
            activity.title = formData.title;
            activity.updateTitle();
        }
    }

    @Override
    public final void onError() {
        activity.title = activity.getResources().getString(R.string.error_title);
        activity.updateTitle();
    }
}
