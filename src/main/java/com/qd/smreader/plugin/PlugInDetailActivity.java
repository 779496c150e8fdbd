/*
 * Screen that shows one plug-in's details and drives its install or uninstall. Plug-in data either
 * comes in the intent or is fetched on a PlugInInfoFetcher thread. Both paths end by posting
 * message 2000 to PlugInHandler, which fills the views and calls refreshState. Worker threads and
 * listeners report back through that handler. Fields are package-visible so the helper listener,
 * callback and thread classes can reach them. While resumed, the activity binds the download
 * service so download events reach PlugInDownloadCallback.
 */
package com.qd.smreader.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.NdPlugInData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.common.ServiceHelper;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.download.BackgroundTask;
import com.qd.smreader.download.DownloadClient;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.DownloadManagerService;
import com.qd.smreader.download.DownloadServiceBinder;
import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

import java.io.File;

public class PlugInDetailActivity extends BaseActivity {
    /**
     * 错误页面视图
     */
    ErrorPageView errorPage = null;
    /** 下载服务，用于连接后台下载服务 **/
    DownloadServiceBinder downloadService = null;
    /** 服务绑定标识 */
    private boolean serviceBound;
    /** 标识是否在显示插件信息后立即开始安装 */
    private boolean installAtOnce;
    /** 插件数据 */
    NdPlugInData.PlugInData plugInData;
    /** 意图 */
    Intent intent;
    /** 插件 SO 名字 */
    String soName;

    /**
     * 下载服务连接
     */
    private BackgroundTask downloadConnection;
    /**
     * 页面重试监听器.
     */
    ErrorPageView.RetryListener retryListener = new PlugInRetryListener(this);
    /**
     * 点击事件监听者，用于监听页面点击事件
     */
    View.OnClickListener clickListener = new PlugInClickListener(this);
    /**
     * 下载监听接口，用于监听下载的过程
     */
    DownloadClient downloadCallback = new PlugInDownloadCallback(this);
    /**
     * 消息处理器.
     */
    Handler handler = new PlugInHandler(this);

    public ActivityType getActivityType() {
        return ActivityType.plugin_detail;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* set layout resource. */
        setContentView(R.layout.layout_plugin_detail);
        intent = getIntent();
        // Defaults to true, so unless the caller opts out, the install button is clicked
        // automatically once the details first show.
        installAtOnce = intent.getBooleanExtra("install_at_once", true);
        // Also defaults to true: the info is fetched over the network unless the caller passes
        // ready data in the extra named data.
        if (intent.getBooleanExtra("need_get_info", true)) {
            try {
                new PlugInInfoFetcher(this).start();
            } catch (Exception e) {
                Logger.debug(e);
            }
        } else {
            plugInData = (NdPlugInData.PlugInData) getIntent().getSerializableExtra("data");
            // Posted rather than handled inline, so it runs after onCreate returns; otherwise the
            // GONE set just below would hide the info panel again.
            handler.sendEmptyMessage(2000);
        }
        // Both panels start hidden until the handler shows either the info (2000) or the error
        // page (2100).
        findViewById(R.id.panel_right).setVisibility(View.GONE);
        findViewById(R.id.panel_error).setVisibility(View.GONE);
        // set title bar.
        ((TextView) findViewById(R.id.name_label)).setText(R.string.pandereader_label_plugin_center);
        // set common: back.
        findViewById(R.id.common_back).setOnClickListener(clickListener);
    }

    /*
     * (non-Javadoc) 此方法在onCreate()之后调用，同样可以操作UI线程
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 插件信息已显示时刷新安装状态
        if ((findViewById(R.id.panel_right) != null) && (findViewById(R.id.panel_right).getVisibility() == View.VISIBLE)) {
            // Refreshes only once the info panel is visible, since plugInData may not be loaded
            // before that. This picks up installs or uninstalls done in the system screens.
            refreshState();
        }

        // A new connection is made on every resume and unbound in onPause, so callbacks are
        // registered only while the screen is in front.
        downloadConnection = new DownloadServiceConnection(this);
        serviceBound = ServiceHelper.getInstance().startAndBindService(getApplicationContext(), DownloadManagerService.class,
                downloadConnection);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (serviceBound) {
            // The last argument is true only when the download database has no unfinished
            // downloads.
            ServiceHelper.getInstance().unbindAndStop(getApplicationContext(), DownloadManagerService.class, downloadConnection,
                    !DownloadDatabase.hasUnfinishedDownloads());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        super.finish();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /**
     * 刷新插件状态。
     */
    final void refreshState() {
        // Does nothing until plug-in data is loaded.
        if (plugInData != null) {
            // The installed flag is recomputed on every call and written back into the data.
            boolean used = PluginUtils.isPluginInstalled(plugInData);
            plugInData.setUsed(used);

            findViewById(R.id.btn_install).setVisibility(plugInData.isUsed() ? View.GONE : View.VISIBLE);
            findViewById(R.id.btn_uninstall).setVisibility(plugInData.isUsed() ? View.VISIBLE : View.GONE);
            findViewById(R.id.img_state).setSelected(plugInData.isUsed());
            findViewById(R.id.tv_state).setSelected(plugInData.isUsed());
            ((TextView) findViewById(R.id.tv_state))
                    .setText(plugInData.isUsed() ? R.string.plugin_state_installed : R.string.plugin_state_uninstall);
            // Hides the progress panel; InstalledDownloadChecker, started next, shows it again
            // through message 3000 if a matching download exists.
            findViewById(R.id.panel_pgb).setVisibility(View.GONE);

            try {
                new InstalledDownloadChecker(this).start();
            } catch (Exception e) {
                Logger.debug(e);
            }
            if (installAtOnce) {
                // Cleared first so the automatic install fires at most once per activity, even
                // though refreshState runs after every install, uninstall and qualifying resume.
                installAtOnce = false;
                // 延时自动点击安装按钮
                handler.sendEmptyMessageDelayed(1400, 300);
            }
        }
    }

    /**
     * 开始安装。
     */
    public final void startInstall(DownloadData data) {
        // Takes the finished download. Type 1 is unzipped on a worker thread that reports through
        // message 1000. Type 3 moves the file to the listen plug-in path and opens the system
        // installer. Other types do nothing.
        switch (plugInData.getType()) {
        case 1:
            new PlugInUnzipInstaller(this, data).start();
            break;
        case 3:
            File f = new File(data.getFilePath());
            if (f.exists() && f.isFile()) {
                File dest = new File(PluginUtils.getListenPluginDownloadPath());
                // Moves the APK to the fixed path that the install click checks first, so a later
                // install can reuse it without downloading.
                f.renameTo(dest);
                AppUtils.installApk(ApplicationInit.appContext, dest.getAbsolutePath());
            }
            break;
        }
    }
}
