/*
 * Fixed-layout confirm dialog: onCreate inflates the simple layout, finds its views, and wires
 * taps on cancel, confirm and close to three small listeners that forward to the
 * SimpleDialogListener in listener. A tap does not dismiss the dialog; the listener has to. Every
 * text and visibility setter except setListener and setDismissible uses views that onCreate
 * assigns, so it must run after the dialog has been shown, or a NullPointerException follows.
 * Setters return this for chaining.
 */
package com.qd.smreader.common.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.common.view.TextView;

public final class SimpleDialog extends BaseAlertDialog {
    private TextView title;
    private TextView message;
    private TextView cancelButton;
    private TextView confirmButton;
    private View buttonGap;
    private View closeButton;
    private View separationLine;

    /**
     * Package-private so the click listeners can read it at tap time; a null value turns every tap
     * into a no-op.
     */
    SimpleDialogListener listener;

    public SimpleDialog(final Context context) {
        super(context, R.style.completeCustomizedDialog);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple);

        title = (TextView) findViewById(R.id.dialog_simple_title);
        // The title stays hidden until setTitleText is called.
        title.setVisibility(View.GONE);

        separationLine = findViewById(R.id.dialog_simple_seperation_line);
        buttonGap = findViewById(R.id.dialog_simple_button_gap);
        message = (TextView) findViewById(R.id.dialog_simple_message);
        cancelButton = (TextView) findViewById(R.id.dialog_simple_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        confirmButton = (TextView) findViewById(R.id.dialog_simple_confirm);
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        closeButton = findViewById(R.id.dialog_simple_close);
        closeButton.setOnClickListener(new SimpleDialogCloseListener(this));

        // Runs inside onCreate, so it overrides any earlier setCanceledOnTouchOutside call on this
        // dialog.
        setCanceledOnTouchOutside(false);
    }

    public final SimpleDialog setListener(final SimpleDialogListener listener) {
        this.listener = listener;
        return this;
    }

    /** Whether a back press may close the dialog. */
    public final SimpleDialog setDismissible(final boolean dismissible) {
        setCancelable(dismissible);
        return this;
    }

    public final SimpleDialog setMessageText(final String value) {
        // A null message keeps the text the layout already has.
        if (value != null) {
            message.setText(value);
        }
        return this;
    }

    public final SimpleDialog setTitleText(final String value) {
        title.setText(value);
        // Any value, null included, makes the title visible.
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public final SimpleDialog setSeparationLineVisible(final boolean visible) {
        separationLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public final SimpleDialog setCancelText(final String value) {
        cancelButton.setText(value);
        return this;
    }

    public final SimpleDialog setConfirmText(final String value) {
        confirmButton.setText(value);
        return this;
    }

    //隐藏取消按钮
    public final SimpleDialog hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
        buttonGap.setVisibility(View.GONE);
        return this;
    }

    //显示关闭按钮
    public final SimpleDialog showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public final SimpleDialog setConfirmIconPadding(final int padding) {
        // Besides setting the padding, this always puts a fixed drawable at the button's left.
        confirmButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wechat_white, 0, 0, 0);
        confirmButton.setCompoundDrawablePadding(padding);
        return this;
    }

    /**
     * Implemented by callers: each method matches one button, and onConfirm receives the tapped
     * confirm view.
     */
    public interface SimpleDialogListener {
        void onCancel();

        void onConfirm(View view);

        void onClose();
    }
}
