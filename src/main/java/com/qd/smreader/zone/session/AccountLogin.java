/*
 * Logs a user in against the server's login endpoint and keeps the outcome for callers to read
 * afterwards. Both login paths build a query URL from device, version and channel values, send it
 * through DataPullover, and apply a successful LoginData to the passed UserAccount via
 * fillLoginParams. lastMessage carries the session id on success or the server error text on
 * failure, so a caller must invoke a login method before reading it. The info-window flag and gift
 * message are filled only by a successful loginByAccount; loginByThirdParty leaves them at their
 * previous values.
 */
package com.qd.smreader.zone.session;

import android.os.Looper;
import android.text.TextUtils;

import com.elvedor.android.app.UserInfo;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.LoginData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.UrlConfig;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.login.ThirdLoginStore;
import com.qd.smreader.net.MultipartBody;
import com.qd.smreader.push.PushBindInfo;
import com.qd.smreader.share.helper.WXApiHolder;
import com.qd.smreader.util.PhoneInfoUtil;
import com.qd.smreader.zone.UpdateScheduler;
import com.qd.smreaderlib.parser.ndb.BookReader;
import com.qd.smreaderlib.util.CryptoManager;
import com.qd.smreaderlib.util.Logger;
import com.qd.smreaderlib.util.UrlCodec;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

public final class AccountLogin
{
	/**
	 * Replaced in the constructor by the device id, so this initial value only lasts until
	 * construction finishes.
	 */
	private String mobileKey = "00000000";
	/**
	 * Holds the session id on success and errMsg on a failed response; stays null when no response
	 * arrives, which the login tasks treat as failure even if the code returned 0.
	 */
	private String lastMessage = null;
	private boolean showInfoWindow;
	private String giftMessage;
	private String imsi;

	/**
	 * Device id and subscriber id are read once here and reused by every later login call on this
	 * instance.
	 */
	public AccountLogin() {
		mobileKey = BookReader.getDeviceId(ApplicationInit.appContext);
		imsi = PhoneInfoUtil.getSubscriberId2();
	}

	// Passwords shorter than 128 characters are encrypted unless encryptType is 1
	private static String encryptPassword(String password, int encryptType) {
		// Returns the password unchanged when encryptType is 1, or when it is empty or 128+
		// characters (for example, a 200-character password goes out as is); an encryption
		// exception yields null, which leaves the password query value empty.
		String res = password;
		if (encryptType != 1) {
			if (!TextUtils.isEmpty(password) && password.length() < 128) {
				try {
					res = CryptoManager.getInstance().encrypt(
							"PASSWORD_KEY", password);
				} catch (Exception ce) {
					Logger.error(ce);
					res = null;
				}
			}
		}
		return res;
	}

	/**
	 * Copies the server's login fields onto the account and sets status, flag, token flag and nick
	 * flag to 1; does nothing if either argument is null.
	 */
	private static void fillLoginParams(UserAccount account, LoginData loginData) {
		if (account == null || loginData == null) {
			return;
		}
		account.setStatus(1);
		account.setFlag(1);
		account.setPasswordSet(loginData.hassetpsw);
		account.setTokenFlag(1);
		account.setLoginToken(loginData.loginToken);
		account.setMobilePhone(loginData.mobilephone);
		account.setNickName(loginData.nickName);
		account.setNickFlag(1);
		account.setNewUserName(loginData.newuserName);
		account.setAccountType(loginData.accountType);
		account.setSessionId(loginData.sessionId);
		account.setUserId(loginData.UID);
		account.setToken(loginData.token);
		account.setAccount91(loginData.account91);
		account.setRechargeTip(loginData.rechargeTip);
		account.setVip(loginData.isVip);
	}

	/**
	 * Returns 0 when the server reports success and -1 otherwise, including when no response
	 * arrives; on success the account is updated in place and third-party login data is cleared.
	 */
	public final int loginByAccount(UserAccount account, boolean sms) throws UnsupportedEncodingException {
		UpdateScheduler.getInstance().checkAndUpdate();
		int result = -1;
		String phoneType = "";
		phoneType = WXApiHolder.getInstance().isWeixinInstalled() ? "&clientapp=weixin" : "";
		StringBuffer url = new StringBuffer(ApplicationInit.channelId);
		url.append("Service/Api.ashx?mt=4&act=6011")
				.append(phoneType)
				.append("&username=");

		// Encrypted before the URL is built so that a failed encryption (null) simply leaves the
		// password value blank.
		String password = encryptPassword(account.getPassword(), account.getEncryptType());

		if(!TextUtils.isEmpty(account.getUserName())) {
			url.append(UrlCodec.encode(account.getUserName().toLowerCase(Locale.getDefault()), "utf-8"));
		}

		url.append("&password=");

		// With a stored token, the password value stays empty and the token is appended as its own
		// parameter instead.
		if(TextUtils.isEmpty(account.getToken())) {
			if (!TextUtils.isEmpty(password)) {
				url.append(UrlCodec.encode(password, "utf-8"));
			}
		} else {
			url.append("&token=").append(UrlCodec.encode(account.getToken(), "utf-8"));
		}

		url.append("&mobilekey=").append(mobileKey)
				.append("&sessionid=").append(LoginState.getSessionId())
				.append("&pid=").append(UrlConfig.platformCode)
				.append("&ver=").append(UrlConfig.appVersionCode)
				.append("&clientver=").append(ApplicationInit.versionName)
				.append("&chl=").append(ApplicationInit.deviceId)
				.append("&resolution=").append(ApplicationInit.screenResolution)
				.append("&logintype=").append(account.getLoginType())
				.append("&issmslogin=").append(sms ? 1 : 0);

		// imsi is omitted entirely when the subscriber id could not be read.
		if (imsi != null) {
			url.append("&imsi=").append(imsi);
		}
		final String loginurl = UrlUtils.appendDefaultParams(url.append(PushBindInfo.getPushBindInfo()).toString());
		// A null result skips the block below, so the method returns -1 and lastMessage keeps
		// whatever value it had before.
		LoginData loginData = new DataPullover(Looper.getMainLooper()).fetchData(
				DataPullover.Protocol.ACT, 7001,
				loginurl, LoginData.class, null, null, null);

		if (null != loginData) {
			// Set first so that success leaves the session id here; the failure branch overwrites
			// it with the error text.
			lastMessage = loginData.sessionId;
			if (loginData.resultState == BaseNdData.RESULT_SUCCSSED) {
				result = 0;
				fillLoginParams(account, loginData);
				ThirdLoginStore.getInstance();
				ThirdLoginStore.clearThirdLogin();
				showInfoWindow = loginData.showInfoWindow;
				giftMessage = loginData.giftCoinMessage;
				// The shared login token is reset to empty after every successful login.
				UserInfo.getInstance().mLoginToken = "";
			} else {
				lastMessage = loginData.errMsg;
				result = -1;
			}
		}
		return result;
	}

