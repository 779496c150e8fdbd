/*
 * Shows a result message with an optional title, separator, close button and a row of buttons
 * built from result items. The content view exists only after onCreate, so the chained setters and
 * addButtons must be called once the dialog has been created. A tap on any added button reaches
 * the callback's onConfirm with that button as the view, and the close button reaches onClose.
 */
package com.qd.smreader.common.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.skin.attr.SkinTint;
import com.qd.smreader.skin.attr.SkinUtils;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.ListUtils;

import java.util.List;

public final class ResultMessageDialog extends BaseAlertDialog {
    /**
     * The close button calls onClose on it directly, while the item buttons skip the call when it
     * is null.
     */
    SimpleDialog.SimpleDialogListener listener;
    private TextView titleView;
    private View separatorLine;
    private TextView messageView;
    private View closeButton;

    public ResultMessageDialog(Context context) {
        super(context, R.style.completeCustomizedDialog);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_result_message);
        titleView = (TextView) findViewById(R.id.dialog_simple_title);
        // Hidden until showTitle supplies text.
        titleView.setVisibility(View.GONE);
        separatorLine = findViewById(R.id.dialog_simple_seperation_line);
        messageView = (TextView) findViewById(R.id.dialog_simple_message);
        closeButton = findViewById(R.id.dialog_simple_close);
        closeButton.setOnClickListener(new CloseClickListener(this));
        setCanceledOnTouchOutside(false);
    }

    public final ResultMessageDialog setCallback(SimpleDialog.SimpleDialogListener simpleDialogListener) {
        listener = simpleDialogListener;
        return this;
    }

    public final ResultMessageDialog setMessage(String message) {
        // A null message leaves the layout's text in place.
        if (message != null) {
            messageView.setText(message);
        }
        return this;
    }

    public final ResultMessageDialog showTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public final ResultMessageDialog showSeparator() {
        separatorLine.setVisibility(View.VISIBLE);
        return this;
    }

    public final ResultMessageDialog showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public final void addButtons(List<ResultMessage.ResultItem> list) {
        // An empty list adds no buttons.
        if (!ListUtils.isEmpty(list)) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.button_layout);
            int index = 0;
            for (ResultMessage.ResultItem item : list) {
                index++;
                TextView view = new TextView(getContext());
                view.setGravity(Gravity.CENTER);
                // The item's key is the label, and its value goes into the tag for the callback to
                // read.
                view.setText(item.key);
                view.setTextSize(16.0F);
                // The item's style code picks the button look
                if ("0".equals(item.detail)) {
                    view.setBackgroundResource(R.drawable.adg_btn_default_selector);
                    SkinUtils.applyBackgroundTint(view, "main_theme_color|main_theme_color_selected");
                    view.setTextColor(getContext().getResources().getColor(R.color.common_white));
                } else if ("1".equals(item.detail)) {
                    view.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.orange_btn_rect_radius_selector));
                    view.setTextColor(getContext().getResources().getColor(R.color.common_white));
                } else if ("2".equals(item.detail)) {
                    view.setBackgroundResource(R.drawable.adg_btn_border_selector);
                    SkinUtils.applyBackgroundTint(view, "main_theme_color|main_theme_color_selected");
                    view.setTextColor(getContext().getResources().getColor(R.color.common_black));
                    SkinTint.applyTextColorSelector(view, "common_black|main_theme_color_selected");
                }
                view.setTag(item.value);
                // Each button gets its own listener, but all of them call the same callback, which
                // tells them apart by the view passed in.
                view.setOnClickListener(new ResultButtonListener(this));
                // Width 0 with weight 1 gives every button an equal share of the row, 30 dp high.
                layout.addView(view, new LinearLayout.LayoutParams(0, AppUtils.dpToPxRound(30.0F), 1.0F));
                // Spacers go only between buttons: index is counted before this check, so three
                // items give three buttons and two 20 dp spacers, with none after the last.
                if (index < list.size()) {
                    layout.addView(new View(getContext()), new LinearLayout.LayoutParams(AppUtils.dpToPxRound(20.0F), LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }
}
