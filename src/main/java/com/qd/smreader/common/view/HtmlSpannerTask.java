/*
 * Parses an HTML string into spans on an AsyncTask worker thread, then hands the result to the
 * owning TextView on the UI thread through superSetText, which skips that view's own conversion so
 * the text is not parsed a second time.
 */
package com.qd.smreader.common.view;

import android.os.AsyncTask;
import android.text.Spannable;

final class HtmlSpannerTask extends AsyncTask {

    final CharSequence html;

    final android.widget.TextView.BufferType bufferType;

    final TextView textView;

    HtmlSpannerTask(TextView trueTextView, CharSequence htmlStr, android.widget.TextView.BufferType bufType) {
        textView = trueTextView;
        html = htmlStr;
        bufferType = bufType;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        return net.nightwhistler.htmlspanner.HtmlSpanner.a().fromHtml(html.toString());
    }

    @Override
    protected final void onPostExecute(Object textSpan) {
        Spannable spannable = (Spannable) textSpan;
        textView.superSetText(spannable, bufferType);
    }
}
