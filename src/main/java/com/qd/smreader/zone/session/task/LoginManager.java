/*
 * Runs a blocking login for the stored account or for a pending third-party identity, on the
 * caller's thread. It picks the source through ThirdLoginStore, calls AccountLogin, and on success
 * saves the account, sets the session, posts a LoginHandler message to the main looper and starts
 * the chat socket. It returns true only for a successful login; a missing account or any exception
 * yields false.
 */
package com.qd.smreader.zone.session.task;

import android.content.Context;
import android.os.Looper;

import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.login.ThirdLoginStore;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.zone.session.AccountBinder;
import com.qd.smreader.zone.session.AccountLogin;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;
import com.qd.smreaderlib.util.Logger;

import java.util.Map;

public final class LoginManager {

	/**
	 * The holder class creates the single instance on the first getInstance call.
	 */
	private static final class InstanceHolder {
		public final static LoginManager INSTANCE = new LoginManager();
	}

	public static LoginManager getInstance(){
		return InstanceHolder.INSTANCE;
	}

	private LoginManager() {
	}

	public final boolean login() {
		boolean isThirdParty = ThirdLoginStore.getInstance().isThirdLogin();
		Map<String, String> thirdPartyLoginMap = null;
		UserAccount usrAcc;
		if (!isThirdParty) {
			usrAcc = AccountBinder.loadAccount(ApplicationInit.appContext);
			if (null == usrAcc) {
				usrAcc = SharedPrefsUtil.loadUserInfo();
			}
			// Stays null when neither account source has a stored account.
			if (null != usrAcc) {
				usrAcc.setSaveFlag(0);
			}
		} else {
			// Third-party login starts from a blank account that loginByThirdParty fills in from
			// the server reply.
			usrAcc = new UserAccount();
			thirdPartyLoginMap = ThirdLoginStore.getInstance().getThirdLoginInfo();
		}
		LoginResult loginResult = new LoginResult();
		// state: 1 = success, 2 = failure, 3 = cancelled
		loginResult.setState(3);
		if (null != usrAcc) {
			AccountLogin accLogin = new AccountLogin();
			Context context = ApplicationInit.appContext;
			try {
				int operateCode;
				// If the third-party flag is set but the stored map is null or empty, the blank
				// account falls through to loginByAccount.
				if (isThirdParty && null != thirdPartyLoginMap
						&& thirdPartyLoginMap.size() > 0) {
					operateCode = accLogin.loginByThirdParty(usrAcc, thirdPartyLoginMap);
				} else {
					operateCode = accLogin.loginByAccount(usrAcc, false);
				}
				// Success needs both a 0 code and a non-null session id; otherwise the account is
				// not saved.
				if (operateCode == 0 && accLogin.getLastMessage() != null) {
					AccountBinder.saveAccount(usrAcc, context);
					LoginState.setSession(accLogin.getLastMessage(), usrAcc);
					loginResult.setState(1);
					Looper loop = Looper.getMainLooper();
					// Message 0 is handed to LoginHandler on the main thread, since this method
					// may run off it.
					new LoginHandler(this, loop).sendEmptyMessage(0);
					SocketManager.getInstance().startConnect();
					NdDataHelper.pullPartyData(NdDataHelper.getChangeParty());
				} else {
					loginResult.setState(2);
				}
			} catch (Exception e) {
				Logger.error(e);
				loginResult.setState(2);
			}
		}
		return loginResult.getState() == 1;
	}
}
