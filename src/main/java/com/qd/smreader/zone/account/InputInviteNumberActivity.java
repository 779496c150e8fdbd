package com.qd.smreader.zone.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.app.handyreader.R;
import com.qd.netprotocol.SendInviteBackData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.MyLinearLayout;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.UrlCodec;

import java.io.UnsupportedEncodingException;

/**
 * 输入邀请码: the step before the phone number when a friend's invite number is given; the
 * server checks it and InputPhoneNumberActivity takes the next step with it.
 * Extras: checktype, maxStep, curStep, startStep, sourceID.
 */
public class InputInviteNumberActivity extends BaseActivity {
    String checkType;
    int sourceId;
    int maxStep;
    int curStep;
    int startStep;
    EditText inputEdit;
    TextView nextButton;
    boolean isEditing;
    Handler handler = new InviteHandler(this);
    private DataPullover pullover;
    private final View.OnClickListener clickListener = new InviteClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_invite);
        checkType = getIntent().getStringExtra("checktype");
        sourceId = getIntent().getIntExtra("sourceID", 0);
        maxStep = getIntent().getIntExtra("maxStep", 3);
        curStep = getIntent().getIntExtra("curStep", 1);
        startStep = getIntent().getIntExtra("startStep", 0);
        pullover = new DataPullover();
        ((TextView) findViewById(R.id.name_label)).setText(R.string.label_step1_input_invite_number);
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        findViewById(R.id.hint).setOnClickListener(clickListener);
        findViewById(R.id.bind_tip).setOnClickListener(clickListener);
        addSteps((LinearLayout) findViewById(R.id.stepLayout));
        nextButton = (TextView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(clickListener);
        nextButton.setEnabled(false);
        inputEdit = (EditText) findViewById(R.id.input_phone);
        inputEdit.setOnFocusChangeListener(new InviteNumberFocusListener(this));
        inputEdit.addTextChangedListener(new InviteNumberTextWatcher(this));
        inputEdit.setOnTouchListener(new InviteScrollTouchListener(this));
        findViewById(R.id.panel_content).setOnClickListener(new InviteClearFocusListener(this));
        ((MyLinearLayout) findViewById(R.id.ime)).setOnResizeListener(new InviteLayoutChangeListener(this));
    }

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

    /** Sends the invite number to the server to be checked. */
    final void submitInviteNumber(String inviteNumber) {
        String url;
        try {
            url = UrlConfig.checkInviteCodeUrl + "&invitecode=" + UrlCodec.encode(inviteNumber, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        showWaiting(0);
        pullover.submitPullWithTag(DataPullover.Protocol.ACT, 7001, UrlUtils.appendDefaultParams(url),
                SendInviteBackData.class, null, null, new InviteDataListener(this, inviteNumber), true);
    }

    /** The keyboard came up: the field is scrolled into view, focus follow-ups held meanwhile. */
    static void scrollToInputArea(InputInviteNumberActivity activity) {
        activity.isEditing = true;
        ((ScrollView) activity.findViewById(R.id.panel_scroll)).fullScroll(View.FOCUS_DOWN);
        activity.inputEdit.requestFocus();
        activity.handler.sendEmptyMessageDelayed(4, 100);
    }

    static void refreshLayout(InputInviteNumberActivity activity) {
        activity.isEditing = false;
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
        if (pullover != null) {
            pullover.cancel();
            pullover = null;
        }
        super.onDestroy();
    }
}
