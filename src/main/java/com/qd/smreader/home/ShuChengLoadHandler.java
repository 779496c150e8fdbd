package com.qd.smreader.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreaderlib.util.Logger;

final class ShuChengLoadHandler extends Handler
{
    final ShuCheng shuCheng;

    ShuChengLoadHandler(ShuCheng shuCheng)
    {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // arg1 is stored before the view checks, so it is set even when the loading view is
        // missing.
        shuCheng.noTabSentinel = message.arg1;
        View loadingView = shuCheng.findViewById(R.id.loading);
        if (loadingView != null)
        {
            boolean isLoadCompleted = false;
            if (shuCheng.splashOverlay != null)
            {
                // The callback fires only when the splash had finished; otherwise the loading view
                // stays shown and the splash is marked skipped, so that its own end (ad shown or
                // not) takes the view away. In both cases the splash is dismissed.
                isLoadCompleted = shuCheng.splashOverlay.isFinished();
                if (!isLoadCompleted) {
                    shuCheng.splashOverlay.skip();
                }
                shuCheng.splashOverlay.close();
            }
            if (isLoadCompleted)
            {
                loadingView.setVisibility(View.GONE);
            }
            else
            {
                loadingView.setVisibility(View.VISIBLE);
            }

            if (isLoadCompleted && shuCheng.loadCallback != null)
            {
                shuCheng.loadCallback.onFinished();
            }
        }
        // A positive startTime marks a timed load in progress; the elapsed time is logged and
        // clearPendingLoad is called.
        if (shuCheng.startTime > 0)
        {
            Logger.error("$$  >>>> loaded: " + (System.currentTimeMillis() - shuCheng.startTime));
            shuCheng.clearPendingLoad();
        }
    }
}
