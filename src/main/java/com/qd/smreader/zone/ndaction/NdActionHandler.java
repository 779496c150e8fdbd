/*
 * Routes three message codes sent by actions to an optional listener, on the thread whose looper
 * this Handler uses: 3100 delivers msg.obj as data, 3101 signals completion and 3102 cancellation.
 */
package com.qd.smreader.zone.ndaction;

import android.os.Handler;
import android.os.Message;

public final class NdActionHandler extends Handler {
    /**
     * May be null; recognised messages that arrive without a listener are dropped.
     */
    private NdActionHandlerListener listener;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3100:
                if (listener != null) listener.onData(msg.obj);
                break;
            case 3101:
                if (listener != null) listener.onComplete();
                break;
            case 3102:
                if (listener != null) listener.onCancel();
                break;
            // Any other code falls back to default Handler handling.
            default:
                super.handleMessage(msg);
                break;
        }
    }

    public void setListener(NdActionHandlerListener _listener) {
        listener = _listener;
    }

    /**
     * A concrete class with empty defaults, so users override only the events they need.
     */
    public static class NdActionHandlerListener {
        public void onData(Object result) {
        }

        public void onComplete() {
        }

        public void onCancel() {
        }
    }
}
