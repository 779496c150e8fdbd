package com.qd.smreader.zone.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.netprotocol.EditAccountData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.MyLinearLayout;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.personal.MetaDetailActivity;
import com.qd.smreaderlib.util.CryptoManager;
import com.qd.smreaderlib.util.UrlCodec;

import java.io.UnsupportedEncodingException;

/**
 * 修改密码: the old password and a new one of 6 to 12 characters, sent to the server; on success
 * the stored account takes the new password.
 */
public class EditPasswordActivity extends BaseActivity {
    static final int MSG_BACK = 1;
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    TextView submitButton;
    boolean isEditingPassword;
    boolean newPasswordFocused;
    Handler handler = new EditPasswordHandler(this);
    private DataPullover pullover;
    private final View.OnClickListener clickListener = new EditPasswordClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_password);
        pullover = new DataPullover();
        ((TextView) findViewById(R.id.name_label)).setText(R.string.edit_password);
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        submitButton = (TextView) findViewById(R.id.btn_login);
        submitButton.setOnClickListener(clickListener);
        submitButton.setEnabled(false);
        oldPasswordEdit = (EditText) findViewById(R.id.input_pwd);
        oldPasswordEdit.setOnFocusChangeListener(new EditPasswordOldFocusListener(this));
        oldPasswordEdit.addTextChangedListener(new EditPasswordEnableWatcher(this));
        newPasswordEdit = (EditText) findViewById(R.id.pwd);
        newPasswordEdit.setOnFocusChangeListener(new EditPasswordFocusListener(this));
        newPasswordEdit.addTextChangedListener(new EditPasswordLimitWatcher(this));
        findViewById(R.id.panel_content).setOnClickListener(new EditPasswordClearFocusListener(this));
        ((MyLinearLayout) findViewById(R.id.ime)).setOnResizeListener(new EditPasswordSizeChangeListener(this));
    }

    /** Both fields filled and the new password at least 6 characters long. */
    final boolean validateModification() {
        return oldPasswordEdit.getText().length() > 0 && newPasswordEdit.getText().length() >= 6;
    }

    final void submitPassword() throws UnsupportedEncodingException {
        if (!validateModification()) {
            ToastUtils.showResAtCenter(R.string.session_message_password_limit_alert, Toast.LENGTH_SHORT);
            return;
        }
        String oldPassword;
        String newPassword;
        try {
            oldPassword = CryptoManager.getInstance().encrypt("n7=7=7d", oldPasswordEdit.getText().toString());
            newPassword = CryptoManager.getInstance().encrypt("n7=7=7d", newPasswordEdit.getText().toString());
        } catch (Exception e) {
            ToastUtils.showResAtCenter(R.string.session_message_passwordError, Toast.LENGTH_SHORT);
            return;
        }
        StringBuffer url = new StringBuffer(UrlConfig.apiAct6015Url);
        url.append("&oldpsw=").append(UrlCodec.encode(oldPassword, "utf-8"));
        url.append("&newpsw=").append(UrlCodec.encode(newPassword, "utf-8"));
        showWaiting(0);
        pullover.submitPullWithTag(DataPullover.Protocol.ACT, 7001,
                UrlUtils.appendDefaultParams(url.toString()), EditAccountData.class, null, null,
                new EditPasswordCallback(this, newPassword), true);
    }

    /** The server's answer: on success the message in a result dialog and this screen closed. */
    final void showResult(String message, boolean success) {
        if (!success) {
            ToastUtils.showAtGravity(TextUtils.isEmpty(message)
                    ? getString(R.string.session_message_passwordError) : message,
                    android.view.Gravity.CENTER, Toast.LENGTH_SHORT);
            return;
        }
        BaseActivity detail = ActivityStack.getInstance().findActivity(new EditPasswordMetaMatcher(this));
        if (detail instanceof MetaDetailActivity) {
            ((MetaDetailActivity) detail).doRefresh();
        }
        if (!TextUtils.isEmpty(message)) {
            Intent intent = new Intent(this, ShowResultActivity.class);
            intent.putExtra("dialogId", 1);
            intent.putExtra("message", message);
            startActivity(intent);
        }
        goBack();
    }

    final void scrollToInput() {
        isEditingPassword = true;
        ((ScrollView) findViewById(R.id.panel_scroll)).fullScroll(View.FOCUS_DOWN);
        if (newPasswordFocused) {
            newPasswordEdit.requestFocus();
        } else {
            oldPasswordEdit.requestFocus();
        }
        handler.sendEmptyMessageDelayed(4, 100);
    }

    final void clearEditingPassword() {
        isEditingPassword = false;
    }

    final void goBack() {
        AppUtils.hideSoftInputView(oldPasswordEdit);
        AppUtils.hideSoftInputView(newPasswordEdit);
        handler.sendEmptyMessageDelayed(MSG_BACK, 200);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                submitPassword();
            } catch (UnsupportedEncodingException e) {
                ToastUtils.showResAtCenter(R.string.session_message_passwordError, Toast.LENGTH_SHORT);
            }
        }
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
