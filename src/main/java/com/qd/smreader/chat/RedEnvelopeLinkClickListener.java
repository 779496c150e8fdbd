/*
 * Click handler for a link in a red envelope detail row. It records a statistics event chosen by
 * the link URL, then has AppUtils open that URL from the adapter's activity.
 */
package com.qd.smreader.chat;

import android.view.View;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.util.AppUtils;

final class RedEnvelopeLinkClickListener implements View.OnClickListener {
    final RedEnvelopeDetailsActivity.DetailItem item;
    final RedEnvelopeDetailsActivity.DetailAdapter owner;

    RedEnvelopeLinkClickListener(RedEnvelopeDetailsActivity.DetailAdapter detailAdapter, RedEnvelopeDetailsActivity.DetailItem detailItem) {
        this.owner = detailAdapter;
        this.item = detailItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The recharge test runs first, so a URL containing both words counts as recharge. A URL
        // with neither records nothing but still opens. linkUrl must not be null.
        if (this.item.linkUrl.contains("rechargepandacoin")) {
            StatisticsHelper.recordEvent(this.owner.activity, 30021, "立即充值");
        } else if (this.item.linkUrl.contains("invite")) {
            StatisticsHelper.recordEvent(this.owner.activity, 30021, "立即分享");
        }
        AppUtils.handleUrlClick(this.owner.activity, this.item.linkUrl);
    }
}
