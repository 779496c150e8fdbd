/*
 * Background task that runs doUpdate for a response with no URL or save path and mode 1.
 * onUpdateFinished then runs with the listener on the UI thread, as AsyncTask calls onPostExecute
 * there.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.AsyncTask;

class ResponseUpdateTask extends AsyncTask
{

	private final Context          context;
	private final Response         response;
	private final CallbackListener listener;

	ResponseUpdateTask(Context context_, Response response_, CallbackListener listener_)
	{
		context = context_;
		response = response_;
		listener = listener_;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		BookshelfAdapterBase.doUpdate(context, response, null, null, 1);
		return true;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		BookshelfAdapterBase.onUpdateFinished(context, response, listener);
	}

}
