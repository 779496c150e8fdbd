package com.nd.android.smartupdate;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs doUpdate with the given URL, save path and mode. It then reports the result to the listener
 * on the UI thread.
 */
class ApkUpdateTask extends AsyncTask
{

	private final Context          context;
	private final Response         response;
	private final CallbackListener listener;
	private final String           strUrl;
	private final String           strSavePath;
	private final int              mode;

	ApkUpdateTask(Context context_, Response response_, CallbackListener listener_, String strUrl_,
			String strSavePath_, int mode_)
	{
		context = context_;
		response = response_;
		listener = listener_;
		strUrl = strUrl_;
		strSavePath = strSavePath_;
		mode = mode_;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		BookshelfAdapterBase.doUpdate(context, response, strUrl, strSavePath, mode);
		return true;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		BookshelfAdapterBase.onUpdateFinished(context, response, listener);
	}

}
