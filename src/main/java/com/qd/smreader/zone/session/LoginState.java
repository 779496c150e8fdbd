package com.qd.smreader.zone.session;

import android.text.TextUtils;

/**
 * The signed-in session: the session id the server gave at login and the account it belongs to.
 * Logged in means both are held.
 */
public final class LoginState {
    private static final LoginState INSTANCE = new LoginState();
    private static String sessionId;
    private static UserAccount account;

    private LoginState() {
    }

    public static LoginState getInstance() {
        return INSTANCE;
    }

    /** Starts the session of the account; (null, null) ends it. */
    public static synchronized void setSession(String session, UserAccount user) {
        sessionId = session;
        account = user;
    }

    public static boolean isLoggedIn() {
        return account != null && !TextUtils.isEmpty(sessionId);
    }

    public static String getSessionId() {
        return sessionId;
    }

    /** The logged-in account, or null. */
    public static UserAccount getCurrentUser() {
        return isLoggedIn() ? account : null;
    }

    public static UserAccount getCurrent() {
        return getCurrentUser();
    }

    public static UserAccount getAccount() {
        return getCurrentUser();
    }

    public static UserAccount getUserInfo() {
        return getCurrentUser();
    }

    public static String getUserId() {
        UserAccount user = getCurrentUser();
        return user == null ? null : user.getUserId();
    }

    /** The name the user logged in with, or null when nobody is logged in. */
    public static String getLoginId() {
        UserAccount user = getCurrentUser();
        return user == null ? null : user.getUserName();
    }

    /** The nickname, or the login name when there is none. */
    public static String getDisplayName() {
        UserAccount user = getCurrentUser();
        if (user == null) {
            return null;
        }
        return TextUtils.isEmpty(user.getNickName()) ? user.getUserName() : user.getNickName();
    }

    public static String getRechargeTip() {
        UserAccount user = getCurrentUser();
        return user == null ? null : user.getRechargeTip();
    }

    public static boolean hasPassword() {
        UserAccount user = getCurrentUser();
        return user != null && user.isPasswordSet();
    }

    public static boolean isPhoneBound() {
        UserAccount user = getCurrentUser();
        return user != null && !TextUtils.isEmpty(user.getMobilePhone());
    }

    /** The account's VIP state as the server sends it (0 when nobody is logged in). */
    public static int isVip() {
        UserAccount user = getCurrentUser();
        return user == null ? 0 : user.getVip();
    }

    public static int getVipState() {
        return isVip();
    }

    public static int getState() {
        return isVip();
    }

    public void setVip(int vip) {
        UserAccount user = getCurrentUser();
        if (user != null) {
            user.setVip(vip);
        }
    }

    public void setUserName(String name) {
        UserAccount user = getCurrentUser();
        if (user != null) {
            user.setUserName(name);
        }
    }

    public void setUserLevel(int level) {
        UserAccount user = getCurrentUser();
        if (user != null) {
            user.setUserLevel(level);
        }
    }
}
