/*
 * Merges a page of messages from request 1014 into SmsDetailActivity's message list and resets the
 * activity's loading flags. The page is reversed, then entries already listed are dropped unless a
 * refresh is replacing the list. When activity.loading is set (an older page requested from the
 * footer), the page goes to the front. Otherwise it is appended, after the list is cleared if a
 * refresh is running. The page info decides whether the footer shows, and every reply ends with
 * refreshList, hideWaiting and both flags cleared.
 */
package com.qd.smreader.bookshelf.usergrade;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdMessageData;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Collections;

/** 消息记录回调处理 */
final class MessageListCallback implements PullListener {

    final SmsDetailActivity activity;

    MessageListCallback(final SmsDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPulled(int dataCode, Object data, DataPullover.RequestOptions options) {
        NdMessageData messageData = (NdMessageData) data;
        // The pull-to-refresh header is completed first, whatever the result.
        if (activity.refreshGroup != null && activity.refreshGroup.isHeaderViewRefresh()) {
            activity.refreshGroup.doHeaderViewRefreshComplete();
        }
        // 1014: 消息列表
        if (dataCode == 1014 && messageData != null) {
            Logger.debug("$$  " + messageData);
            if (messageData.resultState == BaseNdData.RESULT_SUCCSSED) {
                if (messageData.entryList != null && !messageData.entryList.isEmpty() && activity.messageList != null) {
                    // Reverses the page in place before merging, e.g. [m3, m2, m1] becomes [m1,
                    // m2, m3].
                    Collections.reverse(messageData.entryList);
                    // Duplicates are filtered only when adding to a non-empty list outside a
                    // refresh, since a refresh clears the list below. contains relies on
                    // Entry.equals.
                    if (!activity.messageList.isEmpty() && !activity.refreshing) {
                        // Matches are collected first and removed after the loop, because removing
                        // from a list while iterating over it throws
                        // ConcurrentModificationException.
                        ArrayList<NdMessageData.Entry> temp = new ArrayList<NdMessageData.Entry>();
                        for (NdMessageData.Entry entry : messageData.entryList) {
                            if (entry != null && activity.messageList.contains(entry)) {
                                temp.add(entry);
                            }
                        }
                        messageData.entryList.removeAll(temp);
                    }

                    if (activity.loading) { // 下拉更多消息
                        // Older messages are inserted at the front, e.g. a list [m4, m5] plus a
                        // page [m2, m3] gives [m2, m3, m4, m5].
                        activity.messageList.addAll(0, messageData.entryList);
                        activity.loading = false;
                    } else {
                        if (activity.refreshing) {
                            activity.messageList.clear();
                        }
                        activity.messageList.addAll(messageData.entryList);
                    }
                }

                // The footer shows while pageIndex is below pageNum, e.g. page 2 of 5 shows it and
                // page 5 of 5 hides it. SmsDetailClickListener increments this pagination's
                // pageIndex for the next request.
                if (messageData.pageInfo != null && activity.pagination != null) {
                    activity.pagination.setPageInfo(messageData.pageInfo);
                    // 有更多信息时，显示footer.
                    if (messageData.pageInfo.pageIndex < messageData.pageInfo.pageNum) {
                        activity.showFooter();
                    } else {
                        activity.hideFooter();
                    }
                }

                // Attaches the adapter only if the list has none yet.
                if (activity.listView != null && activity.listView.getAdapter() == null) {
                    activity.listView.setAdapter(activity.adapter);
                }
            }
        }

        // These run after every reply, including an unexpected dataCode or a failed result, so
        // neither flag stays set after a reply.
        activity.refreshList();
        activity.hideWaiting();
        activity.refreshing = false;
        activity.loading = false;
    }

    @Override
    public void onError(int dataCode, int errorCode, DataPullover.RequestOptions options) {
        // The error path also resets both flags so another footer load or refresh can start; the
        // message list is left unchanged.
        activity.hideWaiting();
        if (activity.refreshGroup != null && activity.refreshGroup.isHeaderViewRefresh()) {
            activity.refreshGroup.doHeaderViewRefreshComplete();
        }
        if (activity.loading) {
            activity.loading = false;
        }
        activity.refreshing = false;
        ToastUtils.showResLong(R.string.network_error);
    }
    
}
