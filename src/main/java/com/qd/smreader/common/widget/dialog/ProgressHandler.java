/*
 * Redraws a progress dialog's count and percent labels from its progress bar whenever a message
 * arrives; the message content is ignored.
 */
package com.qd.smreader.common.widget.dialog;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

final class ProgressHandler extends Handler {
    final ProgressAlertDialog dialog;

    ProgressHandler(ProgressAlertDialog progressAlertDialog) {
        dialog = progressAlertDialog;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        int progress = dialog.progressBar.getProgress();
        int max = dialog.progressBar.getMax();
        String format = dialog.progressFormat;
        dialog.numberView.setText(String.format(format, Integer.valueOf(progress), Integer.valueOf(max)));
        // Example: progress 30 of 120 gives 0.25, shown in bold as 25%; a max of 0 divides by zero
        // in double arithmetic and yields NaN instead of throwing.
        String percent = dialog.percentFormat.format((double) progress / max);
        SpannableString string = new SpannableString(percent);
        string.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialog.percentView.setText(string);
    }
}
