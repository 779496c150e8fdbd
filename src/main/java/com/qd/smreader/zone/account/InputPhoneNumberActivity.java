package com.qd.smreader.zone.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.app.handyreader.R;
import com.qd.netprotocol.SendVerificationCodeData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.MyLinearLayout;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.view.ViewHelper;
import com.qd.smreader.util.AppUtils;

/**
 * 输入手机号: the first step of binding a phone or logging in by phone. The number goes to the
 * server, which sends a check code; CheckPhoneNumberActivity takes the next step.
 * Extras: checktype, bindLocationId, phoneNumber, message, maxStep, curStep, startStep,
 * inviteNumber, sourceID.
 */
public class InputPhoneNumberActivity extends BaseActivity {
    String checkType;
    String bindLocationId;
    String inviteNumber;
    int sourceId;
    int maxStep;
    int curStep;
    int startStep;
    DataPullover pullover;
    EditText inputEdit;
    TextView nextButton;
    TextView hintText;
    View errorLayout;
    PopupWindow tipWindow;
    boolean keyboardLocked;
    Handler handler = new PhoneHandler(this);
    private final View.OnClickListener clickListener = new PhoneClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_phone);
        checkType = getIntent().getStringExtra("checktype");
        bindLocationId = getIntent().getStringExtra("bindLocationId");
        inviteNumber = getIntent().getStringExtra("inviteNumber");
        sourceId = getIntent().getIntExtra("sourceID", 0);
        maxStep = getIntent().getIntExtra("maxStep", 2);
        curStep = getIntent().getIntExtra("curStep", 1);
        startStep = getIntent().getIntExtra("startStep", 1);
        pullover = new DataPullover();
        ((TextView) findViewById(R.id.name_label)).setText(getString(R.string.binding_phone_number));
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        addSteps((LinearLayout) findViewById(R.id.stepLayout));
        hintText = (TextView) findViewById(R.id.hint);
        String message = getIntent().getStringExtra("message");
        hintText.setText(TextUtils.isEmpty(message) ? getString(R.string.phone_number_hint) : message);
        errorLayout = findViewById(R.id.error_layout);
        findViewById(R.id.one_button).setOnClickListener(new PhoneClearButtonListener(this));
        nextButton = (TextView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(clickListener);
        nextButton.setEnabled(false);
        inputEdit = (EditText) findViewById(R.id.input_phone);
        inputEdit.setOnFocusChangeListener(new PhoneFocusChangeListener(this));
        inputEdit.addTextChangedListener(new PhoneTextWatcher(this));
        inputEdit.setOnTouchListener(new PhoneScrollTouchListener(this));
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        if (!TextUtils.isEmpty(phoneNumber)) {
            inputEdit.setText(phoneNumber);
        }
        findViewById(R.id.panel_content).setOnClickListener(new PhoneClearFocusListener(this));
        ((MyLinearLayout) findViewById(R.id.ime)).setOnResizeListener(new PhoneLayoutChangeListener(this));
        inputEdit.requestFocus();
        handler.sendEmptyMessageDelayed(2, 200);
    }

    // The labels of the steps of this flow, the current one in the theme colour.
    private void addSteps(LinearLayout stepLayout) {
        Resources res = getResources();
        String[] stepLabels = {res.getString(R.string.label_step1_input_invite_number),
                res.getString(R.string.label_step1_input_phone_number),
                res.getString(R.string.label_step2_input_checkcode)};
        for (int i = 0; i < maxStep && startStep + i < stepLabels.length; i++) {
            TextView label = new TextView(this);
            label.setTextSize(16);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(res.getColor(i + 1 == curStep ? R.color.main_theme_color : R.color.common_gray));
            label.setText((i + 1) + "." + stepLabels[startStep + i]);
            stepLayout.addView(label);
            if (i < maxStep - 1) {
                ImageView divider = new ImageView(this);
                divider.setBackgroundResource(R.drawable.icon_input_phone_number_arrow);
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int arrowMargin = AppUtils.dpToPxRound(5);
                lparams.setMargins(arrowMargin, 0, arrowMargin, 0);
                stepLayout.addView(divider, lparams);
            }
        }
    }

    /** Asks the server to send a check code to the number. */
    final void sendVerificationCode(String phoneNumber) {
        StringBuffer url = new StringBuffer(UrlConfig.sendCheckCodeUrl);
        url.append("&mobile=").append(phoneNumber);
        url.append("&checktype=").append(checkType);
        url.append("&CodeType=").append(0);
        showWaiting(0);
        pullover.submitPullWithTag(DataPullover.Protocol.ACT, 7001,
                UrlUtils.appendDefaultParams(url.toString()), SendVerificationCodeData.class, null,
                null, new PhoneDataListener(this), true);
    }

    /** The server refused the number: its message under the field and the re-enter button shown. */
    static void showSendError(InputPhoneNumberActivity activity, int sendState, String message) {
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(R.string.verification_code_net_weak);
        }
        activity.hintText.setVisibility(View.GONE);
        if (activity.errorLayout != null) {
            activity.errorLayout.setVisibility(View.VISIBLE);
        }
        if (activity.tipWindow != null) {
            activity.tipWindow.dismiss();
        }
        TextView tip = new TextView(activity);
        tip.setText(message);
        tip.setTextColor(activity.getResources().getColor(R.color.uniform_red));
        tip.setBackgroundColor(activity.getResources().getColor(R.color.common_background));
        activity.tipWindow = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.tipWindow.setOutsideTouchable(true);
        if (activity.inputEdit.getWindowToken() != null) {
            activity.tipWindow.showAsDropDown(activity.inputEdit);
        }
    }

    /** The keyboard came up: the field is scrolled into view, keyboard follow-ups held meanwhile. */
    static void scrollToInputArea(InputPhoneNumberActivity activity) {
        activity.keyboardLocked = true;
        ((ScrollView) activity.findViewById(R.id.panel_scroll)).fullScroll(View.FOCUS_DOWN);
        activity.inputEdit.requestFocus();
        activity.handler.sendEmptyMessageDelayed(4, 100);
    }

    static void refreshLayout(InputPhoneNumberActivity activity) {
        activity.keyboardLocked = false;
    }

    final void goBack() {
        AppUtils.hideSoftInputView(inputEdit);
        handler.sendEmptyMessageDelayed(1, 200);
    }

    @Override
    protected boolean finishSpecify() {
        goBack();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (tipWindow != null) {
            tipWindow.dismiss();
        }
        if (pullover != null) {
            pullover.cancel();
            pullover = null;
        }
        super.onDestroy();
    }
}
