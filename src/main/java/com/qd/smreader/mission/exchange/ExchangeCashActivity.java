/*
 * Shows a form for either a withdrawal (type 1) or a recharge (type 3), filled from the
 * ExchangeData passed in the launching intent. Withdrawals read their values from CashMsg and
 * recharges from RechargeMsg. The package-private fields are shared state that the listeners in
 * this package read and write. Submitting runs SubmitClickListener, which opens a confirm dialog
 * whose WithdrawClickListener sends the request. WithdrawDownloadCallback then finishes the
 * activity with RESULT_OK on success.
 */
package com.qd.smreader.mission.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.app.handyreader.R;
import com.qd.netprotocol.ExchangeData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.SharedPrefsUtil;

public class ExchangeCashActivity extends BaseActivity {
    /**
     * 兑换/提现/充值的信息
     */
    ExchangeData exchangeData;
    /**
     * 要提现的金额
     */
    int withdrawAmount;
    /**
     * 提现账号（微信号）或充值手机号输入框
     */
    EditText accountInput;
    /**
     * 兑换类型：默认为1 提现；3 充值
     */
    int exchangeType = 1;
    /**
     * 提现提交按钮
     */
    private TextView submitButton;
    /**
     * 可用的提现金额input
     */
    EditText cashInput;
    /**
     * 到账时间
     */
    private TextView withdrawTimeView;
    /**
     * 提现注意事项
     */
    TextView tipsView;
    /**
     * 账号标题文本
     */
    private TextView accountTitleView;
    /**
     * A single watcher serves both input fields, so a change to either one re-evaluates the submit
     * button.
     */
    TextWatcher textWatcher = new AmountTextWatcher(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_withdraw_application);

        Intent intent = getIntent();
        // Later lines read CashMsg or RechargeMsg without a null check, so a missing extra leads
        // to a NullPointerException inside onCreate.
        exchangeData = (ExchangeData) intent.getSerializableExtra("exchange_data");
        // When the extra is absent the type defaults to 1, the withdrawal form.
        // ExchangeDataCallback passes only 1 or 3.
        exchangeType = intent.getIntExtra("exchange_type", 1);

        findViewById(R.id.common_back).setOnClickListener(new CloseClickListener(this));

        ((TextView) findViewById(R.id.name_label)).setText(exchangeType == 1 ?
                R.string.label_withdraw_application : R.string.usergrade_recharge);

        withdrawTimeView = (TextView) findViewById(R.id.withdrawInTime);
        cashInput = (EditText) findViewById(R.id.availableWithdrawCash);
        tipsView = (TextView) findViewById(R.id.withdrawTips);
        accountTitleView = (TextView) findViewById(R.id.exchangeAccount_title);

        EditText wechatAccountInput = (EditText) findViewById(R.id.exchangeAccount);
        EditText phoneNumberInput = (EditText) findViewById(R.id.phone);
        TextView remark = (TextView) findViewById(R.id.recharge_money);
        submitButton = (TextView) findViewById(R.id.withdrawBtn);

        // Listeners and validation read only accountInput, so the text of whichever field is
        // hidden below is ignored.
        accountInput = exchangeType == 1 ? wechatAccountInput : phoneNumberInput;

        withdrawTimeView.setText(exchangeType == 1 ?
                exchangeData.CashMsg.GiveTime :
                exchangeData.RechargeMsg.GiveTime);
        // The available balance is shown only as a hint, cast to int for the format argument. The
        // amount field itself stays empty for withdrawals.
        cashInput.setHint(getString(R.string.label_available_cash_format,
                (int) (exchangeType == 1 ?
                        exchangeData.CashMsg.Balance : exchangeData.RechargeMsg.Balance)));

        String tipsHtml = exchangeType == 1 ? exchangeData.CashMsg.Tips : exchangeData.RechargeMsg.Tips;

        // Converting the HTML tips runs in PrefillTipsTask, which also makes tipsView visible.
        // With no tips the view keeps its layout visibility.
        if (tipsView != null && !TextUtils.isEmpty(tipsHtml)) {
            new PrefillTipsTask(this, tipsHtml).execute();
        }

        if (exchangeType == 3) {
            // For a recharge the amount is fixed from RechargePrice and the field is disabled. The
            // field is then never empty, so only the phone number decides whether submit is
            // enabled.
            cashInput.setText(getString(R.string.i91pay_input_money_ratio_title, exchangeData.RechargeMsg.RechargePrice));
            cashInput.setEnabled(false);
            cashInput.setClickable(false);
            remark.setText(R.string.i91pay_input_money_hint);
            accountTitleView.setText(R.string.phone_number);
            accountInput.setHint(R.string.input_phone_number_hint);
            submitButton.setText(R.string.ask_for_recharge);
            wechatAccountInput.setVisibility(View.GONE);
            phoneNumberInput.setVisibility(View.VISIBLE);
        } else {
            // Prefills the WeChat account that WithdrawDownloadCallback stored after the last
            // successful withdrawal. Otherwise the field is blank.
            String account = exchangeType == 1 ? (String) SharedPrefsUtil.getPrefValue(
                    "SYSTEM_SETTING",
                    "mission_wechat_account",
                    "",
                    String.class) : "";
            wechatAccountInput.setText(account);
            wechatAccountInput.setVisibility(View.VISIBLE);
            phoneNumberInput.setVisibility(View.GONE);
        }

        // Listeners are added after the setText calls above, so those prefills do not fire the
        // watcher. The call below sets the initial button state instead.
        accountInput.addTextChangedListener(textWatcher);
        cashInput.addTextChangedListener(textWatcher);

        submitButton.setOnClickListener(new SubmitClickListener(this));
        refreshSubmitState();
    }

    /**
     * 刷新提交按钮可用不可用状态。
     */
    final void refreshSubmitState() {
        // Only emptiness is checked here. SubmitClickListener validates the amount range.
        submitButton.setEnabled(accountInput.getText().length() > 0 && cashInput.getText().length() > 0);
    }
}
