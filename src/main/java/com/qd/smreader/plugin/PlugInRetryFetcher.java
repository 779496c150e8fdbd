/*
 * Retry version of the info fetch, started once the error page is hidden. It uses the same type
 * check and has the same 2000 or 2100 outcome, with no network check and no waiting indicator.
 */
package com.qd.smreader.plugin;

import com.qd.netprotocol.NdDataHelper;
import com.qd.netprotocol.NdPlugInData;

final class PlugInRetryFetcher extends Thread {
    PlugInRetryFetcher(PlugInRetryListener listener) {
        super();
        this.listener = listener;
    }

    final PlugInRetryListener listener;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        int type = listener.activity.intent.getIntExtra("type", -1);
        // 未指定类型或类型为 2 时显示错误页面
        if ((type == -1) || (type == 2)) {
            listener.activity.handler.sendEmptyMessage(2100);
            return;
        }
        NdPlugInData data = NdDataHelper.getPlugInDataOnly(type);
        if (data != null) {
            // Takes the first list entry only, as the first fetch does.
            listener.activity.plugInData = data.getDataList().get(0);
            listener.activity.handler.sendEmptyMessage(2000);
        } else {
            listener.activity.handler.sendEmptyMessage(2100);
        }
    }
}
