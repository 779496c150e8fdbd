/*
 * Callback registered with the reader service. Progress reports are ignored. On completion it
 * unbinds the service, calls exitSplit and drops the audioPlayer reference.
 */
package com.qd.smreader.bookread.text;

import android.os.IBinder;
import android.os.RemoteException;

final class ReaderCallbackStub implements ReadCallback {
	final TextViewerActivity activity;

	ReaderCallbackStub(TextViewerActivity access) {
		activity = access;
	}

	@Override
	public final void onProgress(int progress) {
	}

	@Override
	public final void onComplete(int state) throws RemoteException {
		// Unbinding comes before exitSplit, and audioPlayer is cleared last.
		activity.unbindService(activity.serviceConnection);
		activity.audioPlayer.exitSplit();
		activity.audioPlayer = null;
	}

	@Override
	public final IBinder asBinder() {
		return null;
	}
}
