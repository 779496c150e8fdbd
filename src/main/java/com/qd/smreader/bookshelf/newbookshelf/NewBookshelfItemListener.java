/*
 * Handles taps on bookshelf cells. A tap on the add slot opens the shelf action dialog. A tap on
 * another extra item opens the stored packageUrl, through the action dispatcher or in a browser
 * activity. Folders open in the folder browser, books open through the data processor, and
 * classifier items play a count animation that leaves edit mode when it finishes. Each handler
 * casts the host's context to Activity or NewBookshelf, so the host has to be created with that
 * activity.
 */
package com.qd.smreader.bookshelf.newbookshelf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.qd.smreader.AbstractActivityGroup;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.bookshelf.BookshelfActionDialog;
import com.qd.smreader.bookshelf.processor.BookshelfFolder;
import com.qd.smreader.bookshelf.processor.HeadBackgroundProcessor;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.zone.ShowInfoBrowserActivity;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

/**
 * 书架项目点击的监听 .
 */
final class NewBookshelfItemListener implements BookshelfItemView.ItemListener {
    final BookshelfBaseAdapter host;

    NewBookshelfItemListener(BookshelfBaseAdapter host) {
        this.host = host;
    }

    @Override
    public void onOtherClick(BookshelfFolder item) {
        // A null item stands for the add slot. It records a statistics event and shows the action
        // dialog.
        if (item == null) {
            // 添加 .
            StatisticsHelper.recordEvent(host.context, 10003, "\u4e66\u67b6+");
            BookshelfActionDialog.getInstance((Activity) host.context).show();
        } else {
            // For any non-null item, the action depends only on the packageUrl saved in
            // preferences, not on the item itself. When that value is missing or empty, nothing
            // happens.
            String packageUrl = (String) SharedPrefsUtil.getPrefValue("USERDATA",
                    "packageUrl", null, String.class);
            if (!TextUtils.isEmpty(packageUrl)) {
                // URLs that start with "ndaction:" go to the action dispatcher; any other URL is
                // opened in ShowInfoBrowserActivity under the key "code_visit_url", started with
                // the new-task flag.
                if (packageUrl.startsWith("ndaction:")) {
                    NdActionDispatcher.create((Activity) host.context).dispatchUrl(packageUrl, false);
                } else {
                    Bundle parameters = new Bundle();
                    parameters.putString("code_visit_url", packageUrl);
                    AbstractActivityGroup.ActivityHelper.startActivityForGroup((Activity) host.context,
                            ShowInfoBrowserActivity.class, parameters, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        }
    }

    @Override
    public void onFolderClick(BookshelfItemView view) {
        ((NewBookshelf) host.context).showFolderBrowser(view);
    }

    @Override
    public void onBookClick(BookshelfFolder item) {
        // The book is opened first, and the statistics event is recorded after that call returns.
        host.dataProcessor.openBookFile(item);
        StatisticsHelper.recordEvent(host.context, 7000,
                "\u9605\u8bfb\u9875\u9762\u5165\u53e3-\u4e66\u67b6");
    }

    /**
     * 打开分类文件夹 .
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onClassifierClick(final BookshelfItemView view, BookshelfFolder item) {
        // The animation is started from the item's index in HeadBackgroundProcessor, and its end
        // listener resets the view and exits edit mode.
        view.playCountAnimation(HeadBackgroundProcessor.indexOf(item), new NewBookshelfAnimationListener(this, view));
    }
}
