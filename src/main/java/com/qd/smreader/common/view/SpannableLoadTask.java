/*
 * Parses a button's HTML text off the main thread and sets the result on the button in
 * onPostExecute, which runs on the main thread.
 */
package com.qd.smreader.common.view;

import android.os.AsyncTask;
import android.text.Spannable;

import com.qd.smreader.setting.ReaderSettings;

final class SpannableLoadTask extends AsyncTask {

    final android.widget.TextView.BufferType bufferType;
    final Button button;

    SpannableLoadTask(Button button, android.widget.TextView.BufferType bufferType) {
        this.button = button;
        this.bufferType = bufferType;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // The traditional Chinese setting is read when the task runs, and it chooses convertedText
        // over originalText.
        CharSequence src = (ReaderSettings.getInstance().isTraditionalChinese()) ?
                button.convertedText :
                button.originalText;
        return net.nightwhistler.htmlspanner.HtmlSpanner.a().fromHtml(src.toString());
    }

    @Override
    protected final void onPostExecute(Object spanned) {
        button.setSpannedText((Spannable) spanned, bufferType);
    }
}