	/**
	 * Same endpoint as loginByAccount, but the third-party identity goes in a multipart POST body
	 * rather than the query string; a null or empty map returns -1 before any request.
	 */
	public final int loginByThirdParty(UserAccount account, Map<String, String> thirdPartyLoginInfo) {
		UpdateScheduler.getInstance().checkAndUpdate();
		int result = -1;
		if (null == thirdPartyLoginInfo || thirdPartyLoginInfo.size() == 0) {
			return result;
		}
		String phoneType = "";
		phoneType = WXApiHolder.getInstance().isWeixinInstalled() ? "&clientapp=weixin" : "";
		StringBuffer url = new StringBuffer(ApplicationInit.channelId);
		url.append("Service/Api.ashx?mt=4&act=6011")
				.append(phoneType)
				.append("&mobilekey=").append(mobileKey)
				.append("&sessionid=").append(LoginState.getSessionId())
				.append("&pid=").append(UrlConfig.platformCode)
				.append("&ver=").append(UrlConfig.appVersionCode)
				.append("&clientver=").append(ApplicationInit.versionName)
				.append("&chl=").append(ApplicationInit.deviceId)
				.append("&resolution=").append(ApplicationInit.screenResolution);
		// Extra params are appended verbatim after an '&', so they must already be encoded query
		// text.
		if (!TextUtils.isEmpty(account.getExtraParams())) {
			url.append("&").append(account.getExtraParams());
		}

		if (imsi != null) {
			url.append("&imsi=").append(imsi);
		}
		final String loginUrl = UrlUtils.appendDefaultParams(url
				.append(PushBindInfo.getPushBindInfo()).toString());
		byte[] body = null;
		try {
			// Values are looked up by fixed upper-case keys; username, nickname and avatar are
			// URL-encoded, while the others are sent as stored.
			body = MultipartBody.buildBody(
					new MultipartBody.MultipartPart("logintype", thirdPartyLoginInfo.get("LOGINTYPE")),
					new MultipartBody.MultipartPart("thirduid", thirdPartyLoginInfo.get("UID")),
					new MultipartBody.MultipartPart("thirdusername", UrlCodec.encode(thirdPartyLoginInfo.get("USERNAME"), "utf-8")),
					new MultipartBody.MultipartPart("thirdnickname", UrlCodec.encode(thirdPartyLoginInfo.get("NICKNAME"), "utf-8")),
					new MultipartBody.MultipartPart("thirdtoken", thirdPartyLoginInfo.get("ACCESSTOKEN")),
					new MultipartBody.MultipartPart("thirdsexy", thirdPartyLoginInfo.get("SEXY")),
					new MultipartBody.MultipartPart("thirdheaderimg", UrlCodec.encode(thirdPartyLoginInfo.get("HEADERIMG"), "utf-8")));
		} catch (Exception e) {
			Logger.error(e);
			// A failure while building the body ends the call with -1 and no request is sent.
			return result;
		}
		LoginData loginData = new DataPullover(Looper.getMainLooper()).postData(
				DataPullover.Protocol.ACT, 7001,
				loginUrl, LoginData.class, null, null, null, body);
		if (null != loginData) {
			lastMessage = loginData.sessionId;
			// Unlike loginByAccount, success here does not update showInfoWindow or giftMessage.
			if (loginData.resultState == BaseNdData.RESULT_SUCCSSED) {
				result = 0;
				fillLoginParams(account, loginData);
				ThirdLoginStore.getInstance();
				ThirdLoginStore.clearThirdLogin();
				UserInfo.getInstance().mLoginToken = "";
			} else {
				lastMessage = loginData.errMsg;
				result = -1;
			}
		}
		return result;
	}

	public final String getLastMessage() {
		return lastMessage;
	}

	public final boolean getShowInfoWindow() {
		return showInfoWindow;
	}
	public final String getGiftMessage() {
		return giftMessage;
	}
}
