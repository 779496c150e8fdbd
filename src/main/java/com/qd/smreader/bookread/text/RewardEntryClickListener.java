/*
 * Handles the submit button of the reward screen. It records a statistics event, then calls
 * ReWardActivity.submitReward when the network is available, or shows a centered
 * connection-failure toast when it is not.
 */
package com.qd.smreader.bookread.text;

import android.view.View;
import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.download.DownloadManager;

final class RewardEntryClickListener implements View.OnClickListener {
    final ReWardActivity activity;

    RewardEntryClickListener(ReWardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // ignore repeated clicks within five seconds
        if (System.currentTimeMillis() - this.activity.pendingCoins >= 5000) {
            // pendingCoins holds the time of the last accepted click in milliseconds. It is
            // updated before the network check, so a click that only shows the offline toast still
            // starts a new five-second window.
            this.activity.pendingCoins = System.currentTimeMillis();
            StatisticsHelper.recordEvent(this.activity, 20015, "文本阅读_评论入口_打赏功能(打赏完成按钮)");
            if (DownloadManager.isNetworkAvailable()) {
                ReWardActivity.submitReward(this.activity);
            } else {
                ToastUtils.showResAtCenter(R.string.common_message_netConnectFail, Toast.LENGTH_SHORT);
            }
        }
    }
}
