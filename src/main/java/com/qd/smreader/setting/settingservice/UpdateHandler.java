/*
 * Keep-alive loop driven by its own delayed messages: while the service runs, it pings the
 * registered client every 60 s and checks every 3 s while no client is set.
 */
package com.qd.smreader.setting.settingservice;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

final class UpdateHandler extends Handler {
		final ModeSetService service;

        UpdateHandler(ModeSetService modeSetService) {
			this.service = modeSetService;
		}

        @Override
		public final void handleMessage(Message msg) {
			try {
				Log.i("ModeService", "updateSL");
				// Returning without queuing another message ends the loop; only a message sent
				// from outside starts it again.
				if (!this.service.running) {
					return;
				}
				if (null == this.service.client) {
					Log.i("ModeService", "client is null");
					this.sendEmptyMessageDelayed(0, 3000);
				} else {
					this.service.client.ping();
					this.sendEmptyMessageDelayed(0, 60000);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				// A failed ping drops the client, so later passes wait in 3 s steps for a new
				// registration instead of pinging a dead binder.
				this.service.client = null;
				this.sendEmptyMessageDelayed(0, 3000);
			}
		}
	}
