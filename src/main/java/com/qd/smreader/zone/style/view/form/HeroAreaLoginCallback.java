/*
 * Responds to a finished login by setting both refresh flags on the hosting style activity. The
 * context passed in must be a BaseStyleActivity, since logined casts it without a check.
 */
package com.qd.smreader.zone.style.view.form;

import android.content.Context;

import com.qd.smreader.zone.BaseStyleActivity;
import com.qd.smreader.zone.account.LoginChecker;

final class HeroAreaLoginCallback implements LoginChecker.LoginCallback {

    final HeroAreaUrlClickListener parentView;
	
	final Context context;

    HeroAreaLoginCallback(HeroAreaUrlClickListener heroareaurlclicklistener,
                         Context context) {
		this.parentView = heroareaurlclicklistener;
		this.context = context;
	}

	@Override
	public void logined() {
		((BaseStyleActivity) this.context).setRefreshFlags(true, true);
	}
}
