/*
 * After the message text lays out, a collapsible message gets a fixed height and a toggle icon
 * placed at the bottom right of the text; MessageCollapseClickListener later restores the height
 * and hides the icon. Non-collapsible messages and a null source are left untouched.
 */
package com.qd.smreader.zone.style.view.form;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.view.SmartTextView;
import com.qd.smreader.util.AppUtils;

final class MessageExpandListener implements SmartTextView.OnLayoutListener {
    private final ImageView toggleIcon;
    private final SmartTextView textView;
    private final RelativeLayout.LayoutParams textParams;
    private final RelativeLayout container;
    private final boolean collapsible;
    private final StyleWinMessageFormView messageView;

    MessageExpandListener(StyleWinMessageFormView messageView, boolean collapsible, RelativeLayout.LayoutParams textParams,
            ImageView toggleIcon, SmartTextView textView, RelativeLayout container) {
        this.messageView = messageView;
        this.collapsible = collapsible;
        this.textParams = textParams;
        this.toggleIcon = toggleIcon;
        this.textView = textView;
        this.container = container;
    }

    @Override
    public void onLayout(SmartTextView src) {
        if (src == null) {
            return;
        }
        if (!collapsible) {
            return;
        }

        // Fixed height of 55 dp rounded to whole pixels; the collapse listener later puts back
        // WRAP_CONTENT.
        textParams.height = AppUtils.dpToPxRound(55.0F);
        toggleIcon.setBackgroundResource(R.drawable.hideorshow);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Aligned to the text view's bottom by its id, so the text view needs an id within the
        // same RelativeLayout for this rule to apply.
        lp.addRule(RelativeLayout.ALIGN_BOTTOM, textView.getId());
        // Margins of 2 dp and 4 dp keep the icon off the right and bottom edges.
        lp.rightMargin = AppUtils.dpToPxRound(2.0F);
        lp.bottomMargin = AppUtils.dpToPxRound(4.0F);
        container.addView(toggleIcon, lp);

        // Requests a redraw of the text view after the height and icon changes.
        src.invalidate();
    }

}
