/*
 * Converts a string to HTML-styled character sequences with StyleHelper.toHtmlCharSequences on a
 * background thread, then on the UI thread sets them on the given text view and makes it visible;
 * the view stays hidden until then.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.AsyncTask;
import android.view.View;

import com.qd.smreader.common.view.TextView;
import com.qd.smreader.zone.style.StyleHelper;

final class TextLoadTask extends AsyncTask<Void, Void, CharSequence[]> {
    private final String text;
    private final TextView textView;
    private final StyleWinMixFormView mixView;

    TextLoadTask(StyleWinMixFormView mixView, String text, TextView textView) {
        this.mixView = mixView;
        this.text = text;
        this.textView = textView;
    }

    @Override
    protected CharSequence[] doInBackground(Void... params) {
        return StyleHelper.toHtmlCharSequences(text);
    }

    @Override
    protected void onPostExecute(CharSequence[] result) {
        textView.setSpannedText(result);
        textView.setVisibility(View.VISIBLE);
    }

}
