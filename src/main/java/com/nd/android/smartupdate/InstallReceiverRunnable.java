/*
 * Runnable that starts watching for the updated package to be installed. It stores a new
 * TaskWaitListener in BookshelfAdapterBase.installReceiver and registers it for package-added
 * broadcasts.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nd.android.smartupdate.util.LogUtil;

/*
 * 注册安装广播接收器
 */
class InstallReceiverRunnable implements Runnable{
	final UpdateServiceCallback owner;
	private final IUpdateCallback callback;
	private final String      packageName;
	private final Context context;
	
	InstallReceiverRunnable(UpdateServiceCallback owner_,IUpdateCallback callback_,String packageName_,Context context_){
		owner=owner_;
		callback=callback_;
		packageName=packageName_;
		context=context_;
	}
	@Override
	public void run()
    {        
		LogUtil.log("升级安装开始");
        //注册安装监听
        BookshelfAdapterBase.installReceiver = new TaskWaitListener(null,packageName,packageName,null,callback);//安装监听
        IntentFilter userFilter = new IntentFilter();
        userFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: data URI, so without this scheme the filter
        // would not match them.
        userFilter.addDataScheme("package");
        context.registerReceiver(BookshelfAdapterBase.installReceiver, userFilter);//注册安装广播接收器
    }
}
