/*
 * Runs an interactive login from a screen as an AsyncTask, showing a waiting indicator around the
 * work. The constructor picks the mode: plain account login, login after a phone-number check
 * (also sent as the SMS login flag), or third-party login with a map. doLogin runs on the
 * background thread, saves the account and session on success, and keeps the AccountLogin so that
 * onPostExecute can read gift and info-window data. onPostExecute hides the indicator and reacts
 * according to the state and the activity type.
 */
package com.qd.smreader.zone.session.task;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.netprotocol.NdDataHelper;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.chat.socket.SocketManager;
import com.qd.smreader.zone.account.ChangeAccountActivity;
import com.qd.smreader.zone.account.CheckPhoneNumberActivity;
import com.qd.smreader.zone.account.ShowResultActivity;
import com.qd.smreader.zone.session.AccountBinder;
import com.qd.smreader.zone.session.AccountLogin;
import com.qd.smreader.zone.session.LoginState;
import com.qd.smreader.zone.session.UserAccount;
import com.qd.smreaderlib.util.Logger;

import java.util.Map;

public final class LoginUiTask extends AsyncTask
{
	private BaseActivity activity = null;
	private UserAccount params = null;

	/**
	 * Set only by the three-argument byte constructor; it is also passed to loginByAccount as the
	 * SMS flag.
	 */
	private boolean fromPhoneCheck;

	/**
	 * Cleared once the indicator is hidden, so hideWaiting is called at most once per task.
	 */
	private boolean showWaiting = true;

	private boolean useMapLogin = false;
	private Map<String, String> thirdPartyMap;
	/**
	 * Assigned in doLogin on the background thread and read in onPostExecute; it stays null if
	 * onPostExecute is reached without doLogin having run.
	 */
	private AccountLogin loginRequest;

	public LoginUiTask(BaseActivity activity, UserAccount params) {
		this.activity = activity;
		this.params = params;
	}

	/**
	 * The byte argument is never read; it only selects this overload for phone-check login.
	 */
	public LoginUiTask(BaseActivity activity, UserAccount params, byte noneMapLogin) {
		this.activity = activity;
		this.params = params;
		this.fromPhoneCheck = true;
	}

