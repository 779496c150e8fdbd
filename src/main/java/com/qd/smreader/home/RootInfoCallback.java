/*
 * Reacts to a tap on a root ad in ShuCheng by ending the splash state. For entries that need a
 * download, it also starts PushAppDownloadService with the entry's id, href, action href and
 * package name.
 */
package com.qd.smreader.home;

import android.content.Intent;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.NdAdvData;
import com.qd.smreader.common.PushAppDownloadService;

final class RootInfoCallback implements AdvManager.OnRootInfoClickListener {

    final ShuCheng shuCheng;

    RootInfoCallback(ShuCheng shuCheng) {
        this.shuCheng = shuCheng;
    }

    @Override
    public final void onRootClicked(NdAdvData.RootInfo info) {
        if (info != null) {
            View view = shuCheng.findViewById(R.id.loading);
            // The loading view is hidden and loadCallback notified only when the splash overlay
            // was already skipped; otherwise the overlay is just marked finished.
            if (view != null && shuCheng.splashOverlay != null && shuCheng.splashOverlay.isSkipped()) {
                view.setVisibility(View.GONE);
                if (shuCheng.loadCallback != null) {
                    shuCheng.loadCallback.onFinished();
                }
            }
            if (shuCheng.splashOverlay != null) {
                shuCheng.splashOverlay.setFinished(true);
            }
            // Entries with needDownLoad false only end the splash; no service starts.
            if (info.needDownLoad) {
                Intent intent = new Intent(shuCheng, PushAppDownloadService.class);
                intent.putExtra("key_id", info.id);
                intent.putExtra("key_url", info.href);
                intent.putExtra("key_href", info.actionHref);
                intent.putExtra("key_package", info.name);
                shuCheng.startService(intent);
            }
        }
    }
}
