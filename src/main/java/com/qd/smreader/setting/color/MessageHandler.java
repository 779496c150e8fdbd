/*
 * Runs the typeface screen's list logic on the handler thread: each message code reads and writes
 * shared TypefaceActivity fields (fontList, loadedCount, refreshing, adapter, refreshGroup).
 * Several codes post follow-up codes instead of acting directly. Loading starts at 1000, and a
 * finished list is shown by 1100, which then posts 1400 to hide the waiting indicator. 1200 and
 * 1600 both end by posting 1000.
 */
package com.qd.smreader.setting.color;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qd.smreader.common.ToastUtils;

final class MessageHandler extends Handler {

    final TypefaceActivity activity;

    MessageHandler(TypefaceActivity typefaceActivity) {
        activity = typefaceActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1900: // 停止监听滚动
                activity.listView.setOnScrollListener(null);
                break;
            case 1000: // 加载列表
                new TypefaceListLoader(this).start();
                break;
            case 1100: // 刷新列表
                // The adapter's limit follows loadedCount, which starts at 10 and grows by 10 each
                // time the list is scrolled to its end.
                activity.adapter.setLimit(activity.loadedCount);
                activity.adapter.setEntities(activity.fontList);
                activity.adapter.notifyDataSetChanged();
                activity.refreshGroup.doHeaderViewRefreshComplete();
                // Clearing refreshing lets the scroll listener trigger the next page load again.
                activity.refreshing = false;
                activity.handler.sendEmptyMessage(1400);
                break;
            case 1200: // 提示信息并重新加载
                Object object = msg.obj;
                // instanceof is false for null, so a null, non-String or empty obj skips the toast
                // and only the reload runs.
                if ((object != null) && (object instanceof String)) {
                    String message = (String) object;
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showShort(message);
                    }
                }
                // Clears the cache and primes the first 10-entry page before posting 1000, the
                // same sequence as reloadFonts.
                FontListLoader.clearCache();
                FontListLoader.loadPage(10, false);
                activity.handler.sendEmptyMessage(1000);
                break;
            case 1300: // 显示等待
                activity.showWaiting(true, 0);
                break;
            case 1400: // 隐藏等待
                activity.hideWaiting();
                break;
            case 1500:
                activity.refreshing = false;
                activity.handler.sendEmptyMessage(1400);
                // Unlike 1100, this path re-enables pull-to-refresh and turns show-more back on.
                activity.refreshGroup.setRefreshEnable(true);
                activity.refreshGroup.doHeaderViewRefreshComplete();
                activity.adapter.setShowMore(true);
                activity.adapter.setEntities(activity.fontList);
                activity.adapter.notifyDataSetChanged();
                break;
            case 1600:
                activity.handler.sendEmptyMessage(1000);
                break;
            case 1700:
                // Acts only while show-more is on, so repeated 1700 messages disable
                // pull-to-refresh once.
                if ((activity.adapter != null) && (activity.adapter.isShowMore())) {
                    activity.adapter.setShowMore(false);
                    activity.refreshGroup.doHeaderViewRefreshComplete();
                    activity.refreshGroup.setRefreshEnable(false);
                }
                break;
            case 1800:
                if ((activity.adapter != null) && (activity.adapter.isShowMore())) {
                    activity.refreshGroup.doHeaderViewRefreshComplete();
                }
                break;
            default:
                break;
        }
    }
}
