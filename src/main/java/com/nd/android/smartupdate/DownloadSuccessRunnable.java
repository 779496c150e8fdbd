/*
 * Runnable that reports a finished download by sending what 1 to the handler, which
 * NotificationHandler handles by removing its notification; a null handler means it only logs.
 */
package com.nd.android.smartupdate;

import android.os.Handler;
import android.os.Message;

import com.nd.android.smartupdate.util.LogUtil;

/*
 * 通知下载成功
 */
class DownloadSuccessRunnable implements Runnable{
	final UpdateServiceCallback owner;
	private final Handler     handler;
	private final IUpdateCallback callback;
	
	DownloadSuccessRunnable(UpdateServiceCallback owner_,Handler handler_,IUpdateCallback callback_){
		owner=owner_;
		handler=handler_;
		callback=callback_;
	}
	@Override
	public void run()
    {
        LogUtil.log("升级下载成功");
        if (handler!= null)
        {
        	Message msg = handler.obtainMessage();
			msg.what= 1;
			handler.sendMessage(msg);//发送下载成功信号
        }
    }
}
