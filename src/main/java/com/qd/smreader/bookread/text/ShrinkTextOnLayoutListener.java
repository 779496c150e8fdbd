/*
 * Runs a one-time layout check on a reward option label. On the first global layout the listener
 * unregisters itself. If the text wrapped to more than one line, it drops the size to 12sp. When
 * adjustMargin is true it also sets the label's right margin to rightMargin and asks the parent to
 * lay out again.
 */
package com.qd.smreader.bookread.text;

import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.qd.smreader.common.view.TextView;

final class ShrinkTextOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final int rightMargin;
    final ReWardActivity activity;
    final TextView textView;
    final boolean adjustMargin;

    ShrinkTextOnLayoutListener(ReWardActivity activity, TextView textView, boolean b, int rightMargin) {
        this.activity = activity;
        this.textView = textView;
        this.adjustMargin = b;
        this.rightMargin = rightMargin;
    }

    @Override
    public final void onGlobalLayout() {
        // Removing the listener first stops it from firing again on the relayout it triggers.
        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (textView.getLineCount() > 1) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (adjustMargin) {
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) textView.getLayoutParams();
                params.rightMargin = this.rightMargin;
                textView.getParent().requestLayout();
            }
        }
    }
}
