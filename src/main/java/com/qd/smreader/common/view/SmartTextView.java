package com.qd.smreader.common.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * A text view that keeps its original text and, once laid out with more lines than its line limit,
 * shows the text cut at the limit with an ellipsis and tells its listener, once per text.
 */
public class SmartTextView extends TextView {

    /** Told once the text was cut at the line limit. */
    public interface OnLayoutListener {
        void onLayout(SmartTextView src);
    }

    private CharSequence originalText;
    private CharSequence spannedStr;
    private OnLayoutListener listener;
    private boolean notified;

    public SmartTextView(Context context) {
        super(context);
    }

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEllipseListener(OnLayoutListener listener) {
        this.listener = listener;
    }

    public void setOriginalText(CharSequence text) {
        originalText = text;
        spannedStr = null;
        notified = false;
        setText(text);
    }

    /** The text shown in place of the original; null shows the original again. */
    public void setSpannedStr(CharSequence text) {
        spannedStr = text;
        setText(text != null ? text : originalText);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        int maxLines = getMaxLines();
        if (notified || originalText == null || layout == null || maxLines <= 0
                || layout.getLineCount() <= maxLines) {
            return;
        }
        notified = true;
        int end = Math.max(0, layout.getLineEnd(maxLines - 1) - 1);
        setSpannedStr(originalText.subSequence(0, Math.min(end, originalText.length())) + "…");
        if (listener != null) {
            listener.onLayout(this);
        }
    }
}
