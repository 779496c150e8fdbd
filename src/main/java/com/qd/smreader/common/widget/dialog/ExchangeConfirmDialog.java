package com.qd.smreader.common.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.app.handyreader.R;
import com.qd.netprotocol.ExchangeData;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;

/**
 * Confirms a withdraw (type 1) or a recharge before it is sent: the account, the amount, when it
 * arrives and the server's tips, with confirm and cancel buttons.
 */
public final class ExchangeConfirmDialog extends BaseAlertDialog {
    private ExchangeData exchangeData;
    private String account;
    private String amount;
    private int exchangeType;
    private View.OnClickListener confirmListener;

    public ExchangeConfirmDialog(Context context) {
        super(context, R.style.completeCustomizedDialog);
    }

    public final void setConfirmInfo(ExchangeData data, String account, String amount, int exchangeType) {
        this.exchangeData = data;
        this.account = account;
        this.amount = amount;
        this.exchangeType = exchangeType;
    }

    public final void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = getContext();
        int gap = AppUtils.dpToPxRound(10);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(gap, gap, gap, gap);
        layout.setBackgroundColor(context.getResources().getColor(R.color.common_background));
        addLine(layout, context.getString(R.string.exchange_confirm_title));
        addLine(layout, context.getString(R.string.exchange_confirm_account, account));
        addLine(layout, context.getString(R.string.exchange_confirm_amount, amount));
        if (exchangeData != null) {
            String giveTime = exchangeType == 1
                    ? (exchangeData.CashMsg != null ? exchangeData.CashMsg.GiveTime : null)
                    : (exchangeData.RechargeMsg != null ? exchangeData.RechargeMsg.GiveTime : null);
            String tips = exchangeType == 1
                    ? (exchangeData.CashMsg != null ? exchangeData.CashMsg.Tips : null)
                    : (exchangeData.RechargeMsg != null ? exchangeData.RechargeMsg.Tips : null);
            if (giveTime != null) {
                addLine(layout, context.getString(R.string.exchange_confirm_time, giveTime));
            }
            if (tips != null) {
                addLine(layout, tips);
            }
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView cancel = addButton(buttons, context.getString(R.string.cancel));
        cancel.setOnClickListener(new CloseDialogClick(this));
        TextView confirm = addButton(buttons, context.getString(R.string.common_btn_confirm));
        confirm.setOnClickListener(confirmListener);
        layout.addView(buttons);
        setContentView(layout);
    }

    private static void addLine(LinearLayout layout, String text) {
        TextView line = new TextView(layout.getContext());
        line.setText(text);
        line.setTextSize(16);
        layout.addView(line);
    }

    private static TextView addButton(LinearLayout buttons, String text) {
        TextView button = new TextView(buttons.getContext());
        button.setText(text);
        button.setTextSize(16);
        int gap = AppUtils.dpToPxRound(10);
        button.setPadding(gap, gap, gap, gap);
        buttons.addView(button);
        return button;
    }

    private static final class CloseDialogClick implements View.OnClickListener {
        private final ExchangeConfirmDialog dialog;

        CloseDialogClick(ExchangeConfirmDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }
}
