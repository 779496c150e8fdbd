/*
 * Callback for AdvLoader results that drives ShuCheng's splash overlay. A root advert goes to
 * showRootPanda, and an ordinary advert goes to showSplash with its click URL. When no advert is
 * found, the splash is marked finished and message 1113 is queued after three seconds. If the
 * overlay is null nothing splash-related happens, but the logo view is made visible in every case.
 */
package com.qd.smreader.home;

import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.NdAdvData;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.zone.style.ZoneManager;

final class ShuChengAdvListener implements AdvLoader.AdvCallback {

    final ShuCheng shuCheng;

    ShuChengAdvListener(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void onAdvResult(boolean found, String path, long delayMs, String action, String url, NdAdvData.RootInfo rootInfo) {
        if (shuCheng.splashOverlay != null) {
            if (found) {
                if (rootInfo != null) {
                    // Back-exit is turned on only in the root-advert branch;
                    // ShuChengDataListener.onFinished sets it back to false.
                    shuCheng.backExitEnabled = true;
                    shuCheng.splashOverlay.showRootPanda(shuCheng, path, rootInfo, shuCheng.pullCallback);
                } else {
                    String final_url = ZoneManager.replaceZoneMark(action);
                    // indexOf(...) != 0 means the text does not begin with ndaction:, so a URL
                    // that only contains it further on still gets the default parameters.
                    if (!TextUtils.isEmpty(final_url) && final_url.indexOf("ndaction:") != 0) {
                        // isn't local ndaction
                        final_url = UrlUtils.appendDefaultParams(final_url);
                    }
                    shuCheng.splashOverlay.showSplash(path, delayMs, final_url, url);
                }
            } else {
                shuCheng.splashOverlay.setFinished(true);
                // 3000 ms, so the handler receives message 1113 three seconds after the no-advert
                // result.
                final long delay_ms = 3000;
                shuCheng.mainHandler.sendEmptyMessageDelayed(1113, delay_ms);
                View v = shuCheng.findViewById(R.id.loading);
                // The loading view is hidden and loadCallback fired only when the overlay reports
                // it was skipped; otherwise the view is left as it is.
                if (null != v && shuCheng.splashOverlay.isSkipped()) {
                    v.setVisibility(View.GONE);
                    if (shuCheng.loadCallback != null) {
                        shuCheng.loadCallback.onFinished();
                    }
                }
            }
        }
        // show icon
        View icon = shuCheng.findViewById(R.id.image_logo);
        if (null != icon) {
            icon.setVisibility(View.VISIBLE);
        }
    }
}
