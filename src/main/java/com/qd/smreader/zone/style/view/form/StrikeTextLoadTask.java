/*
 * Builds spannable text off the UI thread and shows it in a strike-through text view. The
 * background step converts the string with StyleHelper.toSpannableTexts; the result step passes
 * the first two pieces to the view, sets the strike line color and makes the view visible.
 */
package com.qd.smreader.zone.style.view.form;

import android.os.AsyncTask;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.view.StriketTextView;
import com.qd.smreader.zone.style.StyleHelper;

final class StrikeTextLoadTask extends AsyncTask<Void, Void, CharSequence[]> {
    private final String text;
    private final StriketTextView textView;
    private final StyleWinMixFormView mixView;

    StrikeTextLoadTask(StyleWinMixFormView mixView, String text, StriketTextView textView) {
        this.mixView = mixView;
        this.text = text;
        this.textView = textView;
    }

    @Override
    protected CharSequence[] doInBackground(Void... params) {
        return StyleHelper.toSpannableTexts(text);
    }

    @Override
    protected void onPostExecute(CharSequence[] result) {
        // Expects at least two entries: the first and second become the view's two texts.
        textView.setSpannedText(result[0], result[1]);
        textView.setStriketLineColorDraw(mixView.getContext().getResources().getColor(R.color.common_subtitle_color));
        textView.setVisibility(View.VISIBLE);
    }

}
