/*
 * Handler that starts the foreground update for its package and callback on every message,
 * whatever its what code.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 进入有界面升级
 */
class RetryHandler extends Handler
{

	private final Context     context;
	private final String      packageName;
	private final IUpdateCallback callback;

	RetryHandler(Context context_, String packageName_, IUpdateCallback callback_)
	{
		context = context_;
		packageName = packageName_;
		callback = callback_;
	}

	@Override
	public void handleMessage(Message msg)
	{
		BookshelfAdapterBase.startForegroundUpdate(context,packageName,callback);			
	}
}
