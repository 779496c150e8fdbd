/*
 * Reads and clears the third-party login state, which is kept in two places under the name
 * THIRD_LOGIN_INFO: a boolean flag in a private preferences file, and a map of login fields loaded
 * through AppUtils.loadObject. The three accessors are static, so the lazily created instance only
 * serves as a call target.
 */
package com.qd.smreader.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import java.util.Map;

public final class ThirdLoginStore {

    private static ThirdLoginStore instance;

    /**
     * 获取单例
     */
    public static ThirdLoginStore getInstance() {
        if (instance == null) {
            instance = new ThirdLoginStore();
        }
        return instance;
    }

    /**
     * 判断是否为第三方登录
     */
    public static boolean isThirdLogin() {
        SharedPreferences thirdLogin = ApplicationInit.appContext
                .getSharedPreferences("THIRD_LOGIN_INFO", Context.MODE_PRIVATE);
        // Defaults to false when the flag was never written.
        boolean isThirdLogin = thirdLogin.getBoolean("LOGINTYPE", false);
        return isThirdLogin;
    }

    /**
     * 清除第三方登录标记
     */
    public static void clearThirdLogin() {
        SharedPreferences thirdLogin = ApplicationInit.appContext
                .getSharedPreferences("THIRD_LOGIN_INFO", Context.MODE_PRIVATE);
        // commit writes synchronously and returns only after the preferences are stored.
        thirdLogin.edit().putBoolean("LOGINTYPE", false).commit();
    }

    /**
     * 获取第三方登录信息 Entity
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> getThirdLoginInfo() {
        Object thirdLoginInfo = AppUtils.loadObject("THIRD_LOGIN_INFO");
        // Returns null when nothing is stored or the stored object is not a Map; the cast does not
        // check element types, so callers get whatever key and value types were saved.
        if (thirdLoginInfo != null && (thirdLoginInfo instanceof Map<?, ?>)) {
            try {
                return (Map<String, String>) thirdLoginInfo;
            } catch (Exception e) {
                Logger.debug(e);
            }
        }
        return null;
    }
}
