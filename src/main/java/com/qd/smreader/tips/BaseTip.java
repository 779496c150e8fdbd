package com.qd.smreader.tips;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

/**
 * A tip shown as a dialog with a confirm and a cancel button and a "do not show again" box. Whether
 * it still shows is kept in the preferences file "tips" under the tip's type.
 */
public abstract class BaseTip implements Tip {
    static final String PREFS = "tips";
    final Context context;
    final TipsType type;
    private TipKeyListener keyListener;
    private boolean cancelable;

    BaseTip(Context context, TipsType type) {
        this.context = context;
        this.type = type;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isVisible() {
        return prefs().getBoolean(type.name(), true);
    }

    /** With false the tip is not shown again; settings reset sets it back to true. */
    public void setVisible(boolean visible) {
        prefs().edit().putBoolean(type.name(), visible).commit();
    }

    /** True when the tip is to be shown now: not turned off and not yet shown in this run. */
    public boolean hasTips() {
        return isVisible() && !TipsManager.getInstance().isShown(type);
    }

    public boolean canShow() {
        return hasTips();
    }

    @Override
    public void setKeyListener(TipKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public void setCancelable(boolean isCancelable) {
        this.cancelable = isCancelable;
    }

    @Override
    public String getHint() {
        return context.getString(com.app.handyreader.R.string.app_tip_hint);
    }

    @Override
    public String getCancelText() {
        return context.getString(com.app.handyreader.R.string.app_tip_cancel);
    }

    @Override
    public String getConfirmText() {
        return context.getString(com.app.handyreader.R.string.app_tip_confirm);
    }

    /** Shows the tip; the listener hears the answer. */
    public void show(TipKeyListener listener) {
        setKeyListener(listener);
        TipsManager.getInstance().markShown(type);
        final CheckBox noMore = new CheckBox(context);
        noMore.setText(getHint());
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setMessage(getMessage())
                .setView(noMore)
                .setPositiveButton(getConfirmText(), new AnswerListener(this, noMore, true))
                .setNegativeButton(getCancelText(), new AnswerListener(this, noMore, false))
                .create();
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(new OnKeyListenerAdapter(this, keyListener));
        dialog.show();
    }

    final void onAnswer(boolean confirmed, boolean noMore) {
        if (confirmed && noMore) {
            setVisible(false);
        }
        if (keyListener != null) {
            if (confirmed) {
                keyListener.onTipShown();
            } else {
                keyListener.onTipDismissed();
            }
        }
    }

    static final class AnswerListener implements DialogInterface.OnClickListener {
        final BaseTip tip;
        final CheckBox noMore;
        final boolean confirmed;

        AnswerListener(BaseTip tip, CheckBox noMore, boolean confirmed) {
            this.tip = tip;
            this.noMore = noMore;
            this.confirmed = confirmed;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            tip.onAnswer(confirmed, noMore.isChecked());
        }
    }
}
