/*
 * Publishes the bound service's interface in BookshelfAdapterBase.updateService on connect and
 * clears it on disconnect. The polling timer tasks read that field to know when the service can be
 * used.
 */
package com.nd.android.smartupdate;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nd.android.smartupdate.aidl.IUpdateService;

/**
 * 与91助手的service连接
 */
class UpdateServiceConnection implements ServiceConnection
{

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		BookshelfAdapterBase.updateService = IUpdateService.Stub.asInterface(service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		BookshelfAdapterBase.updateService = null;
	}

}
