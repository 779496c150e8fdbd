/*
 * Fetches plug-in details on a worker thread for the intent's type and reports through the
 * handler. It posts 2100 for the error page when the type is missing (-1) or 2, when the network
 * is down, or when no data comes back. Otherwise it wraps the request in 1100 and 1200 waiting
 * messages and stores the first list entry.
 */
package com.qd.smreader.plugin;

import com.qd.netprotocol.NdDataHelper;
import com.qd.netprotocol.NdPlugInData;
import com.qd.smreader.download.DownloadManager;

final class PlugInInfoFetcher extends Thread {
    PlugInInfoFetcher(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    final PlugInDetailActivity activity;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        int type = activity.intent.getIntExtra("type", -1);
        // 未指定类型或类型为 2 时显示错误页面
        if ((type == -1) || (type == 2)) {
            activity.handler.sendEmptyMessage(2100);
            return;
        }
        if (!DownloadManager.isNetworkAvailable()) {
            activity.handler.sendEmptyMessage(2100);
        } else {
            activity.handler.sendEmptyMessage(1100);
            NdPlugInData data = NdDataHelper.getPlugInDataOnly(type);

            activity.handler.sendEmptyMessage(1200);
            if (data != null) {
                // Only the first entry is used; it is stored before 2000 is posted so the handler
                // finds it.
                activity.plugInData = data.getDataList().get(0);
                activity.handler.sendEmptyMessage(2000);
            } else {
                activity.handler.sendEmptyMessage(2100);
            }
        }
    }
}