	/**
	 * Third-party login is used only if the map is non-null and non-empty; otherwise doLogin falls
	 * back to account login.
	 */
	public LoginUiTask(BaseActivity activity, UserAccount params, Map<String, String> thirdPartyMap) {
    	this.activity = activity;
    	this.params = params;
    	this.useMapLogin = true;
    	this.thirdPartyMap = thirdPartyMap;
    }

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (showWaiting) {
			activity.showWaiting(0);
		}
	}

	@Override
    protected final Object doInBackground(Object[] params) {
		return doLogin();
    }

	@Override
	protected final void onPostExecute(Object loginResult){
		LoginResult result = (LoginResult) loginResult;
		super.onPostExecute(result);
		Logger.debug("$$ Login: onPostExecute: " + result.getState());
		if (result.getState() == 3) {
			if (showWaiting) {
				showWaiting = false;
				activity.hideWaiting();
				Logger.debug("$$ Login: hideWaiting!");
			}
			ToastUtils.showResAtCenter(R.string.session_message_loginFail, Toast.LENGTH_LONG);
			Logger.debug("$$ Login: return: ACTION_CANCEL");
		} else if (result.getState() == 1) {
			if (showWaiting) {
				showWaiting = false;
				activity.hideWaiting();
				Logger.debug("$$ Login: hideWaiting!");
			}
			// Refreshes home data, then lets a ChangeAccountActivity or phone-check screen update
			// before the chat socket is marked running and connected.
			ShuCheng.refreshAll();
			if (activity instanceof ChangeAccountActivity) {
				((ChangeAccountActivity) activity).refreshAfterAccountChange();
			}
			if (fromPhoneCheck && loginRequest != null && activity instanceof CheckPhoneNumberActivity) {
				CheckPhoneNumberActivity ca = (CheckPhoneNumberActivity)activity;
				ca.handleBindResult(true, loginRequest.getGiftMessage(), result.getMessage(), loginRequest.getShowInfoWindow(), null, null);
			}
			SocketManager.getInstance().setRunning(true);
			SocketManager.getInstance().startConnect();
			NdDataHelper.pullPartyData(NdDataHelper.getChangeParty());
			Logger.debug("$$ Login: return: ACTION_SUCCESS");
		} else {
			if (showWaiting) {
				showWaiting = false;
				activity.hideWaiting();
				Logger.debug("$$ Login: hideWaiting!");
			}
			// A failed login clears the current session before any result screen is shown.
			LoginState.setSession(null, null);
			if (activity instanceof ChangeAccountActivity) {
				ChangeAccountActivity changeaccountactivity = (ChangeAccountActivity)activity;
				String message = result.getMessage();
				// A server message opens result dialog 2 with that text; without one, dialog 3 is
				// started for result with request code 1.
				if (!TextUtils.isEmpty(message)) {
					Intent intent = new Intent(changeaccountactivity, ShowResultActivity.class);
					intent.putExtra("dialogId", 2);
					intent.putExtra("message", message);
    	            changeaccountactivity.startActivity(intent);
				} else {
					Intent intent = new Intent(changeaccountactivity, ShowResultActivity.class);
					intent.putExtra("dialogId", 3);
    	            changeaccountactivity.startActivityForResult(intent, 1);
				}
			} else if (fromPhoneCheck && loginRequest != null && activity instanceof CheckPhoneNumberActivity) {
				CheckPhoneNumberActivity ca = (CheckPhoneNumberActivity)activity;
				ca.handleBindResult(false, loginRequest.getGiftMessage(), result.getMessage(), loginRequest.getShowInfoWindow(), null, null);
			} else {
    			String showStr = activity.getResources().getString(R.string.session_message_loginFail);
				// Falls back to the generic login-failure string when no server message is
				// available.
				ToastUtils.showAtGravity(result.getMessage() != null ? result.getMessage() : showStr,
						Gravity.CENTER, Toast.LENGTH_LONG);
				Logger.debug("$$ Login: return: ACTION_UNKNOW");
    	    }
		}
	}

    /**
     * Returns state 1 on success and 2 on a failure code, a null session id, or any exception.
     */
    private LoginResult doLogin(){
    	loginRequest = new AccountLogin();
		LoginResult result = new LoginResult();
		// state: 1 = success, 2 = failure, 3 = cancelled
		result.setState(3);
		try {
			int operateCode = -1;
			if (useMapLogin && null != thirdPartyMap && thirdPartyMap.size() > 0) {
				operateCode = loginRequest.loginByThirdParty(params, thirdPartyMap);
			} else {
				// fromPhoneCheck doubles as the issmslogin flag for the request.
				operateCode = loginRequest.loginByAccount(params, fromPhoneCheck);
			}
			Logger.debug("$$ Login: operateCode: " + operateCode);
		   if (operateCode == 0 && loginRequest.getLastMessage() != null)
		   {
			   AccountBinder.saveAccount(params, activity);
			   LoginState.setSession(loginRequest.getLastMessage(), params);
			   result.setState(1);
			   // Event 50301 is recorded only after the account and session have been saved.
			   StatisticsHelper.recordEvent(activity, 50301, "\u6211\u7684\u8d26\u6237\u2014\u5207\u6362\u8d26\u53f7\u6210\u529f");
		   }
		   else
		   {
			   result.setState(2);
			   // The message is the server error text, or null when no response arrived or the
			   // session id was missing.
			   result.setMessage(loginRequest.getLastMessage());
			}
	    } catch (Exception e) {
	    	Logger.error(e);
			result.setState(2);
		}
		return result;
    }

}
