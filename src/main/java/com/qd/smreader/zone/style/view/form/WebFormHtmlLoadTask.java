/*
 * Converts an HTML string to styled text on a background thread with HtmlSpanner, then appends the
 * result to the text view on the UI thread and makes its links clickable.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.AsyncTask;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;

import com.qd.smreader.common.view.TextView;

final class WebFormHtmlLoadTask extends AsyncTask {

    final StyleDetailWebFormView formView;

    final String html;

    final TextView textView;

    WebFormHtmlLoadTask(StyleDetailWebFormView styleDetailWebFormView, String str, TextView textView) {
        this.formView = styleDetailWebFormView;
        this.html = str;
        this.textView = textView;
    }

    @Override
    protected final Object doInBackground(Object... objArr) {
        return net.nightwhistler.htmlspanner.HtmlSpanner.a().fromHtml(this.html);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Spanned spanned = (Spanned) obj;
        // Appends rather than replaces, so any text already in the view stays before the HTML.
        this.textView.append(spanned);
        this.textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
