package com.qd.smreader.zone.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The account stored on the device between runs, which the app logs in again with.
 */
public final class AccountBinder {
    private static final String PREFS = "zone_account";

    private AccountBinder() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the account; its password only when it asks to be saved with it. */
    public static void saveAccount(UserAccount account, Context context) {
        if (account == null || context == null) {
            return;
        }
        prefs(context).edit()
                .putString("userName", account.getUserName())
                .putString("nickName", account.getNickName())
                .putString("password", account.getSavePassword() == 1 ? account.getPassword() : null)
                .putString("userId", account.getUserId())
                .putString("token", account.getToken())
                .putString("mobilePhone", account.getMobilePhone())
                .putInt("loginType", account.getLoginType())
                .putInt("accountType", account.getAccountType())
                .putInt("savePassword", account.getSavePassword())
                .apply();
        if (!TextUtils.isEmpty(account.getUserName())) {
            List<String> names = loadAccounts(context);
            names.remove(account.getUserName());
            names.add(0, account.getUserName());
            prefs(context).edit().putString("names", TextUtils.join("\n", names)).apply();
        }
    }

    /** After a logout: the stored account goes; its name stays among the device's accounts. */
    public static void clearAccount(Context context) {
        String names = prefs(context).getString("names", "");
        prefs(context).edit().clear().putString("names", names).apply();
    }

    /** The names of the accounts stored on this device, the last one first. */
    public static List<String> loadAccounts(Context context) {
        String names = prefs(context).getString("names", "");
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(names)) {
            list.addAll(Arrays.asList(names.split("\n")));
        }
        return list;
    }

    /** The stored account, or null when none was stored. */
    public static UserAccount loadAccount(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences p = prefs(context);
        if (!p.contains("userName")) {
            return null;
        }
        UserAccount account = new UserAccount();
        account.setUserName(p.getString("userName", null));
        account.setNickName(p.getString("nickName", null));
        account.setPassword(p.getString("password", null));
        account.setUserId(p.getString("userId", null));
        account.setToken(p.getString("token", null));
        account.setMobilePhone(p.getString("mobilePhone", null));
        account.setLoginType(p.getInt("loginType", 0));
        account.setAccountType(p.getInt("accountType", 0));
        account.setSavePassword(p.getInt("savePassword", 0));
        return account;
    }

    public static UserAccount getCurrentAccount(Context context) {
        return loadAccount(context);
    }

    /**
     * After the server took a new nickname, password or account name: each one given (not null)
     * replaces the stored one and the session's.
     */
    public static void updateAccount(Context context, String nickName, String password, String userName) {
        change(context, userName, password, nickName, null);
    }

    /** After a phone number was bound: it becomes the stored and the session account's number. */
    public static void bindPhone(Context context, String userName, String password, String phone) {
        change(context, userName, password, null, phone);
    }

    private static void change(Context context, String userName, String password, String nickName, String phone) {
        UserAccount stored = loadAccount(context);
        UserAccount[] accounts = {stored, LoginState.getCurrentUser()};
        for (UserAccount account : accounts) {
            if (account == null) {
                continue;
            }
            if (userName != null) {
                account.setUserName(userName);
            }
            if (password != null) {
                account.setPassword(password);
                account.setPasswordSet(true);
            }
            if (nickName != null) {
                account.setNickName(nickName);
            }
            if (!TextUtils.isEmpty(phone)) {
                account.setMobilePhone(phone);
            }
        }
        saveAccount(stored, context);
    }
}
