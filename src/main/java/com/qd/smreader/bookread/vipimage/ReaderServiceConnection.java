/*
 * Connects VipImage to a remote service. On connect it wraps the binder with
 * TestService.TestServiceStub.asInterface, stores the result in remoteService and registers
 * pageLoadListener as a client. On disconnect it clears remoteService.
 */
package com.qd.smreader.bookread.vipimage;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qd.smreaderlib.util.Logger;

final class ReaderServiceConnection
	implements ServiceConnection
{
	ReaderServiceConnection(VipImage vipimage)
	{
		vipImage = vipimage;
	}

	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		vipImage.remoteService = TestService.TestServiceStub.asInterface(ibinder);
		// A failed registration is only logged, and remoteService stays set.
		try
		{
			vipImage.remoteService.registerClient(vipImage.pageLoadListener);
			return;
		}
		catch(Exception exception)
		{
			Logger.error(exception);
			return;
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname)
	{
		vipImage.remoteService = null;
	}

	final VipImage vipImage;
}
