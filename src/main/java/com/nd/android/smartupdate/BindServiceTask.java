/*
 * Timer task that binds the update service and then starts the service download; each run is one
 * attempt. If updateService is already set, or bindService returns true, it cancels the timer and
 * calls startServiceDownload. The first five failed binds only log; the sixth, or any exception,
 * cancels the timer and falls back to startForegroundUpdate.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.content.Intent;

import com.nd.android.smartupdate.aidl.ICallback;
import com.nd.android.smartupdate.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

class BindServiceTask extends TimerTask{
	private final Context context;
	private final Intent intent;
	private final Timer timer;
	private int attempts=0;
	private final String packageName;
	private final IUpdateCallback callback;
	private final ICallback serviceCallback;	
	
	BindServiceTask(Context context_,Intent intent_,Timer timer_,String packageName_,IUpdateCallback callback_,ICallback serviceCallback_){
		context=context_;
		intent=intent_;
		timer=timer_;
		packageName=packageName_;
		callback=callback_;
		serviceCallback=serviceCallback_;
	}
	@Override
	public void run(){
		try{
			// Counts runs of this task, so the timer's schedule sets the spacing between tries.
			attempts++;
			if(BookshelfAdapterBase.updateService == null){
				if(!context.getApplicationContext().bindService(intent, BookshelfAdapterBase.serviceConnection, Context.BIND_AUTO_CREATE)) {				
					if(attempts<=5){
						LogUtil.log("第"+attempts+"次绑定91助手service失败");
					}else{
						timer.cancel();
						//绑定失败，进入有界面升级
						LogUtil.log("绑定失败，进入有界面升级");
						BookshelfAdapterBase.startForegroundUpdate(context,packageName,callback);	
					}
				} else{
					// A true result only means the bind was accepted; the download step starts
					// right away, without waiting for the connection.
					timer.cancel();
					LogUtil.log("第"+attempts+"次绑定91助手service成功");
					BookshelfAdapterBase.startServiceDownload(context, packageName, serviceCallback,callback);				
				}
			}else{
				timer.cancel();
				LogUtil.log("已经绑定91助手service");
				BookshelfAdapterBase.startServiceDownload(context, packageName, serviceCallback,callback);				
			}		
		}catch(Exception ex){
			ex.printStackTrace();
			timer.cancel();
			LogUtil.log("第"+attempts+"次绑定91助手service异常，进入有界面升级");
			BookshelfAdapterBase.startForegroundUpdate(context,packageName,callback);	
		}		
	}
}
