/*
 * Runnable that reports the start of a download by sending what 0 to the handler.
 */
package com.nd.android.smartupdate;

import android.os.Handler;
import android.os.Message;

import com.nd.android.smartupdate.util.LogUtil;

/*
 * 通知升级开始
 */
class DownloadStartRunnable implements Runnable{
	final UpdateServiceCallback owner;
	private final Handler     handler;
	private final IUpdateCallback callback;
	private final long timeout;
	
	DownloadStartRunnable(UpdateServiceCallback owner_,Handler handler_,IUpdateCallback callback_,long timeout_){
		owner=owner_;
		handler=handler_;
		callback=callback_;
		timeout=timeout_;
	}
	@Override
	public void run()
    {
        LogUtil.log("升级下载开始");
        if (handler!= null)
        {
    		Message msg = handler.obtainMessage();
			msg.what= 0;
			// obj is an Integer 0, which NotificationHandler's what-0 case reads as a 0% rate.
			msg.obj=0;
			handler.sendMessage(msg);
        }
    }
}
