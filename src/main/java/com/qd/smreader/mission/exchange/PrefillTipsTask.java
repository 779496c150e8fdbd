/*
 * Converts the HTML withdrawal tips into styled text off the main thread, then shows it in
 * ExchangeCashActivity's tipsView.
 */
package com.qd.smreader.mission.exchange;

import android.os.AsyncTask;
import android.view.View;

import com.qd.smreader.zone.style.StyleHelper;

final class PrefillTipsTask extends AsyncTask<Void, Void, CharSequence[]> {

	final ExchangeCashActivity activity;

	final String tipsText;

	PrefillTipsTask(ExchangeCashActivity activity, String tipsText) {
		this.activity = activity;
		this.tipsText = tipsText;
	}

	@Override
	protected final CharSequence[] doInBackground(Void... params) {
		// StyleHelper performs the conversion on the task's background thread.
		return StyleHelper.toHtmlCharSequences(tipsText);
	}

	@Override
	protected final void onPostExecute(CharSequence[] result) {
		// onPostExecute runs on the main thread, so the view can be changed here. The view is
		// revealed only once its text is set.
		activity.tipsView.setSpannedText(result);
		activity.tipsView.setVisibility(View.VISIBLE);
	}
}
