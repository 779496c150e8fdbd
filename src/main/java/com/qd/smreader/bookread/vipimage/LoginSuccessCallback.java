/*
 * After login succeeds, calls VipImage.onActivityResult with the parent callback's request code,
 * result code 0 and an intent whose "request" extra is "ro".
 */
package com.qd.smreader.bookread.vipimage;

import android.content.Intent;

import com.qd.smreader.zone.account.LoginChecker;

final class LoginSuccessCallback
	implements LoginChecker.LoginCallback
{
	@Override
	public final void logined()
	{
		Intent intent = new Intent();
		intent.putExtra("request", "ro");
		parentCallback.vipImage.onActivityResult(parentCallback.requestCode, 0, intent);
	}

	final LoginCheckCallback parentCallback;

	 LoginSuccessCallback(LoginCheckCallback logincheckcallback)
	{
		parentCallback = logincheckcallback;
	}
}
