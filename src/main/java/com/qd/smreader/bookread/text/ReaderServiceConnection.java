/*
 * Connects the activity to the reader service. On connect it wraps the binder as the ReaderAidl
 * interface, registers activity.readCallback and starts identification. On disconnect it exits
 * split and clears the reference.
 */
package com.qd.smreader.bookread.text;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qd.smreaderlib.util.Logger;

final class ReaderServiceConnection implements ServiceConnection {
	final TextViewerActivity activity;

	ReaderServiceConnection(TextViewerActivity access) {
		activity = access;		
	}

	public final void onServiceConnected(ComponentName component, IBinder iBinder) {
		activity.audioPlayer = ReaderAidl.ServiceStub.asInterface(iBinder);
		// Any failure is logged at debug level and not rethrown, so audioPlayer stays set even if
		// registration fails.
		try {
			activity.audioPlayer.registerCallback(activity.readCallback);
			activity.audioPlayer.startIdentify();
		} catch (Exception exception) {
			Logger.debug(exception);
		}
	}

	public final void onServiceDisconnected(ComponentName component) {
		// audioPlayer is cleared whether or not exitSplit throws.
		try {
			activity.audioPlayer.exitSplit();
		} catch (Exception exception) {
			Logger.debug(exception);
		}
		activity.audioPlayer = null;
	}
}
