/*
 * Drives the verification-code step of binding a phone number. It builds a step header from intent
 * extras, shows a hint naming the number, provides a field for the received code, and offers a
 * resend control that a per-second countdown keeps disabled. Clicks, text changes, focus and
 * keyboard resizes go to separate listener objects built with this activity, which call back into
 * the package-level methods here; delayed work is posted to the handler. Code requests and bind
 * requests share one DataPullover. handleBindResult takes the outcome of a bind: on success it
 * records the number, closes the earlier screens of the flow and moves on; on failure it re-arms
 * the resend control.
 */
package com.qd.smreader.zone.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.app.handyreader.R;
import com.qd.netprotocol.BindingPhoneNumberData;
import com.qd.netprotocol.SendVerificationCodeData;
import com.qd.netprotocol.SystemBoxManager;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.chat.ChatRoomActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.MyLinearLayout;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.session.AccountBinder;
import com.qd.smreader.zone.session.UserAccount;
import com.qd.smreader.zone.session.task.LoginUiTask;
import com.qd.smreader.zone.personal.MetaDetailActivity;
import com.qd.smreaderlib.util.CryptoManager;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.UrlCodec;

import java.io.UnsupportedEncodingException;

//验证手机号
public class CheckPhoneNumberActivity extends BaseActivity {
    static final int MSG_BACK = 1;
    /**
     * Id passed to showDialog and matched in onCreateDialog for the leave-while-counting
     * confirmation.
     */
    private static final int DIALOG_BACK = 1;
    /**
     * Carries both the code request and the bind request; onDestroy cancels it and sets it to
     * null.
     */
    DataPullover pullover;
    String inviteNumber;
    int sourceId;
    String phoneNumber;
    String checkType;
    String bindLocationId;
    /**
     * Seconds until another code may be sent; used in the hint text and, when positive, as the
     * countdown length.
     */
    private int nextSendTime;
    /**
     * Send result code that applySendState switches on; defaults to 2, the branch that only toasts
     * and leaves resend disabled.
     */
    private int sendState;
    private String message;
    /**
     * maxStep, curStep and startStep shape the step header: how many labels appear, which one is
     * highlighted, and the offset into the label array.
     */
    private int maxStep;
    private int curStep;
    private int startStep;
    private CountdownTimer countdownTimer;

    /**
     * Ticks once per second (interval 1000 ms) and shows the remaining whole seconds on the resend
     * view until it re-enables the controls.
     */
    final class CountdownTimer extends CountDownTimer {
        public CountdownTimer(final long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public final void onTick(final long millisUntilFinished) {
            // Integer division drops the fraction, so 59500 ms remaining is shown as 59.
            getAgainView.setText(getString(R.string.get_again_format,
                    millisUntilFinished / 1000));
        }

        @Override
        public final void onFinish() {
            // Restores the plain label and re-enables both the resend view and the tip, which
            // applySendState disabled when the countdown started.
            getAgainView.setText(getString(R.string.get_again));
            getAgainView.setEnabled(true);
            smsTipView.setEnabled(true);
            cancelCountdown();
        }
    }

