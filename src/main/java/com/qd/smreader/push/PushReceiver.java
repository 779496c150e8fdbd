/*
 * Handles two broadcast types from the push service. For registration (push_type 0), it stores the
 * app, user and channel ids and a combined query string in the "PUSH_BIND_INFO" preferences. It
 * then reads that string back through PushBindInfo and sends it to the server's push list URL. For
 * a notification tap (push_type 1), it forwards all extras to PushDispatchActivity through the
 * running ShuCheng, or launches ShuCheng when none exists.
 */
package com.qd.smreader.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.qd.netprotocol.BookPushListData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.zone.style.ZoneManager;
import com.qd.smreaderlib.util.Logger;

/**
 * 类名称：PushReceiver
 * 类描述： push广播接收
 */
public class PushReceiver extends BroadcastReceiver {
    
    /**
     * (非 Javadoc) <p>Title: onReceive</p> <p>Description:重载PushReceiver的onReceive函数</p>
     *
     * @param context
     * @param intent
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {

            // A missing extra gives -1, which matches neither branch, so the broadcast is ignored.
            int pushType = intent.getIntExtra("push_type", -1);
            if (pushType == 0) { // 注册推送成功
            	if (intent != null) {
            		final String pushAppId = intent.getStringExtra("push_app_id");
            		final String pushUserId = intent.getStringExtra("push_user_id");
            		final String pushChannelId = intent.getStringExtra("push_channel_id");
            		
            		// All three ids are required. For example, ids a, u and c give
            		// "&pushAppId=a&pushUserId=u&pushChannelId=c", whose leading "&" lets it be
            		// appended straight onto the URL below.
            		if (!TextUtils.isEmpty(pushAppId) && !TextUtils.isEmpty(pushUserId) && !TextUtils.isEmpty(pushChannelId)) {
            			
            			String pushInfo = "";
            			pushInfo += "&pushAppId=" + pushAppId;
            			pushInfo += "&pushUserId=" + pushUserId;
            			pushInfo += "&pushChannelId=" + pushChannelId;
            			
            			final SharedPreferences.Editor editBindInfo = ApplicationInit.appContext.getSharedPreferences(
        						"PUSH_BIND_INFO", Context.MODE_PRIVATE).edit();
            			editBindInfo.putString("PUSH_BIND_INFO_KEY", pushInfo);
            			editBindInfo.putString("PUSH_APP_ID", pushAppId);
            			editBindInfo.putString("PUSH_USER_ID", pushUserId);
            			editBindInfo.putString("PUSH_CHANNEL_ID", pushChannelId);
        				// commit writes synchronously, so the read through PushBindInfo just below
        				// already sees the new value.
        				editBindInfo.commit();
        			}
            	}
            	
            	// The string is read back even when this intent lacked ids, so a previously stored
            	// binding is still sent.
            	String bindInfo = PushBindInfo.getPushBindInfo();
            	
            	if (!TextUtils.isEmpty(bindInfo)) {
                    // 将推送绑定信息发送给服务端
                    String url = ZoneManager.getUrlForKey("pandaiphonepushlisturl");
                    // TextUtils.isEmpty(null) is true, so isRegister is true and no bookIds
                    // parameter is added.
                    boolean isRegister = TextUtils.isEmpty(null);
                    if (!isRegister) {
                    	url += "&bookIds=" + null;
                    }
                    if (!TextUtils.isEmpty(url)) {
                        DataPullover pullover = new DataPullover(Looper.getMainLooper());
                        url = UrlUtils.appendDefaultParams(url + bindInfo);
                        // The request is tagged 7001, parses the reply as BookPushListData, and
                        // reports to PushBindCallback through a DataPullover bound to the main
                        // looper.
                        pullover.submitPullWithTag(DataPullover.Protocol.ACT, 7001, url, BookPushListData.class, null, null, new PushBindCallback(isRegister), true);
                    }
                }
            } else if (intent.getIntExtra("push_type", -1) == 1) { // 点击通知栏
            	Activity shuCheng = ShuCheng.instance;
                // A receiver context is not an activity, so starting ShuCheng from it needs
                // FLAG_ACTIVITY_NEW_TASK. When ShuCheng already exists, the dispatcher is started
                // from that activity instead and needs no flag.
                if (shuCheng != null) {
                    // 如果ShuCheng实例原先已经存在了, 则直接使用
                    Logger.error("push:start PushDispatchActivity");
                    Intent dispatchIntent = new Intent(shuCheng, PushDispatchActivity.class);
                    dispatchIntent.putExtras(intent);
                    shuCheng.startActivity(dispatchIntent);
                } else {
                    Logger.error("push:start new ShuCheng");
                    Intent launchIntent = new Intent(context, ShuCheng.class);
                    launchIntent.putExtras(intent);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                }
            }
        }
    }
    
}
