package com.nd.android.smartupdate;

import android.content.Context;
import android.os.AsyncTask;

/**
 * No constructor sets the fields, so they stay null or 0 unless they are assigned elsewhere.
 */
class ApkUpdateTask extends AsyncTask
{

	private Context          context;
	private Response         response;
	private CallbackListener listener;
	private String           strUrl;
	private String           strSavePath;
	private int              mode;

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
