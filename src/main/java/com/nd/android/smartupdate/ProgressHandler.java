/*
 * Handler for update status codes: 0 start, 1 progress with bytes done in arg1 and total in arg2,
 * 2 success, 3 failure. Only the progress case reaches the callback, through onProgress; the other
 * cases log.
 */
package com.nd.android.smartupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import com.nd.android.smartupdate.util.LogUtil;

/**
 * 升级过程回调
 */
 class ProgressHandler extends Handler {

	private final IUpdateCallback callback;
	private final Context context;
	ProgressHandler(final IUpdateCallback c,final Context context_){
		callback=c;
		context=context_;
	}
	@Override
	public void handleMessage(Message msg)
	{
		
		int downLoadLen=0;
		int totalSize=0;	
		switch (msg.what) {
			//开始下载
			case 0:
				LogUtil.log("91助手下载开始");
				if(callback!=null){
					long timeout=(Long)msg.obj;
				}				
				break;
			//更新进度
			case 1:
				downLoadLen=msg.arg1;
				totalSize=msg.arg2;
				// formatFileSize turns the byte counts into readable units for the log.
				LogUtil.log("91助手下载已完成："+Formatter.formatFileSize(context, downLoadLen)+" "+"总大小:"+Formatter.formatFileSize(context, totalSize));				
				if(callback!=null){
					callback.onProgress(downLoadLen, totalSize);
				}

				break;
			//下载成功	
			case 2:			
				LogUtil.log("91助手下载成功");
				if(callback!=null){
				}
				
				break;
			//下载失败
			case 3:
				LogUtil.log("91助手下载失败");	
				break;				
		}
	}
}
