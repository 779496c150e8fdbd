/*
 * A progress dialog that accepts settings before its views exist and applies them when it is
 * created. While the progress bar is null, setIndeterminate and setMessage store their values in
 * pending fields. onCreate inflates the layout for the current style, replays the pending max,
 * progress, increments, drawables, message and indeterminate flag, and then calls the base
 * onCreate. In style 1, replayed values post a message to a ProgressHandler, which redraws the
 * count and percent labels from the bar. onStart and onStop track whether the dialog is showing,
 * which gates the replay of the stored progress.
 */
package com.qd.smreader.common.widget.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;

import java.text.NumberFormat;

public final class ProgressAlertDialog extends BaseAlertDialog {
    ProgressBar progressBar;
    TextView percentView;
    TextView numberView;
    NumberFormat percentFormat;
    String progressFormat;
    private TextView messageView;
    private Handler handler;
    /**
     * Style 1 picks the count-and-percent layout driven by the handler; other values pick the
     * plain message layout.
     */
    private int style = 1;
    /**
     * True between onStart and onStop.
     */
    private boolean started;
    private int pendingMax;
    private CharSequence pendingMessage;
    private int pendingProgress;
    private int pendingSecondaryProgress;
    private boolean pendingIndeterminate;
    private int pendingIncrement;
    private int pendingSecondaryIncrement;
    private Drawable pendingIndeterminateDrawable;
    private Drawable pendingProgressDrawable;

    /**
     * The byte argument only separates this constructor's signature from the public one and is
     * never read.
     */
    private ProgressAlertDialog(Context context, byte marker) {
        super(context, R.style.nd_alert_dialog);
    }

    public ProgressAlertDialog(Context context) {
        this(context, (byte) 0);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (style == 1) {
            // Created on the thread running onCreate, so its messages are handled on that thread's
            // looper.
            handler = new ProgressHandler(this);
            View view = inflater.inflate(R.layout.adg_alert_dialog_progress, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            numberView = (TextView) view.findViewById(R.id.progress_number);
            // Count label format, so 30 of 120 reads "30/120".
            progressFormat = "%d/%d";
            percentView = (TextView) view.findViewById(R.id.progress_percent);
            percentFormat = NumberFormat.getPercentInstance();
            // The percentage is rounded to a whole number, so 0.256 shows as 26%.
            percentFormat.setMaximumFractionDigits(0);
            setCustomView(view);
        } else {
            View view = inflater.inflate(R.layout.adg_progress_dialog, null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            messageView = (TextView) view.findViewById(R.id.message);
            setCustomView(view);
        }
        // Apply the values that were stored before the views existed
        if (pendingMax > 0) {
            int max = pendingMax;
            if (progressBar != null) {
                progressBar.setMax(max);
                notifyProgress();
            } else {
                pendingMax = max;
            }
        }
        // Stored progress is applied only while started is true; otherwise it stays in
        // pendingProgress.
        if (pendingProgress > 0) {
            int progress = pendingProgress;
            if (started) {
                progressBar.setProgress(progress);
                notifyProgress();
            } else {
                pendingProgress = progress;
            }
        }
        if (pendingSecondaryProgress > 0) {
            int secondaryProgress = pendingSecondaryProgress;
            if (progressBar != null) {
                progressBar.setSecondaryProgress(secondaryProgress);
                notifyProgress();
            } else {
                pendingSecondaryProgress = secondaryProgress;
            }
        }
        // The increment is added to whatever progress the bar already holds after max and progress
        // were applied above.
        if (pendingIncrement > 0) {
            int increment = pendingIncrement;
            if (progressBar != null) {
                progressBar.incrementProgressBy(increment);
                notifyProgress();
            } else {
                pendingIncrement += increment;
            }
        }
        if (pendingSecondaryIncrement > 0) {
            int secondaryIncrement = pendingSecondaryIncrement;
            if (progressBar != null) {
                progressBar.incrementSecondaryProgressBy(secondaryIncrement);
                notifyProgress();
            } else {
                pendingSecondaryIncrement = secondaryIncrement + pendingSecondaryIncrement;
            }
        }
        if (pendingProgressDrawable != null) {
            Drawable progressDrawable = pendingProgressDrawable;
            if (progressBar != null) {
                progressBar.setProgressDrawable(progressDrawable);
            } else {
                pendingProgressDrawable = progressDrawable;
            }
        }
        if (pendingIndeterminateDrawable != null) {
            Drawable indeterminateDrawable = pendingIndeterminateDrawable;
            if (progressBar != null) {
                progressBar.setIndeterminateDrawable(indeterminateDrawable);
            } else {
                pendingIndeterminateDrawable = indeterminateDrawable;
            }
        }
        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
        // Always applied, so a dialog with no stored value is set to determinate.
        setIndeterminate(pendingIndeterminate);
        notifyProgress();
        // The base onCreate runs last, after the custom view and all stored values are in place.
        super.onCreate(bundle);
    }

    @Override
    public final void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected final void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * Before onCreate the value is only stored, and onCreate applies it.
     */
    public final void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            pendingIndeterminate = indeterminate;
        }
    }

    @Override
    public final void setMessage(CharSequence message) {
        if (progressBar != null) {
            if (style == 1) {
                super.setMessage(message);
            } else {
                messageView.setText(message);
            }
        } else {
            pendingMessage = message;
        }
    }

    /**
     * Only style 1 creates a handler; the labels update later from the message queue, not inside
     * this call.
     */
    private void notifyProgress() {
        if (style == 1) {
            handler.sendEmptyMessage(0);
        }
    }
}
