/*
 * Login callback that, once the user is logged in, runs the rightBtnUrl of the parent listener's
 * form as a read-user action. It passes an empty title and no listener.
 */
package com.qd.smreader.zone.style.view.form;

import android.app.Activity;
import android.content.Context;

import com.qd.smreader.zone.account.LoginChecker;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class LoginOpenActionCallback implements LoginChecker.LoginCallback {
	// 外部点击监听
	final BookEndShowClickListener parent;
	// 上下文
	final Context context;

	// 构造函数
	LoginOpenActionCallback(BookEndShowClickListener listener, Context ctx) {
		parent = listener;
		context = ctx;
	}

	// 登陆成功后操作
	@Override
	public final void logined() {
		// The stored context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity) context;
		NdActionDispatcher.readUserDo(activity, parent.form.rightBtnUrl, "", null, null);
	}
}
