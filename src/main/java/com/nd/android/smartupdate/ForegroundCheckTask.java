/*
 * Timer task that waits until this app or the app-store package is in front, deciding on the sixth
 * check at the latest. It then cancels the timer and posts code 0 after two seconds when the
 * update service exists and this app is in front. It posts 1 after five seconds when the store is
 * in front, or 1 at once otherwise: the codes UpdateCallbackHandler maps to background and
 * foreground updates.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.Handler;

import com.nd.android.smartupdate.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

class ForegroundCheckTask extends TimerTask
{
	private final Context context;
	private final Timer timer;
    private final Handler handler;
    private int attempts=0;
    
	ForegroundCheckTask(Context context_,Timer timer_,Handler handler_){
		context=context_;
		timer=timer_;
		handler=handler_;
	}
	@Override
	public void run(){
		try{
			boolean isAppForeground=BookshelfAdapterBase.isForeground(context,context.getPackageName());//判断本应用前台
			boolean bAssistantForeground=BookshelfAdapterBase.isForeground(context,"com.dragon.android.pandaspace");//判断91应用商店前台
			LogUtil.log("第"+(attempts+1)+"次判断应用是否在前台:"+isAppForeground+",91助手是否在前台:"+bAssistantForeground);
			if(isAppForeground||bAssistantForeground||attempts>=5){//如果应用在前台或91应用商店在前，或已检测多次
				timer.cancel();
				boolean bSupportBackUpdate=BookshelfAdapterBase.hasService(context,"com.nd.android.smartupdate.aidl.UpdateService");
				LogUtil.log("程序是否在前台："+isAppForeground+",是否在支持无界面升级："+bSupportBackUpdate);
				if(bSupportBackUpdate&&isAppForeground){//支持无界面升级，并且本应用在前台
					LogUtil.log("后台升级");
					handler.sendEmptyMessageDelayed(0,2000);
				}else if(bAssistantForeground){//91助手在前
					LogUtil.log("前台升级，延迟5秒");
					handler.sendEmptyMessageDelayed(1,5000);
				}else {//其它情况,都是前台升级
					LogUtil.log("前台升级，直接进入");
					handler.sendEmptyMessage(1);
				}					
			}
			attempts++;
		}catch(Exception ex){
			// A failed check is only printed and the timer is not cancelled.
			ex.printStackTrace();
		}				
	}
}