    TextView smsTipView;
    TextView getAgainView;
    EditText inputCodeView;
    TextView nextButton;
    boolean scrollPending;
    /**
     * Cleared before each request and set to the submitted code when a bind fails.
     */
    String lastInputCode;
    /**
     * Holds the last state passed to applySendState.
     */
    int stateType;
    private View.OnClickListener clickListener = new CheckPhoneClickListener(this);
    /**
     * Receives the delayed messages 4 (from scrollToInput) and MSG_BACK (from
     * dismissKeyboardAndDelay).
     */
    Handler handler = new CheckPhoneHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_check_phone);
        // The intent extras drive the rest of setup; missing ints fall back to the defaults given
        // here.
        inviteNumber = getIntent().getStringExtra("inviteNumber");
        sourceId = getIntent().getIntExtra("sourceID", 0);
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        checkType = getIntent().getStringExtra("checktype");
        bindLocationId = getIntent().getStringExtra("bindLocationId");
        nextSendTime = getIntent().getIntExtra("nextSendTime", 0);
        sendState = getIntent().getIntExtra("sendState", 2);
        message = getIntent().getStringExtra("message");
        maxStep = getIntent().getIntExtra("maxStep", 2);
        curStep = getIntent().getIntExtra("curStep", 1);
        startStep = getIntent().getIntExtra("startStep", 1);
        pullover = new DataPullover();
        // Marks the system box as showing; EditAccountActivity later clears this flag and calls
        // show on it.
        SystemBoxManager.getInstance().setShowing(true);
        TextView titleView = (TextView) findViewById(R.id.name_label);
        titleView.setText(getResources().getString(R.string.check_phone_number));
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        LinearLayout stepLayout = (LinearLayout) findViewById(R.id.stepLayout);
        Resources res = getResources();
        String[] stepLabels = new String[] {res.getString(R.string.label_step1_input_invite_number),
                res.getString(R.string.label_step1_input_phone_number),
                res.getString(R.string.label_step2_input_checkcode)};
        // Example with the defaults maxStep 2, startStep 1 and curStep 1: the loop adds "1." plus
        // label_step1_input_phone_number in the theme color, then an arrow, then "2." plus
        // label_step2_input_checkcode in gray.
        for (int i = 0; i < maxStep; i++) {
            TextView label = new TextView(this);
            label.setTextSize(16);
            label.setGravity(Gravity.CENTER);
            if (i + 1 == curStep) {
                label.setTextColor(getResources().getColor(R.color.main_theme_color));
            } else {
                label.setTextColor(getResources().getColor(R.color.common_gray));
            }
            // startStep + i must stay below 3, the length of stepLabels, or this lookup goes out
            // of bounds.
            label.setText((i + 1) + "." + stepLabels[startStep + i]);
            stepLayout.addView(label);
            // Adds an arrow with 5 dp side margins between labels, but not after the last one.
            if ((maxStep > 0) && (i < maxStep - 1)) {
                ImageView divider = new ImageView(this);
                divider.setBackgroundResource(R.drawable.icon_input_phone_number_arrow);
                LinearLayout.LayoutParams arrowParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                int arrowMargin = AppUtils.dpToPxRound(5);
                arrowParams.setMargins(arrowMargin, 0, arrowMargin, 0);
                stepLayout.addView(divider, arrowParams);
            }
        }
        smsTipView = (TextView) findViewById(R.id.sms_send_tip);
        // Formats the hint from the phone number and nextSendTime, then colors the
        // voice_check_code substring green when it occurs after the start.
        String bodyString =
                getString(R.string.send_verification_code_hint, phoneNumber, nextSendTime);
        String keyString = getString(R.string.voice_check_code);
        int idx = bodyString.indexOf(keyString);
        // indexOf returns -1 when the key is absent, and that case takes the plain-text branch
        // below.
        if (idx > 0) {
            SpannableStringBuilder sb = new SpannableStringBuilder(bodyString);
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.bookstore_form_green)), bodyString.indexOf(keyString),
                    keyString.length() + idx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            smsTipView.setText(sb);
        } else {
            smsTipView.setText(bodyString);
        }
        smsTipView.setOnClickListener(clickListener);
        getAgainView = (TextView) findViewById(R.id.get_again);
        getAgainView.setOnClickListener(clickListener);
        nextButton = (TextView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(clickListener);
        nextButton.setEnabled(false);
        inputCodeView = (EditText) findViewById(R.id.input_code);
        inputCodeView.setOnFocusChangeListener(new PhoneFocusListener(this));
        inputCodeView.addTextChangedListener(new CheckPhoneCodeWatcher(this));
        inputCodeView.setOnTouchListener(new PanelScrollTouchListener(this));
        findViewById(R.id.panel_content).setOnClickListener(new HideKeyboardClickListener(this));
        MyLinearLayout keyboardObserver = (MyLinearLayout) findViewById(R.id.ime);
        keyboardObserver.setOnResizeListener(new PanelSizeChangeListener(this));
        // Must run after every view lookup above, because applySendState touches getAgainView and
        // smsTipView.
        applySendState(sendState, nextSendTime, message);
    }

    /**
     * Asks the server to send a new code of the given type for the stored number and checktype;
     * the reply goes to SendCodeCallback built with this activity.
     */
    final void requestVerificationCode(final int codeType) {
        lastInputCode = "";
        StringBuffer url = new StringBuffer(UrlConfig.sendCheckCodeUrl);
        url.append("&mobile=").append(phoneNumber);
        url.append("&checktype=").append(checkType);
        url.append("&CodeType=").append(codeType);
        showWaiting(0);
        // 7001 is the request tag; the URL gets the default parameters appended before it is
        // submitted.
        pullover.submitPullWithTag(DataPullover.Protocol.ACT, 7001,
                UrlUtils.appendDefaultParams(url.toString()), SendVerificationCodeData.class, null,
                null, new SendCodeCallback(this), true);
    }

    /**
     * Does nothing when the code field is empty. Otherwise it sends the number, the code, the
     * location, the source id and the invite number to the bind URL, with a waiting indicator
     * shown.
     */
    final void bindPhoneNumber() throws UnsupportedEncodingException {
        if ((inputCodeView != null) && !TextUtils.isEmpty(inputCodeView.getText())) {
            lastInputCode = "";
            String code = inputCodeView.getText().toString();
            StringBuffer url = new StringBuffer(UrlConfig.bindPhoneUrl);
            url.append("&mobilePhone=").append(phoneNumber);
            // Only the code is URL-encoded here. The encoding call is what can throw
            // UnsupportedEncodingException, which this method declares.
            url.append("&checkCode=").append(UrlCodec.encode(code, "utf-8"));
            url.append("&locationId=").append(bindLocationId);
            url.append("&sourceId=").append(sourceId);
            url.append("&invitecode=").append(inviteNumber);
            showWaiting(0);
            pullover.submitPullWithTag(DataPullover.Protocol.ACT, 7001,
                    UrlUtils.appendDefaultParams(url.toString()), BindingPhoneNumberData.class,
                    null, null, new BindPhoneCallback(this), true);
        }
    }

    /**
     * Logs in with the phone number as the user name and the encrypted code as the password. The
     * countdown is cancelled whether or not the field held a code.
     */
    final void loginWithCheckCode() {
        if ((inputCodeView != null) && !TextUtils.isEmpty(inputCodeView.getText())) {
            lastInputCode = "";
            String code = inputCodeView.getText().toString();
            String encryptedCode = null;
            try {
                // If encryption throws, the error is logged and encryptedCode stays null, so the
                // account is built with a null password.
                encryptedCode = CryptoManager.getInstance().encrypt("n7=7=7d", code);
            } catch (Exception e) {
                Logger.error(e);
            }
            // The account is flagged to save its password, auto-login, phone login, type 0 and not
            // a guest before LoginUiTask runs.
            UserAccount account = new UserAccount();
            account.setUserName(phoneNumber);
            account.setMobilePhone(phoneNumber);
            account.setPassword(encryptedCode);
            account.setSavePassword(1);
            account.setAutoLogin(1);
            account.setPhoneLogin(1);
            account.setAccountType(0);
            account.setGuest(0);
            new LoginUiTask(this, account, (byte) 0).execute(new String[0]);
        }
        cancelCountdown();
    }

    /**
     * Sets scrollPending, scrolls the panel to the bottom, focuses the code field and posts
     * message 4 after 100 ms.
     */
    final void scrollToInput() {
        scrollPending = true;
        ((ScrollView) findViewById(R.id.panel_scroll)).fullScroll(View.FOCUS_DOWN);
        if (inputCodeView != null) {
            inputCodeView.requestFocus();
        }
        handler.sendEmptyMessageDelayed(4, 100);
    }

    // always reports the event as not consumed
    final boolean clearScrollPending() {
        scrollPending = false;
        return false;
    }

    /**
     * Dispatches on the send state. States 1, 3 and 4 start the countdown, state 2 toasts with
     * resend disabled, and any other value toasts with resend enabled.
     */
    final void applySendState(final int state, final int nextTime, final String sendMessage) {
        stateType = state;
        switch (state) {
            case 1:
            case 3:
            case 4:
                // 结果提示和按钮状态
                final long sendTime = nextTime > 0 ? nextTime : 60;
                // A nextTime of zero or less falls back to 60 s, so the timer runs for 60000 ms.
                getAgainView.setVisibility(View.VISIBLE);
                getAgainView.setEnabled(false);
                smsTipView.setEnabled(false);
                // A new timer replaces the field; only the latest one can be cancelled through
                // cancelCountdown.
                countdownTimer = new CountdownTimer(1000 * sendTime);
                countdownTimer.start();
                break;
            case 2:
                showMessageAndSetResend(sendMessage, false);
                break;
            default:
                showMessageAndSetResend(sendMessage, true);
                break;
        }
    }

    /**
     * Applies a bind outcome. On success it reads fields such as checkType, phoneNumber and
     * inputCodeView, then closes this screen; on failure it leaves the screen open with resend
     * enabled.
     */
    public final void handleBindResult(final boolean isSuccess, final String message,
            final String sendMessage, final boolean shouldEditAccount, final String href,
            final String btnTitle) {
        if (isSuccess) {
            cancelCountdown();
            // 绑定手机号成功
            UserAccount account = AccountBinder.loadAccount(this);
            // A saved account that already has a mobile number means the number is being changed,
            // which picks event 50303 instead of 50009.
            boolean isChanging = false;
            if (account != null && account.getMobilePhone() != null) {
                isChanging = true;
            }
            if (isChanging) {
                StatisticsHelper.recordEvent(this, 50303,
                        "\u7ed1\u5b9a\u624b\u673a\u2014\u66f4\u6362\u624b\u673a\u53f7\u6210\u529f");
            } else {
                StatisticsHelper.recordEvent(this, 50009,
                        "\u4e2a\u4eba\u4e2d\u5fc3\u2014\u6210\u529f\u7ed1\u5b9a\u624b\u673a\u53f7");
            }
            // Stores the newly bound number on the account.
            AccountBinder.bindPhone(this, null, null, phoneNumber);
            // 关闭更换手机号的页面
            BaseActivity changeActivity =
                    ActivityStack.getInstance().findActivity(new ChangeAccountFilter(this));
            // Each lookup is checked with instanceof before casting, so an absent or different
            // activity is simply skipped.
            if ((changeActivity != null) && (changeActivity instanceof ChangeAccountActivity)) {
                ((ChangeAccountActivity) changeActivity).finish();
            }
            // 关闭输入手机号的页面
            BaseActivity inputPhoneActivity =
                    ActivityStack.getInstance().findActivity(new InputPhoneNumberFilter(this));
            if (inputPhoneActivity != null && inputPhoneActivity instanceof InputPhoneNumberActivity) {
                ((InputPhoneNumberActivity) inputPhoneActivity).finish();
                ActivityStack.getInstance().removeActivity(
                        (InputPhoneNumberActivity) inputPhoneActivity);
            }
            // 关闭输入邀请码的页面
            BaseActivity inputInviteNumberActivity =
                    ActivityStack.getInstance().findActivity(new InputInviteNumberFilter(this));
            if (inputInviteNumberActivity != null
                    && inputInviteNumberActivity instanceof InputInviteNumberActivity) {
                ((InputInviteNumberActivity) inputInviteNumberActivity).finish();
                ActivityStack.getInstance().removeActivity(
                        (InputInviteNumberActivity) inputInviteNumberActivity);
            }
            AppUtils.hideSoftInputView(inputCodeView);
            // Three outcomes: go to nickname and password editing when the server asks for it;
            // show a result dialog when checkType is "1"; otherwise refresh an open personal
            // detail page.
            if (shouldEditAccount) {
                // 转到设置昵称、密码页面
                Intent intent = new Intent(this, EditAccountActivity.class);
                intent.putExtra("message", message);
                intent.putExtra("href", href);
                intent.putExtra("btntitle", btnTitle);
                startActivity(intent);
            } else if ("1".equals(checkType)) {
                Intent intent = new Intent(this, ShowResultActivity.class);
                intent.putExtra("dialogId", 1);
                intent.putExtra("message", message);
                startActivity(intent);
            } else {
                BaseActivity metaDetailActivity =
                        ActivityStack.getInstance().findActivity(new MetaDetailActivityMatcher(this));
                if ((metaDetailActivity != null)
                        && (metaDetailActivity instanceof MetaDetailActivity)) {
                    // 更新个人中心信息
                    ((MetaDetailActivity) metaDetailActivity).setFlag(true);
                    ((MetaDetailActivity) metaDetailActivity).doRefresh();
                }
            }
            // This activity is finished first. Then an open info browser reloads its page and an
            // open chat room is told that the user changed.
            finish();
            BaseActivity infoBrowserActivity =
                    ActivityStack.getInstance().findActivity(new ShowInfoBrowserFilter(this));
            if ((infoBrowserActivity != null)
                    && (infoBrowserActivity instanceof ShowInfoBrowserActivity)) {
                ((ShowInfoBrowserActivity) infoBrowserActivity).reloadCurrentPage();
            }
            // 登陆后刷新聊天室
            BaseActivity chatActivity =
                    ActivityStack.getInstance().findActivity(new CheckPhoneChatRoomFilter(this));
            if ((chatActivity != null) && (chatActivity instanceof ChatRoomActivity)) {
                ((ChatRoomActivity) chatActivity).notifyUserChanged();
            }
        } else {
            // An empty server message falls back to the weak-network text, so the toast is never
            // empty.
            String msg = sendMessage;
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.verification_code_net_weak);
            }
            showMessageAndSetResend(msg, true);
            if ((inputCodeView != null) && !TextUtils.isEmpty(inputCodeView.getText())) {
                // The rejected code is remembered and Next is disabled until the input changes.
                lastInputCode = inputCodeView.getText().toString();
            }
            if (nextButton != null) {
                nextButton.setEnabled(false);
            }
        }
    }

    /**
     * Hides the keyboard, then posts MSG_BACK with a 200 ms delay instead of finishing at once.
     */
    final void dismissKeyboardAndDelay() {
        AppUtils.hideSoftInputView(inputCodeView);
        handler.sendEmptyMessageDelayed(MSG_BACK, 200);
    }

    /**
     * Returning true means the base class leaves closing to the delayed MSG_BACK.
     */
    @Override
    protected boolean finishSpecify() {
        dismissKeyboardAndDelay();
        return true;
    }

    @Override
    protected void onDestroy() {
        // The timer and the pending request are stopped before teardown, so neither reports into a
        // destroyed activity.
        cancelCountdown();
        if (pullover != null) {
            pullover.cancel();
            pullover = null;
        }
        super.onDestroy();
    }

    /**
     * Stops any countdown, sets whether resend can be tapped, and shows the message as a short
     * toast.
     */
    final void showMessageAndSetResend(final String message, final boolean enable) {
        cancelCountdown();
        getAgainView.setEnabled(enable);
        ToastUtils.showShort(message);
    }

    /**
     * Safe to call before any countdown exists and more than once, because an already-cancelled or
     * finished CountDownTimer accepts cancel.
     */
    final void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Back is always consumed and routed to handleBackPress; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    final void handleBackPress() {
        // applySendState makes the resend view visible when a countdown starts, and nothing in
        // this class hides it again, so after that Back asks for confirmation.
        boolean isShowCountDown = getAgainView != null
                && getAgainView.getVisibility() == View.VISIBLE;
        if (isShowCountDown) {
            showDialog(DIALOG_BACK);
        } else {
            dismissKeyboardAndDelay();
        }
    }

    /**
     * Builds the Back confirmation: a positive button labelled countdown_wait, a cancel button,
     * and three centered hint lines spaced 7 dp apart, the last also padded 7 dp below.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            case DIALOG_BACK:
                BaseAlertDialog dialog =
                        new BaseAlertDialog.Builder(this).setPositiveButton(
                                R.string.countdown_wait, new CancelDialogClickListener(this))
                                .setNegativeButton(R.string.cancel, new ConfirmDialogClickListener(this))
                                .create();
                int gap = AppUtils.dpToPxRound(7);
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                layout.setLayoutParams(params);
                TextView view1 = new TextView(this);
                view1.setText(getString(R.string.countdown_hint1));
                view1.setTextColor(getResources().getColor(R.color.com_tenpay_info_text));
                view1.setTextSize(16);
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lparams.gravity = Gravity.CENTER_HORIZONTAL;
                lparams.topMargin = gap;
                layout.addView(view1, lparams);
                TextView view2 = new TextView(this);
                view2.setText(getString(R.string.countdown_hint2));
                view2.setTextColor(getResources().getColor(R.color.com_tenpay_info_text));
                view2.setTextSize(16);
                LinearLayout.LayoutParams lparams2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lparams2.gravity = Gravity.CENTER_HORIZONTAL;
                lparams2.topMargin = gap;
                layout.addView(view2, lparams2);
                TextView view3 = new TextView(this);
                view3.setText(getString(R.string.countdown_hint3));
                view3.setTextColor(getResources().getColor(R.color.com_tenpay_info_text));
                view3.setTextSize(16);
                LinearLayout.LayoutParams lparams3 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lparams3.gravity = Gravity.CENTER_HORIZONTAL;
                lparams3.topMargin = gap;
                lparams3.bottomMargin = gap;
                layout.addView(view3, lparams3);
                dialog.setCustomView(layout);
                // Touching outside the dialog dismisses it without running either button listener.
                dialog.setCanceledOnTouchOutside(true);
                return dialog;
            default:
                break;
        }
        return null;
    }
}
