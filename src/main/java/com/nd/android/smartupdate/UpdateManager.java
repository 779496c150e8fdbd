/*
 * Static entry point for the update module that forwards each call to BookshelfAdapterBase or
 * TaskCancelListener. The getInstance singleton holds no state, and every working method is
 * static, so callers need no instance.
 */
package com.nd.android.smartupdate;

import android.content.Context;

public class UpdateManager
{

	private static UpdateManager instance;

	private UpdateManager()
	{

	}

	public static UpdateManager getInstance()
	{
		if (instance == null)
		{
			instance = new UpdateManager();
		}

		return instance;
	}

	public static void startUpdate(Context context, CallbackListener listener)
	{
		BookshelfAdapterBase.startUpdate(context, listener);
	}

	public static void startUpdate(Context context, IUpdateCallback callback)
	{
		BookshelfAdapterBase.startUpdate(context, callback);
	}

	public static void startUpdate(Context context, IUpdateCallback callback, IUpdateCallback secondCallback)
	{
		BookshelfAdapterBase.startUpdate(context, callback, secondCallback);
	}

	public static boolean isRunning(Context context, String packageName)
	{
		return BookshelfAdapterBase.isRunning(context, packageName);
	}

	public static void startService()
	{
		TaskCancelListener.start();
	}

	public static void stopService()
	{
		TaskCancelListener.stop();
	}
}
