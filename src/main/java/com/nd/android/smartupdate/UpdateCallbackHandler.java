/*
 * Handler that starts the update named by the message code: 0 starts a background update, 1 a
 * foreground update, and any other code is ignored. The start calls run on this handler's looper
 * thread.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 91助手升级回调
 */
class UpdateCallbackHandler extends Handler
{

	private final Context     context;
	private final String      packageName;
	private final IUpdateCallback callback;

	UpdateCallbackHandler(Context context_, String packageName_, IUpdateCallback callback_)
	{
		context = context_;
		packageName = packageName_;
		callback = callback_;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			//无界面升级
			case 0:
				BookshelfAdapterBase.startBackgroundUpdate(context,packageName,callback);
				break;
			//有界面升级
			case 1:
				BookshelfAdapterBase.startForegroundUpdate(context,packageName,callback);
				break;
		}
	}
}
