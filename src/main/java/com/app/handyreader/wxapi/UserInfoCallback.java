/*
 * Final step of WeChat sign-in: it parses the profile JSON and maps its fields into the parameter
 * map that the account screen's login takes. The map goes to the ChangeAccountActivity found on
 * the activity stack. After that handoff, or when the JSON cannot be parsed, it hides the keyboard
 * and finishes the entry activity after FINISH_DELAY_MILLIS using an RxJava timer. If no account
 * screen is open, nothing is finished here.
 */
package com.app.handyreader.wxapi;

import io.reactivex.Observable;

import com.qd.http.okhttp.callback.StringCallback;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.account.ChangeAccountActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

final class UserInfoCallback extends StringCallback {
    /** How long the screen stays after a login before it closes. */
    static final long FINISH_DELAY_MILLIS = 300;

    /**
     * FinishAfterLogin reads this field to finish the activity. The local variable named activity
     * below shadows it, which is why later calls use this.activity.
     */
    final WXEntryActivity activity;

    UserInfoCallback(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response, int id) {
        try {
            String result = (String) response;
            JSONObject joResult = new JSONObject(result);

            String nickname = joResult.getString("nickname");
            String openID = joResult.getString("openid");

            // Each getString throws JSONException on a missing key, which jumps to the
            // delayed-finish path below without logging in.
            Map<String, String> params = new HashMap<String, String>();
            params.put("UID", joResult.getString("unionid"));
            params.put("USERNAME", joResult.getString("openid"));
            params.put("NICKNAME", joResult.getString("nickname"));
            // LOGINTYPE 3 and an empty ACCESSTOKEN are fixed values sent with every WeChat login.
            params.put("LOGINTYPE", "3");
            params.put("ACCESSTOKEN", "");
            params.put("SEXY", joResult.getString("sex"));
            params.put("HEADERIMG", joResult.getString("headimgurl"));

            BaseActivity activity = ActivityStack.getInstance().findActivity(
                    new ChangeAccountFilter(this));

            if (activity != null && activity instanceof ChangeAccountActivity) {
                StatisticsHelper
                        .recordEvent(
                                activity,
                                50302,
                                "我的账户—第三方登录-微信登录成功");
                ((ChangeAccountActivity) activity).loginWithParams(params);

                AppUtils.hideSoftInput(this.activity);
                // 延时后finish
                Observable.timer(FINISH_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                        .doOnNext(new FinishAfterLogin(this))
                        .subscribe();

            }

        } catch (JSONException e) {
            e.printStackTrace();
            AppUtils.hideSoftInput(this.activity);
            Observable.timer(FINISH_DELAY_MILLIS, TimeUnit.MILLISECONDS)
                    .doOnNext(new FinishAfterLogin(this))
                    .subscribe();
        }


    }

    @Override
    public void onError(Call call, Exception e, int id) {

    }
}
