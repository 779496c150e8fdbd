/*
 * Handles the response to the share-link download that starts after a successful share; failures
 * are ignored.
 */
package com.qd.smreader.share;

import com.nd.util.io.ByteArrayHolder;
import com.qd.smreader.download.DownloadFactory;
import com.qd.smreader.util.SharedPrefsUtil;

final class ShareDownloadCallback extends DownloadFactory.Callback<ByteArrayHolder> {
    final ShareDownloadTask task;

    ShareDownloadCallback(ShareDownloadTask task) {
        this.task = task;
    }

    @Override
    public final void onFailure(Exception e) {

    }

    @Override
    public final void onSuccess(ByteArrayHolder result, String url) {
        // 红包分享类型时更新计数器
        if (task.info.type == 4) {
            // Reads the stored counter from the RedEnvelopes preferences, with 0 as the default.
            int redEnvelopsOpen = ((Integer) SharedPrefsUtil.getPrefValue("RedEnvelopes", "redEnvelopsOpen", Integer.valueOf(0), int.class)).intValue();
            // Decrements but floors at zero, so 1 becomes 0 and 0 stays 0.
            redEnvelopsOpen = redEnvelopsOpen - 1 < 0 ? 0 : redEnvelopsOpen - 1;
            SharedPrefsUtil.setPrefValue("RedEnvelopes", "redEnvelopsOpen", Integer.valueOf(redEnvelopsOpen), int.class);
        }
    }
}
