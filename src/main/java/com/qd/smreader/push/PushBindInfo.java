/*
 * Reads the push binding query string that PushReceiver stores in the "PUSH_BIND_INFO"
 * preferences, logging it and returning an empty string when nothing has been saved.
 */
package com.qd.smreader.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.qd.smreader.ApplicationInit;
import com.qd.smreaderlib.util.Logger;

/**
 * 类名称：PushBindInfo
 * 类描述： 百度推送绑定工具类
 */
public final class PushBindInfo {
	
	public interface BindInfoListener{
		
	}
	
    public static String getPushBindInfo() {
    	final SharedPreferences pref = ApplicationInit.appContext.getSharedPreferences("PUSH_BIND_INFO", Context.MODE_PRIVATE);
    	String rc = pref.getString("PUSH_BIND_INFO_KEY", "");
        Logger.error("PushBindInfo=" + rc);
        return rc;
    }
}
