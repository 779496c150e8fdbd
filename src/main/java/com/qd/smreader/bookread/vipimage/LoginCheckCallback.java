/*
 * Receives a Boolean from an asynchronous check. Only when that value is true does it ask
 * LoginChecker to require login on VipImage; a null or false value does nothing.
 */
package com.qd.smreader.bookread.vipimage;

import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreaderlib.parser.ndb.Callback;

final class LoginCheckCallback extends Callback
{
	LoginCheckCallback(VipImage vipimage, int i)
	{
		vipImage = vipimage;
		requestCode = i;
	}

	@Override
	public final void onSuccess(Object obj)
	{
		Boolean loginNeeded = (Boolean)obj;
		if(loginNeeded != null && loginNeeded.booleanValue())
			LoginChecker.getInstance().requireLogin(vipImage, new LoginSuccessCallback(this));
	}

	/**
	 * LoginSuccessCallback reads this code back when it reports the login.
	 */
	final int requestCode;
	final VipImage vipImage;
}
