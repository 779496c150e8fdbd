package com.elvedor.android.app;

/**
 * The pay centre's signed-in user: id, name, login token, VIP level, balance, password states,
 * and whether the flow is a plain recharge.
 */
public final class UserInfo {
    private static final UserInfo INSTANCE = new UserInfo();

    public String mUserID = "";
    public String mUserName = "";
    public String mLoginToken = "";
    public int mCurrentVipLevel;
    public String mAccountTotalMoney;
    public int mAvoidPasswordStatus;
    public String mAvoidPasswordMoney;
    public int mPayPasswordStatus;
    public int mOpenAccountStatus;
    public boolean RechargeFlag;

    public static UserInfo getInstance() {
        return INSTANCE;
    }
}
