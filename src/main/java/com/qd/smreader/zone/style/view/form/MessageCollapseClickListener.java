/*
 * Handles a tap on a message form's toggle: it calls StyleWinMessageFormView.collapseMessage, then
 * lets the text take its full height by switching to wrap-content, clearing the spanned string,
 * hiding the toggle icon and removing the line limit. MessageExpandListener sets up the fixed
 * height and icon that this undoes.
 */
package com.qd.smreader.zone.style.view.form;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qd.smreader.common.view.SmartTextView;

final class MessageCollapseClickListener implements View.OnClickListener {
    private final ImageView toggleIcon;
    private final SmartTextView textView;
    private final RelativeLayout.LayoutParams textParams;
    private final StyleWinMessageFormView messageView;

    MessageCollapseClickListener(StyleWinMessageFormView messageView, SmartTextView textView,
            RelativeLayout.LayoutParams textParams, ImageView toggleIcon) {
        this.messageView = messageView;
        this.textView = textView;
        this.textParams = textParams;
        this.toggleIcon = toggleIcon;
    }

    @Override
    public void onClick(View src) {
        StyleWinMessageFormView.collapseMessage(messageView);
        // textParams and toggleIcon are used without checks, so both must be non-null whenever the
        // text view is.
        if (textView != null) {
            textParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            textView.setSpannedStr(null);
            toggleIcon.setVisibility(View.GONE);
            textView.setMaxLines(Integer.MAX_VALUE);
        }
    }
}
