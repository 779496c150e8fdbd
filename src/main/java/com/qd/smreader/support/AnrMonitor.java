/*
 * Warns when checkAnr is called while AppUtils.isMainLooper() returns true. The warning text is
 * posted to a lazily created AnrHandler, which shows it as a toast, and it is also logged as an
 * error.
 */
package com.qd.smreader.support;

import android.os.Handler;

import com.qd.smreader.util.AppUtils;
import com.qd.smreaderlib.util.Logger;

/**
 * anr监控
 */
public final class AnrMonitor {

    private Handler handler = null;
    
    /**
     * check to record anr error
     */
    protected final void checkAnr() {
        if (AppUtils.isMainLooper()) {
            if (handler == null) {
                handler = createHandler();
            }
            String sb = new StringBuffer("ANR WARM ").append(
                "http request").append(" in main thread ! may be ANR !").toString();

            if (handler != null) {
                handler.obtainMessage(0, sb).sendToTarget();
            }
            Logger.error(sb);
        }
    }
    
    /**
     * @return a handler
     */
    private Handler createHandler() {
        Handler h = null;
        try {
            // Creating a Handler can throw if the thread has no Looper. In that case null is kept,
            // only the log entry is made, and the next check tries again.
            h = new AnrHandler(this);
        } catch (Exception e) {
            h = null;
        }
        return h;
    }
}
