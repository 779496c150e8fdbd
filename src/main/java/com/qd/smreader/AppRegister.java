/*
 * A broadcast receiver that creates an IWXAPI handle for each broadcast and registers
 * WeChatShare.appId with it; any failure is only logged.
 */
package com.qd.smreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qd.smreader.share.helper.WeChatShare;
import com.qd.smreaderlib.util.Logger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
			if (api != null) {
				api.registerApp(WeChatShare.appId);
			}
		}
		catch(Exception e) {
			Logger.error(e);
		}
	}
	
}
