/*
 * Handles the server's reply to deleting all messages of the conversation shown in
 * SmsDetailActivity, reading and changing that activity's package-visible fields. On a successful
 * 3002 result it records the deletion through the activity's message helper, empties the message
 * list, refreshes the adapter and shows a "no messages" view. On a network error it shows the
 * error in the list's error view when nothing is listed, and as a toast otherwise. Both paths end
 * by hiding the waiting indicator.
 */
package com.qd.smreader.bookshelf.usergrade;

import com.app.handyreader.R;
import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdMessageData;
import com.qd.netprotocol.NdResultData;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.util.AppUtils;

/** 删除消息结果回调处理 */
final class DeleteMessageCallback implements PullListener {

    final SmsDetailActivity activity;
    /**
     * The entry whose sender and receiver identify the conversation being deleted.
     */
    final NdMessageData.Entry entry;

    DeleteMessageCallback(final SmsDetailActivity activity, final NdMessageData.Entry entry) {
        this.activity = activity;
        this.entry = entry;
    }
    
    @Override
    public void onPulled(int dataCode, Object data, DataPullover.RequestOptions options) {
        NdResultData resultData = (NdResultData) data;
        // 3002: 删除全部消息
        if (dataCode == 3002 && resultData != null &&
                resultData.resultState == BaseNdData.RESULT_SUCCSSED && resultData.result) {
            
            activity.hideFooter();
            
            if (activity.messageHelper != null) {
                String sendId;
                String recId;
                // The pair is swapped when the current user did not send the entry, so the same
                // conversation yields the same ordering whichever side sent it.
                if (activity.userId.equals(entry.sendId)) {
                    sendId = entry.sendId;
                    recId = entry.recId;
                } else {
                    recId = entry.sendId;
                    sendId = entry.recId;
                }
                // The helper gets the list before it is cleared below.
                activity.messageHelper.addDeleteMessage(sendId, recId, activity.messageList);
            }
            if (activity.messageList != null) {
                activity.messageList.clear();
            }
            // ResultHandler reads hasMore when the screen closes; true makes it return the detail
            // entry as removeEntry.
            activity.hasMore = true;
            activity.adapter.notifyDataSetChanged();
            if (activity.messageList == null || activity.messageList.isEmpty()) {
                // The guard keeps an error view that is already showing from being set again.
                if (activity.refreshGroup != null && !activity.refreshGroup.isErrorViewShow()) {
                    activity.refreshGroup.setErrorMessage(activity.getString(R.string.meta_message_none));
                    activity.refreshGroup.showErrorView();
                    AppUtils.hideSoftInputView(activity.inputEdit);
                }
            } else {
                if (activity.refreshGroup != null && activity.refreshGroup.isErrorViewShow()) {
                    activity.refreshGroup.hideErrorView();
                }
            }
        }
        // Runs for any dataCode or result, so the waiting indicator is always hidden after a
        // reply.
        activity.hideWaiting();
    }

    @Override
    public void onError(int dataCode, int errorCode, DataPullover.RequestOptions options) {
        // An empty or missing list gets the full error view; otherwise the messages stay visible
        // and a toast reports the error.
        if (activity.messageList == null || activity.messageList.isEmpty()) {
            if (activity.refreshGroup != null && !activity.refreshGroup.isErrorViewShow()) {
                activity.refreshGroup.setErrorMessage(activity.getString(R.string.network_error));
                activity.refreshGroup.showErrorView();
            }
        } else {
            ToastUtils.showResLong(R.string.network_error);
        }
        activity.hideWaiting();
    }
    
    
}
