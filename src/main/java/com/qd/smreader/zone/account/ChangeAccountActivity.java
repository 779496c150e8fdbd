/*
 * Login screen for switching accounts. It takes an account and password, or a QQ or Weibo
 * authorization, and turns either one into a UserAccount that goes to LoginUiTask. onCreate wires
 * the views to listener objects, and those listeners share this activity's package-visible fields:
 * the inputs, the handler, the focus flag and the scroll flag. The static helpers take the
 * activity as an argument so those listeners can call them. A third-party login runs in steps: the
 * SDK authorizes, onActivityResult forwards the result, an auth listener stores the token and asks
 * for the user profile, and the profile becomes a parameter map for loginWithParams.
 */
package com.qd.smreader.zone.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.netprotocol.SystemBoxManager;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.PlatformConfig;
import com.qd.smreader.chat.ChatRoomActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ToastHelper;
import com.qd.smreader.common.data.AppGlobalDataManager;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.view.MyLinearLayout;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.util.PhoneNumberUtil;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.util.pull.NdDataLoader;
import com.qd.smreader.zone.session.AccountBinder;
import com.qd.smreader.zone.session.UserAccount;
import com.qd.smreader.zone.session.task.LoginUiTask;
import com.qd.smreader.zone.personal.MetaDetailActivity;
import com.qd.smreaderlib.util.CryptoManager;
import com.qd.smreaderlib.util.Logger;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChangeAccountActivity extends BaseActivity {
    static final String TAG = ChangeAccountActivity.class.getName();
    // 第三方平台登录相关
    private View.OnClickListener clickListener = new LoginOptionClickListener(this);
    private TextView weiboLoginView;        //微博登录按钮
    private TextView weixinLoginView;       //微信登录入口按钮
    private TextView qqLoginView;           //QQ登录按钮
    /**
     * Receives delayed messages from scrollToLoginButton (what 4, after 100 ms) and hideKeyboard
     * (what 1, after 200 ms); ChangeAccountHandler is built with this activity.
     */
    Handler handler = new ChangeAccountHandler(this);
    TextView loginButton;
    /**
     * Names the input that should get focus back after scrollToLoginButton moves the panel; it
     * starts on the account field.
     */
    boolean inputFocusOnAccount = true;
    AutoCompleteTextView accountInput;
    EditText passwordInput;
    /**
     * Read once in onCreate and copied into both the login type and the account type of every
     * UserAccount built on this screen.
     */
    int loginType;
    // 微博登录相关

    private UsersAPI usersApi;
    /**
     * Set by WeiboLoginListener.onComplete from the authorization bundle, and then used to build
     * usersApi.
     */
    private Oauth2AccessToken accessToken;
    // 微博
    SsoHandler ssoHandler;
    AuthInfo authInfo;

    // QQ
    private com.tencent.connect.UserInfo userInfo;
    com.tencent.tauth.Tencent tencent;
    /**
     * Passed to Tencent.onActivityResultData in onActivityResult, which is how QQ authorization
     * results reach QqAuthListener.
     */
    QqAuthListener qqAuthListener;
    //是否已经显现缩放
    boolean panelScrolled;
    private TextView hintView;

    // 键盘弹出后，若登录按钮被遮挡则滚动面板使其可见
    static void scrollToLoginButton(ChangeAccountActivity activity, int visibleBottom) {
        // getLocationOnScreen fills [x, y], and the button's top y is compared with the caller's
        // visibleBottom. For example, a top at 1500 with visibleBottom 1200 scrolls the panel by
        // 300 px, while a top at 1100 leaves everything as it is.
        int[] location = new int[2];
        activity.loginButton.getLocationOnScreen(location);
        if (location[1] - visibleBottom > 0) {
            // Records that the panel moved; resetPanelScrolled clears this flag again.
            activity.panelScrolled = true;
            ((ScrollView) activity.findViewById(R.id.panel_scroll)).scrollBy(0, location[1] - visibleBottom);
            // After the scroll, focus is given back to whichever input inputFocusOnAccount names.
            if (activity.inputFocusOnAccount) {
                activity.accountInput.requestFocus();
            } else {
                activity.passwordInput.requestFocus();
            }
            activity.handler.sendEmptyMessageDelayed(4, 100L);
        }
    }

    static boolean isInputComplete(ChangeAccountActivity activity) {
        // Both inputs must exist and hold at least one character; TextUtils.isEmpty checks only
        // length, so text of spaces counts as filled.
        return activity.accountInput != null && activity.accountInput.getText() != null && !TextUtils.isEmpty(activity.accountInput.getText().toString()) && activity.passwordInput != null && activity.passwordInput.getText() != null && !TextUtils.isEmpty(activity.passwordInput.getText().toString());
    }

    // 打开手机号验证页面（checktype 为 3）
    static void openPhoneCheck(ChangeAccountActivity activity) {
        // The soft keyboard is dismissed from both inputs before the phone check screen opens.
        AppUtils.hideSoftInputView(activity.accountInput);
        AppUtils.hideSoftInputView(activity.passwordInput);
        Intent intent = new Intent(activity, InputPhoneNumberActivity.class);
        intent.putExtra("checktype", "3");
        activity.startActivity(intent);
    }

    // 打开手机号验证页面（checktype 为 2），账号为手机号时一并传入
    static void openPhoneCheckWithAccount(ChangeAccountActivity activity) {
        // Does nothing when the account input or its text is null.
        if (activity.accountInput != null && activity.accountInput.getText() != null) {
            String account = activity.accountInput.getText().toString();
            AppUtils.hideSoftInputView(activity.accountInput);
            AppUtils.hideSoftInputView(activity.passwordInput);
            Intent intent = new Intent(activity, InputPhoneNumberActivity.class);
            // The phoneNumber extra is added only when the account has exactly 11 characters and
            // PhoneNumberUtil accepts it as a mobile number; otherwise the check screen opens with
            // no number filled in.
            if (account.length() == 11 && PhoneNumberUtil.isMobileNumber(account)) {
                intent.putExtra("phoneNumber", account);
            }
            intent.putExtra("checktype", "2");
            activity.startActivity(intent);
        }
    }

    static boolean resetPanelScrolled(ChangeAccountActivity activity) {
        activity.panelScrolled = false;
        // Clears the scroll flag and always returns false.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_change_account);
        // Defaults to 0 when the starting intent has no login_type extra.
        loginType = getIntent().getIntExtra("login_type", 0);
        final TextView titleView = (TextView) findViewById(R.id.name_label);
        findViewById(R.id.common_back).setOnClickListener(clickListener);
        findViewById(R.id.right_view).setOnClickListener(clickListener);
        hintView = (TextView) findViewById(R.id.hint);
        hintView.setOnClickListener(clickListener);

        weiboLoginView = (TextView) findViewById(R.id.login_weibo);
        weiboLoginView.setOnClickListener(clickListener);
        weixinLoginView = (TextView) findViewById(R.id.login_weixin);
        weixinLoginView.setOnClickListener(clickListener);
        qqLoginView = (TextView) findViewById(R.id.login_qq);
        qqLoginView.setOnClickListener(clickListener);
        loginButton = (TextView) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(clickListener);
        // Starts disabled, since both inputs are empty when the screen opens.
        loginButton.setEnabled(false);
        accountInput = (AutoCompleteTextView) findViewById(R.id.input_account);
        titleView.setText(getResources().getString(R.string.change_account));

        // Saved accounts are copied into an array to feed the dropdown adapter; an empty list
        // gives a dropdown with no entries.
        final List<String> loadAccounts = AccountBinder.loadAccounts(getBaseContext());
        final String[] accounts = new String[loadAccounts.size()];
        for (int i = 0; i < loadAccounts.size(); ++i) {
            accounts[i] = loadAccounts.get(i);
        }
        accountInput.setAdapter(new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, accounts));
        accountInput.setThreshold(0);
        this.accountInput.setOnFocusChangeListener(new AccountFocusListener(this));
        this.accountInput.addTextChangedListener(new ChangeAccountTextWatcher(this));
        this.passwordInput = (EditText) findViewById(R.id.input_pwd);
        this.passwordInput.setOnFocusChangeListener(new ChangeAccountFocusListener(this));
        this.passwordInput.addTextChangedListener(new ChangeAccountInputWatcher(this));
        findViewById(R.id.panel_content).setOnClickListener(new ChangeAccountClearFocusListener(this));
        final MyLinearLayout imeLayout = (MyLinearLayout) findViewById(R.id.ime);
        imeLayout.setOnResizeListener(new KeyboardVisibilityListener(this));
        // Platform buttons are adjusted only when the layout contains the third-party section;
        // each button is hidden when AppGlobalDataManager reports its platform as not enabled.
        if (findViewById(R.id.third_party_login_layout) != null) {
            if (!AppGlobalDataManager.getInstance().isSharePlatformEnabled("SinaWeibo")) {
                weiboLoginView.setVisibility(View.GONE);
            }
            if (!AppGlobalDataManager.getInstance().isSharePlatformEnabled("QQZone")) {
                qqLoginView.setVisibility(View.GONE);
            }
            if (!AppGlobalDataManager.getInstance().isSharePlatformEnabled("WeiXin")) {
                weixinLoginView.setVisibility(View.GONE);
            }
        }
    }

    final void login() {
        if (this.accountInput != null && this.passwordInput != null) {
            // The password is encrypted with CryptoManager before any check is made; if encryption
            // throws, the exception is only logged.
            final String account = this.accountInput.getText().toString();
            final String password = this.passwordInput.getText().toString();
            String encryptPassWord = null;
            try {
                encryptPassWord = CryptoManager.getInstance().encrypt("n7=7=7d", password);

            } catch (Exception e) {
                Logger.error(e);
            }
            // An empty account shows the account error and an empty encrypted password shows the
            // password error. Otherwise the account text becomes both user name and nick name of a
            // UserAccount marked to save the password, auto-login and be current.
            if (account.length() == 0) {
                ToastHelper.showRes(R.string.session_message_91AcountError);
            } else if (encryptPassWord.length() == 0) {
                ToastHelper.showRes(R.string.session_message_passwordError);
            } else {
                final UserAccount userAccount = new UserAccount();
                userAccount.setUserName(account);
                userAccount.setNickName(account);
                userAccount.setPassword(encryptPassWord);
                userAccount.setSavePassword(1);
                userAccount.setAutoLogin(1);
                userAccount.setCurrent(1);
                userAccount.setLoginType(loginType);
                userAccount.setAccountType(loginType);
                // LoginUiTask gets no string arguments, since everything it needs is carried in
                // the UserAccount.
                new LoginUiTask(this, userAccount).execute(new String[0]);
            }
        }
    }

    /**
     * 使用第三方平台返回的用户参数登录
     */
    public final void loginWithParams(Map<String, String> map) {
        // Name, nick name and password are left blank, and the identity travels in the map passed
        // as the third LoginUiTask argument. QqUserInfoListener fills that map with keys such as
        // UID, NICKNAME, LOGINTYPE and HEADERIMG.
        UserAccount account = new UserAccount();
        account.setUserName("");
        account.setNickName("");
        account.setPassword("");
        account.setSavePassword(1);
        account.setAutoLogin(1);
        account.setCurrent(1);
        account.setLoginType(this.loginType);
        account.setAccountType(loginType);
        new LoginUiTask(this, account, map).execute(new String[0]);
    }


    final void hideKeyboard() {
        AppUtils.hideSoftInputView(this.accountInput);
        AppUtils.hideSoftInputView(this.passwordInput);
        // Message 1 is posted 200 ms after both inputs are told to hide the keyboard.
        handler.sendEmptyMessageDelayed(1, 200L);
    }

    @Override
    protected boolean finishSpecify() {
        // Closing through BaseActivity first hides the keyboard, then reports true.
        hideKeyboard();
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public final void refreshAfterAccountChange() {
        // Each lookup searches ActivityStack with a filter and then checks the concrete class, so
        // a match of any other type is ignored. An open detail page is flagged and refreshed, an
        // open phone-number screen is finished, and an open chat room is reset.
        BaseActivity metaDetailActivity = ActivityStack.getInstance().findActivity(new MetaDetailFilter(this));
        if (metaDetailActivity != null && metaDetailActivity instanceof MetaDetailActivity) {
            ((MetaDetailActivity) metaDetailActivity).setFlag(true);
            ((MetaDetailActivity) metaDetailActivity).doRefresh();
        }
        BaseActivity phoneActivity = ActivityStack.getInstance().findActivity(new InputPhoneNumberMatcher(this));
        if (phoneActivity != null && phoneActivity instanceof InputPhoneNumberActivity) {
            phoneActivity.finish();
        }
        BaseActivity chatRoomActivity = ActivityStack.getInstance().findActivity(new ChangeAccountChatRoomFilter(this));
        if (chatRoomActivity != null && chatRoomActivity instanceof com.qd.smreader.chat.ChatRoomActivity) {
            ((ChatRoomActivity) chatRoomActivity).resetRoom();
        }
        // Stores 0 in the RedEnvelopes preference redEnvelopsOpen.
        SharedPrefsUtil.setPrefValue("RedEnvelopes", "redEnvelopsOpen", Integer.valueOf(0), Integer.TYPE);
        DataPullover dataPullover = new DataPullover();
        // The call-up pull is skipped while SystemBoxManager reports that it is showing. The sale
        // data pull always runs, and SignDataListener gets its result.
        if (!SystemBoxManager.getInstance().isShowing()) {
            NdDataLoader.pullCallUp(dataPullover, null, 0);
        }
        NdDataLoader.pullSaleData(new DataPullover(), new SignDataListener(this));
        // This screen closes after every step above has been started.
        finish();
    }


    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        // Request code 1 with RESULT_OK (-1) runs login() again with the current inputs.
        if (requestCode == 1 && resultCode == -1) {
            login();
        }
        // 微博
        if (ssoHandler != null) {
            // Every result is also handed to the Weibo SSO handler, when one exists, and to the QQ
            // SDK, so both SDKs see each result.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // QQ
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, qqAuthListener);
    }


    /**
     * First step of QQ login: on success it stores the open id and token on tencent and requests
     * the user profile, which QqUserInfoListener turns into a login.
     */
    final class QqAuthListener implements com.tencent.tauth.IUiListener {

        @Override
        // com.tencent.tauth.IUiListener
        public final void onCancel() {
            ToastHelper.showRes(R.string.label_qq_auth_cancel);
        }

        @Override
        // com.tencent.tauth.IUiListener
        public final void onError(final com.tencent.tauth.UiError error) {
            ToastHelper.showShort(getString(R.string.label_qq_auth_error, error.errorMessage));
        }

        @Override
        // com.tencent.tauth.IUiListener
        public final void onComplete(Object obj) {
            System.out.println("有数据返回..");
            if (obj != null) {
                try {
                    JSONObject jSONObject = (JSONObject) obj;
                    // Only ret 0 continues. Any other value, a missing key or a result that is not
                    // a JSONObject ends the flow with no message, because the catch below is
                    // empty.
                    int ret = jSONObject.getInt("ret");
                    if (ret == 0) {
                        String openId = jSONObject.getString("openid");
                        String access_token = jSONObject
                                .getString("access_token");
                        String expires = jSONObject.getString("expires_in");
                        tencent.setOpenId(openId);
                        // expires_in is passed on as the string the SDK returned.
                        tencent.setAccessToken(access_token, expires);
                        userInfo = new com.tencent.connect.UserInfo(ChangeAccountActivity.this, tencent.getQQToken());
                        userInfo.getUserInfo(new QqUserInfoListener());
                    }
                } catch (Exception e) {
                }
            }
        }


    }

    /**
     * Second step of QQ login: it turns the returned profile into the parameter map for
     * loginWithParams.
     */
    private final class QqUserInfoListener implements com.tencent.tauth.IUiListener {

        @Override
        // com.tencent.tauth.IUiListener
        public final void onCancel() {
            ToastHelper.showRes(R.string.label_qq_auth_userinfo_cancel);
        }

        @Override
        // com.tencent.tauth.IUiListener
        public final void onError(final com.tencent.tauth.UiError error) {
            ToastHelper.showShort(getString(R.string.label_qq_auth_userinfo_error, error.errorMessage));
        }

        @Override
        // com.tencent.tauth.IUiListener
        /*
         * { "is_lost":0, "nickname":"sample_user", "gender":"男",
		 * "province":"...", "city":"...", "year":"...", "figureurl":"...",
		 * "figureurl_1":"...", "figureurl_2":"...", "figureurl_qq_1":"...",
		 * "figureurl_qq_2":"...", "is_yellow_vip":"1", "vip":"1", "yellow_vip_level":"7", "level":"7", "is_yellow_year_vip":"1"
		 * , "ret":0 }
		 */
        public final void onComplete(Object obj) {
            if (obj != null) {
                try {
                    // The success event is recorded before any field is read, so it is logged even
                    // when a read below throws.
                    StatisticsHelper.recordEvent(ChangeAccountActivity.this,
                            50302, "我的账户—第三方登录-QQ登录成功");
                    final JSONObject jsonObject = (JSONObject) obj;
                    final int ret = jsonObject.getInt("ret");
                    System.out.println("json=" + jsonObject);
                    final String nickname = jsonObject.getString("nickname");
                    final String gender = jsonObject.getString("gender");
                    final String userId = tencent.getOpenId();
                    String imageUrl = jsonObject
                            .getString("figureurl_2");
                    // Sex code 1 is used when gender is 男 (male); any other value, including an
                    // empty one, gives 2.
                    int sex = 2;
                    if (gender.equals("男")) {
                        sex = 1;
                    }
                    final Map<String, String> hashMap = new HashMap<>();
                    // The QQ open id serves as both UID and USERNAME, and LOGINTYPE 2 with an
                    // empty ACCESSTOKEN goes along with it.
                    hashMap.put("UID", userId);
                    hashMap.put("USERNAME", userId);
                    hashMap.put("NICKNAME", nickname);
                    hashMap.put("LOGINTYPE", "2");
                    hashMap.put("ACCESSTOKEN", "");
                    hashMap.put("SEXY", String.valueOf(sex));
                    hashMap.put("HEADERIMG", imageUrl);
                    loginWithParams(hashMap);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Receives the profile that usersApi.show requests in WeiboLoginListener.
     */
    private RequestListener requestListener = new WeiboUserRequestListener(this);

    final class WeiboLoginListener implements
            WeiboAuthListener {
        @Override
        // com.sina.weibo.sdk.auth.WeiboAuthListener
        public final void onCancel() {
            Toast.makeText(ChangeAccountActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        // com.sina.weibo.sdk.auth.WeiboAuthListener
        public final void onComplete(Bundle bundle) {
            // 从 Bundle 中解析 Token
            accessToken = Oauth2AccessToken.parseAccessToken(bundle);
            //从这里获取用户输入的 电话号码信息
            String phoneNum = accessToken.getPhoneNum();
            // A valid token is saved in the com_weibo_sdk_android preferences, and the profile is
            // then requested with the SinaWeibo app key. Without that platform config no request
            // is sent and no success toast is shown.
            if (accessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                SharedPreferences.Editor editor = getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
                editor.putString("uid", accessToken.getUid());
                editor.putString("access_token", accessToken.getToken());
                editor.putString("refresh_token", accessToken.getRefreshToken());
                editor.putLong("expires_in", accessToken.getExpiresTime());
                editor.commit();

                PlatformConfig.BaseSharePlatform sinaWeibo = AppGlobalDataManager.getInstance().getSharePlatform("SinaWeibo");
                if (sinaWeibo != null) {
                    usersApi = new UsersAPI(ChangeAccountActivity.this, sinaWeibo.appKey, accessToken);
                    // The uid string is parsed as a long; a uid that is not numeric throws out of
                    // onComplete.
                    long uid = Long.parseLong(accessToken.getUid());
                    usersApi.show(uid, requestListener);
                    Toast.makeText(ChangeAccountActivity.this, R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
                }
            } else {
                // For an invalid session, the failure toast adds the returned code whenever the
                // bundle has a non-empty one.
                String code = bundle.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(ChangeAccountActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Weibo exceptions are dropped here, and no message is shown.
         */
        @Override
        // com.sina.weibo.sdk.auth.WeiboAuthListener
        public void onWeiboException(WeiboException e) {
        }
    }
}
