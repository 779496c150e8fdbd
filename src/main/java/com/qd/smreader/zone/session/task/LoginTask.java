/*
 * Runs the automatic login for the stored account or a pending third-party identity as an
 * AsyncTask, then reports to a home-screen callback. performLogin does the blocking network work
 * in doInBackground and returns a LoginResult; onPostExecute hands it to notifyResult, which
 * refreshes the home data, starts the chat socket and calls execute on success, or calls cancel
 * for failure or cancellation. Both static methods are synchronized on the class, so concurrent
 * calls run one at a time.
 */
package com.qd.smreader.zone.session.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.home.base.BaseHomeAction;
import com.qd.smreader.login.ThirdLoginStore;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.zone.session.AccountBinder;
import com.qd.smreader.zone.session.AccountLogin;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;
import com.qd.smreaderlib.util.Logger;

import java.util.Map;

public final class LoginTask extends AsyncTask {
	private Context context;
	private BaseHomeAction callback = null;

	public LoginTask(Context context, BaseHomeAction callback) {
		this.context = context;
		this.callback = callback;
	}

	/**
	 * Chooses the login source in the same way as LoginManager.login, but only saves the account
	 * and session; the UI and socket follow-up is left to notifyResult.
	 */
	public static synchronized LoginResult performLogin(Context context) {
		LoginResult loginResult = new LoginResult();
		boolean isThirdParty = ThirdLoginStore.getInstance().isThirdLogin();
		Map<String, String> thirdPartyLoginMap = null;
		UserAccount usrAcc;
		if (!isThirdParty) {
			usrAcc = AccountBinder.loadAccount(context);
			if (null == usrAcc) {
				usrAcc = SharedPrefsUtil.loadUserInfo();
			}
			// Skipped if both account sources return null; the result then stays cancelled.
			if (null != usrAcc) {
				usrAcc.setSaveFlag(0);
			}
		} else {
			usrAcc = new UserAccount();
			thirdPartyLoginMap = ThirdLoginStore.getInstance().getThirdLoginInfo();
		}
		// state: 1 = success, 2 = failure, 3 = cancelled
		loginResult.setState(3);
		if (null != usrAcc) {
			AccountLogin accLogin = new AccountLogin();
			// 登录消息
			Message loginMsg = new Message();
			Bundle data = new Bundle();
			loginMsg.setData(data);
			try {
				int operateCode;
				if (isThirdParty && null != thirdPartyLoginMap
						&& thirdPartyLoginMap.size() > 0) {
					operateCode = accLogin.loginByThirdParty(usrAcc, thirdPartyLoginMap);
				} else {
					operateCode = accLogin.loginByAccount(usrAcc, false);
				}
				// A 0 code with a null session id still counts as failure.
				if (operateCode == 0 && accLogin.getLastMessage() != null) {
					AccountBinder.saveAccount(usrAcc, context);
					LoginState.setSession(accLogin.getLastMessage(), usrAcc);
					loginResult.setState(1);
				} else {
					loginResult.setState(2);
				}
			} catch (Exception e) {
				// Only the exception text is logged here, not the exception object.
				Logger.error(e.toString());
				loginResult.setState(2);
			}
		}
		return loginResult;
	}

	/**
	 * A callback may be null; success still refreshes data and connects, while failure and cancel
	 * then do nothing.
	 */
	public static synchronized void notifyResult(LoginResult loginResult, BaseHomeAction callback) {
		if (loginResult.getState() == 3) {
			if (null != callback) {
				callback.cancel();
			}
		} else if (loginResult.getState() == 1) {
			// The home data is refreshed before the callback runs, so it sees the new session.
			ShuCheng.refreshAll();
			if (null != callback) {
				callback.execute();
			}
			SocketManager.getInstance().startConnect();
			ShuCheng.showPersonalData();
			NdDataHelper.pullPartyData(NdDataHelper.getChangeParty());
		} else {
			if (null != callback) {
				callback.cancel();
			}
		}
	}

	@Override
    protected final Object doInBackground(Object[] params) {
		return performLogin(context);
    }

	@Override
	protected final void onPostExecute(Object loginResult){
		// The cast holds because doInBackground always returns the LoginResult from performLogin.
		LoginResult o = (LoginResult) loginResult;
		super.onPostExecute(o);
		notifyResult(o, callback);
	}
}
