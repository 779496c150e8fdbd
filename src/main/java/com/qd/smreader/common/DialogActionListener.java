/*
 * Handles the buttons of the ResultMessageDialog shown by ResultDialogRunnable. Closing opens the
 * message's URL if it has one. Confirming opens the URL stored as the clicked view's tag, after
 * recording a statistics event chosen by what the URL contains. Both paths then dismiss the dialog
 * and refresh the style layout of the parent's activity, while cancel does nothing.
 */
package com.qd.smreader.common;

import android.text.TextUtils;
import android.view.View;

import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.widget.dialog.ResultMessageDialog;
import com.qd.smreader.common.widget.dialog.SimpleDialog;
import com.qd.smreader.util.AppUtils;

final class DialogActionListener implements SimpleDialog.SimpleDialogListener {

    /**
     * Source of the message and activity that close and confirm act on.
     */
    final ResultDialogRunnable parent;

    final ResultMessageDialog dialog;

    DialogActionListener(ResultDialogRunnable parent, ResultMessageDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onClose() {
        if (!TextUtils.isEmpty(parent.message.getUrl())) {
            // 如果有url，对url链接进行操作
            AppUtils.handleUrlClick(parent.activity, parent.message.getUrl());
        }
        dialog.dismiss();
        AppUtils.refreshStyleLayout(parent.activity);
    }

    @Override
    public final void onConfirm(View v) {
        // The confirm button carries its target URL as its tag; an empty or missing tag skips both
        // the event and the navigation.
        final String url = (String) v.getTag();
        if (!TextUtils.isEmpty(url)) {
            // Only the first matching substring records an event, so a URL containing both
            // bindphone and formtype=68 records just the bindphone event under 51004. A URL that
            // matches none is still opened, with no event.
            if (url.contains("formtype=69")) {
                StatisticsHelper.recordEvent(AppUtils.getAppContext(),
                        51000,
                        "\u4f59\u989d\u4e0d\u8db3\u5f39\u6846\u2014\u5f00\u901aVIP\u5165\u53e3");
            } else if (url.contains("bindphone")) {
                StatisticsHelper.recordEvent(AppUtils.getAppContext(),
                        51004,
                        "\u5305\u6708\u6210\u529f\u540e\u5f39\u6846\u70b9\u51fb\u2014\u7acb\u5373\u7ed1\u5b9a\u624b\u673a\u53f7");
            } else if (url.contains("formtype=68")) {
                StatisticsHelper.recordEvent(AppUtils.getAppContext(),
                        51004,
                        "\u5305\u6708\u6210\u529f\u540e\u5f39\u6846\u70b9\u51fb\u2014\u67e5\u770b\u7279\u6743");
            }
            AppUtils.handleUrlClick(parent.activity, url);
        }
        // Dismissed before the layout refresh, whether or not a URL was handled.
        dialog.dismiss();
        AppUtils.refreshStyleLayout(parent.activity);
    }
}
