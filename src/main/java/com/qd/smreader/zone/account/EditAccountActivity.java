/*
 * Collects a nickname and, when the account has no password yet, a new password, plus an avatar
 * through AvatarPicker. It is reached after a phone bind. Setup reads the current nickname and
 * avatar from ShuCheng's personal data. submitAccountEdit validates the input and sends it, and
 * the reply goes to EditAccountCallback. onSaveFinished refreshes the shared data and finishes
 * through finishEditing when the save succeeds. Both Back and finishing lead to finishEditing,
 * which may open a result dialog with the message, link and button title passed in by the caller.
 */
package com.qd.smreader.zone.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.app.handyreader.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.EditAccountData;
import com.qd.netprotocol.NdPersonalData;
import com.qd.netprotocol.SystemBoxManager;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ImageUtils;
import com.qd.smreader.common.ScreenSize;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.MyLinearLayout;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.personal.MetaDetailActivity;
import com.qd.smreaderlib.util.CryptoManager;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.UrlCodec;

//编输入密码页面
public class EditAccountActivity extends BaseActivity {
    static final int MSG_BACK = 1;
    /**
     * Created in onCreate with avatarListener; onActivityResult forwards to it every result except
     * the resubmit case.
     */
    AvatarPicker avatarPicker;
    boolean isEditingName;
    private String message;
    private String href;
    private String btnTitle;
    private String avatarUrl = "";
    String nickname = "";
    String password = "";
    SimpleDraweeView avatarView;
    EditText nameEdit;
    EditText passwordEdit;
    private DataPullover pullover;
    ScreenSize avatarSize;
    private View passwordLayout;
    /**
     * Chooses which field scrollToInput focuses: the name when true, the password otherwise.
     */
    boolean nameFocused = true;
    private View headView;
    private AvatarPicker.AvatarListener avatarListener = new AvatarBitmapCallback(this);
    private View.OnClickListener clickListener = new EditAccountClickListener(this);
    Handler handler = new EditAccountHandler(this);
    TextView completeButton;

    /**
     * Shows the server message centered when there is one, otherwise the generic edit-failed text.
     */
    static void showEditFailedToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showAtGravity(msg, Gravity.CENTER, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showResAtCenter(R.string.usergrade_edit_fail, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Compares the fields to their starting values without trimming, so a nickname "abc" edited to
     * "abc " counts as a change.
     */
    final boolean hasChanges() {
        return !nickname.equals(nameEdit.getText().toString())
                || !password.equals(passwordEdit.getText().toString());
    }

    /**
     * Sets isEditingName, scrolls to the bottom, focuses the field chosen by nameFocused, and
     * posts message 4 after 100 ms.
     */
    final void scrollToInput() {
        isEditingName = true;
        ((ScrollView) findViewById(R.id.panel_scroll)).fullScroll(View.FOCUS_DOWN);
        if (nameFocused) {
            nameEdit.requestFocus();
        } else {
            passwordEdit.requestFocus();
        }
        handler.sendEmptyMessageDelayed(4, 100);
    }

    // always reports the event as not consumed
    final boolean clearEditingName() {
        isEditingName = false;
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_edit_account);
        message = getIntent().getStringExtra("message");
        href = getIntent().getStringExtra("href");
        btnTitle = getIntent().getStringExtra("btntitle");
        pullover = new DataPullover();
        NdPersonalData data = ShuCheng.getNdPersonalData();
        if (data != null) {
            avatarUrl = data.userHeadImgUrl;
            nickname = data.nickName;
        }
        // The avatar target size is the background drawable's size shrunk by 5 dp in each
        // dimension.
        avatarSize = ImageUtils.getDrawableSize(R.drawable.menu_avatar_bg);
        avatarSize.height -= AppUtils.dpToPxRound(5);
        avatarSize.width -= AppUtils.dpToPxRound(5);
        avatarPicker = new AvatarPicker(this, avatarListener);
        TextView titleView = (TextView) findViewById(R.id.name_label);
        titleView.setText(getResources().getString(R.string.personal_info));
        TextView skipBtn = (TextView) findViewById(R.id.right_view);
        skipBtn.setVisibility(View.VISIBLE);
        skipBtn.setText(R.string.skip);
        skipBtn.setOnClickListener(clickListener);
        TextView backView = (TextView) findViewById(R.id.common_back);
        backView.setVisibility(View.GONE);
        completeButton = (TextView) findViewById(R.id.complete);
        completeButton.setOnClickListener(clickListener);
        completeButton.setEnabled(false);
        headView = findViewById(R.id.head);
        headView.setOnClickListener(clickListener);
        avatarView = (SimpleDraweeView) findViewById(R.id.avatar);
        avatarView.setImageURI(avatarUrl);
        nameEdit = (EditText) findViewById(R.id.name);
        if (!TextUtils.isEmpty(nickname)) {
            nameEdit.setText(nickname);
            nameEdit.setSelection(nickname.length());
        }
        nameEdit.setOnFocusChangeListener(new EditAccountFocusListener(this));
        nameEdit.addTextChangedListener(new NicknameLimitWatcher(this));
        passwordLayout = findViewById(R.id.pwd_layout);
        passwordEdit = (EditText) findViewById(R.id.pwd);
        // An account that already has a password gets no password field and no listeners on it, so
        // only the nickname can be changed.
        if (LoginState.hasPassword()) {
            passwordLayout.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(password)) {
                passwordEdit.setText(password);
            }
            passwordEdit.setOnFocusChangeListener(new EditAccountNameFocusListener(this));
            passwordEdit.addTextChangedListener(new PasswordLimitWatcher(this));
        }
        findViewById(R.id.panel_content).setOnClickListener(new ClearFocusClickListener(this));
        MyLinearLayout keyboardObserver = (MyLinearLayout) findViewById(R.id.ime);
        keyboardObserver.setOnResizeListener(new EditAccountSizeChangeListener(this));
        addSoftKeyboardChangedListener(new PanelResizeListener(this));
    }

