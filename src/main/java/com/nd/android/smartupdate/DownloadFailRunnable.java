/*
 * Runnable that reports a failed download by sending what 2 to the handler, which
 * NotificationHandler treats as its failure case; a null handler means it only logs.
 */
package com.nd.android.smartupdate;

import android.os.Handler;
import android.os.Message;

import com.nd.android.smartupdate.util.LogUtil;

/*
 * 通知下载失败
 */
class DownloadFailRunnable implements Runnable{
	final UpdateServiceCallback owner;
	private final Handler     handler;
	private final IUpdateCallback callback;
	
	DownloadFailRunnable(UpdateServiceCallback owner_,Handler handler_,IUpdateCallback callback_){
		owner=owner_;
		handler=handler_;
		callback=callback_;
	}
	@Override
	public void run()
    {
		LogUtil.log("升级下载失败");
        if (handler!= null)
        {
        	Message msg = handler.obtainMessage();
			msg.what= 2;
			handler.sendMessage(msg);//发送下载失败信号
        }
    }
}
