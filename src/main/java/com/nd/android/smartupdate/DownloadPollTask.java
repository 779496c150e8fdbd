/*
 * Timer task that waits for the update service to be connected and then asks it to download the
 * package, passing the service callback. The first five runs that find updateService null only
 * log. The sixth such run, or any exception, including one thrown by the remote download call,
 * cancels the timer and switches to startForegroundUpdate.
 */
package com.nd.android.smartupdate;

import android.content.Context;

import com.nd.android.smartupdate.aidl.ICallback;
import com.nd.android.smartupdate.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

class DownloadPollTask extends TimerTask{
	private final Timer timer;
	private final Context context;
	private final String packageName;
	private final IUpdateCallback callback;
	private int attempts=0;
	private final ICallback serviceCallback;
	DownloadPollTask(Timer timer_,Context context_,String packageName_,IUpdateCallback callback_,ICallback serviceCallback_){
		timer=timer_;
		context=context_;
		packageName=packageName_;
		callback=callback_;
		serviceCallback=serviceCallback_;
	}
	@Override
	public void run(){
		try{		
			attempts++;
			if(BookshelfAdapterBase.updateService == null){		
				if(attempts<=5){
					LogUtil.log("第"+attempts+"次下载,service为空");
				}else{//若超过指定次数则采用有界面升级
					timer.cancel();
					LogUtil.log("第"+attempts+"次下载,service为空失败，进入有界面升级");
					BookshelfAdapterBase.startForegroundUpdate(context,packageName,callback);									
				}	
				
			}else{
				// The timer is cancelled before the call, so the download is requested at most
				// once.
				timer.cancel();
				LogUtil.log("第"+attempts+"次下载,service不为空");
				BookshelfAdapterBase.updateService.download(packageName,serviceCallback);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			timer.cancel();
			LogUtil.log("第"+attempts+"次下载,Exception");
			BookshelfAdapterBase.startForegroundUpdate(context,packageName,callback);	
		}
	}
	
}
