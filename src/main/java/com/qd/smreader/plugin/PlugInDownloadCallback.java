/*
 * Receives download service events and acts only on the current plug-in's download: type 14 with a
 * title made of the plug-in label, an underscore and the plug-in name. Progress events show the
 * progress panel and hide both buttons. A completed event looks up the stored path of that
 * download and passes it to the activity's startInstall. Every other event is ignored.
 */
package com.qd.smreader.plugin;

import android.os.IBinder;
import android.view.View;
import android.widget.ProgressBar;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookread.ndb.db.DownloadDatabase;
import com.qd.smreader.download.DownloadData;
import com.qd.smreader.download.DownloadClient;

final class PlugInDownloadCallback implements DownloadClient {
    PlugInDownloadCallback(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    final PlugInDetailActivity activity;

    /** The plug-in's download is done: it is installed from the file it landed in. */
    public final void onDownloadCompleted(int type, String title) {
        // plugInData is null until the details load, so earlier events are skipped; the title
        // check keeps other downloads from changing this screen.
        if ((activity.plugInData != null) && (type == 14) && title.equals(activity.getString(R.string.label_plugin) + "_" + activity.plugInData.getName())) {
            DownloadData data = new DownloadData();
            // The path comes from the download database, looked up by type and title.
            data.setPath(DownloadDatabase.getDownloadPath(ApplicationInit.appContext, type, title));
            activity.startInstall(data);
        }
    }

    /**
     * Failures are ignored, and the progress panel stays as last drawn.
     */
    public final void onDownloadFailed(int type, String title) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.IInterface#asBinder()
     */
    public final IBinder asBinder() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.qd.smreader.download.DownloadClient#onProgress(int,
     * java.lang.String, int)
     */
    public final void onProgress(int type, String title, int progress) {
        // Uses the same filter as completion. The views are changed directly, so this must run on
        // the UI thread. Progress 735 is drawn as (int)(735 / 10f) = 73.
        if ((activity.plugInData != null) && (type == 14) && title.equals(activity.getString(R.string.label_plugin) + "_" + activity.plugInData.getName())) {
            activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btn_install).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_uninstall).setVisibility(View.GONE);
            // 下载进度缩小十倍后显示
            ((ProgressBar) activity.findViewById(R.id.pgb_installing)).setProgress((int) (progress / 10f));
        }
    }

    public final void onBytesDownloaded(int type, String title, long startPos, long endPos) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.qd.smreader.download.DownloadClient#onDownloadStarted(int,
     * java.lang.String)
     */
    public final void onDownloadStarted(int type, String title) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.qd.smreader.download.DownloadClient#onDownloadStopped(int,
     * java.lang.String)
     */
    public final void onDownloadStopped(int type, String title) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.qd.smreader.download.DownloadClient#onDownloadWaiting(int,
     * java.lang.String)
     */
    public final void onDownloadWaiting(int type, String title) {
    }

    public final void onReady() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.qd.smreader.download.DownloadClient#onSizeKnown(int,
     * java.lang.String, long)
     */
    public final void onSizeKnown(int type, String title, long size) {
    }
}
