package com.qd.smreader.zone.session;

import java.io.Serializable;

/**
 * An account as the login screens fill it in and the server's login reply completes it.
 */
public class UserAccount implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userName;
    private String nickName;
    private String password;
    private String userId;
    private String token;
    private String loginToken;
    private String mobilePhone;
    private String sessionId;
    private String account91;
    private String rechargeTip;
    private String newUserName;
    private String extraParams;
    private boolean passwordSet;
    private int status;
    private int flag;
    private int tokenFlag;
    private int nickFlag;
    private int accountType;
    private int loginType;
    private int encryptType;
    private int vip;
    private int userLevel;
    private int saveFlag;
    private int savePassword;
    private int autoLogin;
    private int current;
    private int phoneLogin;
    private int guest;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** The account's name as the cache files of its data are keyed. */
    public String getAccountId() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAccount91(String account91) {
        this.account91 = account91;
    }

    public String getRechargeTip() {
        return rechargeTip;
    }

    public void setRechargeTip(String rechargeTip) {
        this.rechargeTip = rechargeTip;
    }

    public void setNewUserName(String newUserName) {
        this.newUserName = newUserName;
    }

    public String getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    public boolean isPasswordSet() {
        return passwordSet;
    }

    public void setPasswordSet(boolean passwordSet) {
        this.passwordSet = passwordSet;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setTokenFlag(int tokenFlag) {
        this.tokenFlag = tokenFlag;
    }

    public void setNickFlag(int nickFlag) {
        this.nickFlag = nickFlag;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setSaveFlag(int saveFlag) {
        this.saveFlag = saveFlag;
    }

    public int getSavePassword() {
        return savePassword;
    }

    public void setSavePassword(int savePassword) {
        this.savePassword = savePassword;
    }

    public void setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setPhoneLogin(int phoneLogin) {
        this.phoneLogin = phoneLogin;
    }

    public void setGuest(int guest) {
        this.guest = guest;
    }
}