    /**
     * Requires a non-blank nickname, sent trimmed. The password is optional: it is read only while
     * its field is visible and is sent encrypted when present.
     */
    final void submitAccountEdit() {
        String newNickname = "";
        if ((nameEdit != null) && (nameEdit.getText() != null)
                && (nameEdit.getText().toString() != null)) {
            newNickname = nameEdit.getText().toString().trim();
        }
        if (TextUtils.isEmpty(newNickname)) {
            ToastUtils.showResAtCenter(R.string.usergrade_edit_null_alert,
                    Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
        } else {
            String pwd = "";
            if ((passwordLayout != null) && (passwordLayout.getVisibility() == View.VISIBLE)) {
                if ((passwordEdit != null) && (passwordEdit.getText() != null)
                        && (passwordEdit.getText().toString() != null)) {
                    pwd = passwordEdit.getText().toString();
                }
                // An empty password passes and sends no newpsw; 1 to 5 characters is rejected, so
                // "12345" fails and "123456" is sent.
                if (!TextUtils.isEmpty(pwd) && (pwd.length() < 6)) {
                    ToastUtils.showResAtCenter(R.string.session_message_passwordError,
                            Toast.LENGTH_SHORT);
                    passwordEdit.requestFocus();
                    return;
                }
            }
            StringBuffer url = new StringBuffer(UrlConfig.apiAct6015Url);
            url.append("&newnickname=").append(UrlCodec.encode(newNickname));
            String buf = null;
            if (!TextUtils.isEmpty(pwd)) {
                try {
                    // If encryption or encoding throws, the error is logged and newpsw is left
                    // off; buf holds whatever encryption produced when it is handed to the
                    // callback.
                    buf = CryptoManager.getInstance().encrypt("n7=7=7d", pwd);
                    url.append("&newpsw=").append(UrlCodec.encode(buf, "utf-8"));
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
            showWaiting(0);
            pullover.submitPullWithTag(DataPullover.Protocol.ACT, 7001, UrlUtils
                    .appendDefaultParams(url.toString()), EditAccountData.class, null, null,
                    new EditAccountCallback(this, newNickname, buf), true);
        }
    }

    /**
     * Refreshes the shared personal data and any open detail page whatever the outcome; only a
     * successful save closes the screen.
     */
    public final void onSaveFinished(final boolean result) {
        ShuCheng.refreshAll();
        BaseActivity historyActivity =
                ActivityStack.getInstance().findActivity(new EditAccountActivityMatcher(this));
        if ((historyActivity != null) && (historyActivity instanceof MetaDetailActivity)) {
            ((MetaDetailActivity) historyActivity).doRefresh();
        }
        if (result) {
            finishEditing();
        }
    }

    /**
     * Hides the keyboard for both fields and refreshes an open detail page. When a message was
     * passed in, it then opens a result dialog before finishing and clearing the system box flag.
     */
    final void finishEditing() {
        AppUtils.hideSoftInputView(nameEdit);
        AppUtils.hideSoftInputView(passwordEdit);
        BaseActivity detailActivity =
                ActivityStack.getInstance().findActivity(new EditAccountDetailMatcher(this));
        if ((detailActivity != null) && (detailActivity instanceof MetaDetailActivity)) {
            ((MetaDetailActivity) detailActivity).doRefresh();
        }
        if (!TextUtils.isEmpty(message)) {
            Intent intent = new Intent(this, ShowResultActivity.class);
            intent.putExtra("dialogId", 1);
            intent.putExtra("message", message);
            intent.putExtra("href", href);
            intent.putExtra("btntitle", btnTitle);
            startActivity(intent);
        }
        finish();
        SystemBoxManager.getInstance().setShowing(false);
    }

    @Override
    protected boolean finishSpecify() {
        // Defers closing by posting MSG_BACK with a 200 ms delay; returning true tells the base
        // class the close is handled.
        handler.sendEmptyMessageDelayed(MSG_BACK, 200);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (pullover != null) {
            pullover.cancel();
            pullover = null;
        }
        super.onDestroy();
        // Runs after the base teardown and asks the system box to show.
        SystemBoxManager.getInstance().show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returning OK resubmits the edit; every other result goes to the avatar picker.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
            submitAccountEdit();
        } else {
            if (avatarPicker != null) {
                avatarPicker.onActivityResult(requestCode, data);
            }
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result = false;
        // Back always consumes the event and finishes through finishEditing, so it behaves like
        // completing the step.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishEditing();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
