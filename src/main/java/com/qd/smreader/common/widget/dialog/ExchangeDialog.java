/*
 * Shows a dialog for exchanging balance into a chosen number of units, where type 2 uses the coin
 * resources and type 4 the coupon ones. The caller sets the exchange data and an optional confirm
 * listener; onCreate builds the views, fills the rate and balance labels from that data and seeds
 * the amount with 1. ExchangeClickListener changes the amount through the plus and minus buttons.
 * ExchangeNumWatcher reacts to each change of the amount field by capping it to what the balance
 * affords and by updating the remaining balance and total cost. Callers read the final amount
 * through getInputNumber.
 */
package com.qd.smreader.common.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.handyreader.R;
import com.qd.netprotocol.ExchangeData;
import com.qd.smreader.common.view.TextView;

public final class ExchangeDialog extends BaseAlertDialog {
    Resources resources;
    EditText numberEdit;
    /**
     * Price per unit, copied from the exchange data in onCreate and used by the watcher to compute
     * the total cost.
     */
    int unitPrice;
    /**
     * Assigned only in onCreate, so it is null until the dialog is created; the listener classes
     * dismiss through it.
     */
    ExchangeDialog self;
    private ImageView minusButton;
    private ImageView plusButton;
    private TextView availableText;
    private TextView unitText;
    private TextView unitEqualText;
    private TextWatcher textWatcher;
    private View.OnClickListener clickListener = new ExchangeClickListener(this);
    private ImageView closeButton;
    private TextView confirmButton;
    private ImageView typeIcon;
    ExchangeData exchangeData;
    TextView totalCostText;
    /**
     * Selects the coin (2) or coupon (4) icon, labels and cost format; any other value leaves them
     * blank.
     */
    int exchangeType;
    View.OnClickListener confirmListener;

    public ExchangeDialog(Context context, int exchangeType) {
        super(context, R.style.completeCustomizedDialog);
        resources = context.getResources();
        this.exchangeType = exchangeType;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        textWatcher = new ExchangeNumWatcher(this);
        View view = View.inflate(getContext(), R.layout.dialog_exchange, null);
        setContentView(view);
        closeButton = (ImageView) view.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(clickListener);
        typeIcon = (ImageView) view.findViewById(R.id.exchangeTypeIcon);
        if (exchangeType == 2) {
            typeIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_coin));
        } else if (exchangeType == 4) {
            typeIcon.setImageDrawable(resources.getDrawable(R.drawable.icon_coupon));
        }
        unitText = (TextView) view.findViewById(R.id.exchangeUnitText);
        unitEqualText = (TextView) view.findViewById(R.id.exchangeUnitEqualText);
        minusButton = (ImageView) view.findViewById(R.id.exchangeMinus);
        minusButton.setOnClickListener(clickListener);
        numberEdit = (EditText) view.findViewById(R.id.exchangeNumText);
        // The watcher is attached before the amount is seeded with 1 below, so that first value
        // already fills in the total and the remaining balance.
        numberEdit.addTextChangedListener(textWatcher);
        plusButton = (ImageView) view.findViewById(R.id.exchangePlus);
        plusButton.setOnClickListener(clickListener);
        totalCostText = (TextView) view.findViewById(R.id.exchangeTotalCost);
        availableText = (TextView) view.findViewById(R.id.exchangeAvailableNumText);
        confirmButton = (TextView) view.findViewById(R.id.exchangeBtn);
        confirmButton.setOnClickListener(clickListener);
        self = this;
        // Exchange data set after onCreate leaves the labels as in the layout and the amount field
        // empty.
        if (exchangeData != null) {
            unitPrice = exchangeData.ExchangeMsg.ExchangePrice;
            int unitAmount = exchangeData.ExchangeMsg.UnitAmount;
            int type = exchangeType;
            String suffix = "";
            if (type == 2) {
                suffix = resources.getString(R.string.label_coin);
            } else if (type == 4) {
                suffix = resources.getString(R.string.label_coupon);
            }
            unitText.setText(unitAmount + suffix);
            int amount = exchangeData.ExchangeMsg.UnitAmount;
            int price = exchangeData.ExchangeMsg.ExchangePrice;
            // For example amount 100 and price 1 give 100 + Unit + "=" + 1 + ExchangeUnit: the
            // amount and its unit, an equals sign, then the price and its unit.
            String rateText = amount + exchangeData.ExchangeMsg.Unit + "=" + price + exchangeData.ExchangeMsg.ExchangeUnit;
            int indexOf = rateText.indexOf("=");
            // Left side of the rate in black, the price side in red
            if (indexOf > 0) {
                // Moves the split past the "=", so the sign itself falls in the black half.
                indexOf++;
                SpannableStringBuilder builder = new SpannableStringBuilder(rateText);
                ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                builder.setSpan(blackSpan, 0, indexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(redSpan, indexOf, rateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                unitEqualText.setText(builder);
            } else {
                unitEqualText.setText(rateText);
            }
            // Shows the full balance first; the watcher run caused by setting the amount to 1 then
            // replaces it with the balance left after one unit.
            setBalanceText((int) exchangeData.ExchangeMsg.Balance, exchangeType);
            numberEdit.setText("1");
        }
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the edit
        // field.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public final void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    /**
     * Type 2 puts the balance label and currency unit before the number, type 4 puts the residual
     * label before it and the credit label after it, and other types give an empty label.
     */
    final void setBalanceText(int balance, int type) {
        String text = "";
        if (type == 2) {
            text = resources.getString(R.string.balance) + resources.getString(R.string.label_reminbi_unit) + balance;
        } else if (type == 4) {
            text = resources.getString(R.string.label_residual_colon) + balance + resources.getString(R.string.label_credit);
        }
        availableText.setText(text);
    }

    public final void setExchangeData(ExchangeData data) {
        exchangeData = data;
    }

    /**
     * Returns 0 if the dialog has not been created yet or the text does not parse as an int.
     */
    public final int getInputNumber() {
        if (numberEdit != null) {
            try {
                return Integer.parseInt(numberEdit.getText().toString());
            } catch (Exception ignored) {
            }
        }
        return 0;
    }
}
