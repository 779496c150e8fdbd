/*
 * Runs startup work on a background thread: database setup always, then offline resource data and
 * auto login unless keep_on_record is enabled.
 */
package com.qd.smreader;

import android.os.Looper;

import com.qd.smreader.bookread.ndb.db.DatabaseInitializer;

/**
 * 文件描述：应用启动时的初始化线程<br>
 */
final class AppInitThread extends Thread {

	final ApplicationInit appInit;

	AppInitThread(ApplicationInit appInit) {
		super();
		this.appInit = appInit;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		// Gives this thread a Looper, which any Handler built with the default constructor during
		// these calls needs.
		Looper.prepare();
		
        //初始化数据库
        DatabaseInitializer.initDatabase(appInit.getBaseContext());
		
		if(!AdaptConfig.getInstance().isKeepOnRecordEnabled()){
			// 构建离线版数据
			appInit.buildResourceUrl();
			// 自动登录
			appInit.autoLogin();
		}
	}

}
