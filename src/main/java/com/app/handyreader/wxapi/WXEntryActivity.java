/*
 * Activity that the WeChat SDK opens with its result intents. Each intent arriving through
 * onCreate or onNewIntent is passed to the SDK's handleIntent together with a WXEventHandler. That
 * handler does the work and later finishes this activity.
 */
package com.app.handyreader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.qd.smreader.share.ShareManager;
import com.qd.smreader.share.ShareMedia;
import com.qd.smreader.share.helper.WeChatShare;
import com.qd.smreaderlib.util.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity
{


	private IWXAPI wxApi;


	/**
	 * Static share context read by WXEventHandler after a share; a result is reported only when
	 * both fields are non-null.
	 */
	public static ShareMedia shareMedia;
	public static ShareManager.ShareInfo shareCallback;

	private IWXAPIEventHandler eventHandler = new WXEventHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Runs before any content is set, which Android requires for requestWindowFeature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try
		{
			wxApi = WXAPIFactory.createWXAPI(this, WeChatShare.appId, false);
			if (wxApi != null)
			{
				wxApi.handleIntent(getIntent(),eventHandler);
			}
		}
		catch (Exception e)
		{
			Logger.error(e);
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void finish()
	{
		super.finish();
	}




	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery.
		setIntent(intent);
		if (wxApi != null)
		{
			wxApi.handleIntent(intent,eventHandler);
		}

	}



}
