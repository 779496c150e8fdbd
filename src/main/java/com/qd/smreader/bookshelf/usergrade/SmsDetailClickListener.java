/*
 * Handles taps on SmsDetailActivity's back button, list footer and send button. Back hides the
 * keyboard and lets ResultHandler close the screen after a short delay. A footer tap requests the
 * next page of the message list. Send checks the text, shows it at once as a pending entry and
 * sends it to the other party.
 */
package com.qd.smreader.bookshelf.usergrade;

import android.text.TextUtils;
import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.NdMessageData;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.util.AppUtils;
import com.qd.smreader.zone.personal.MetaDetailHelper;

/** 事件处理 */
final class SmsDetailClickListener implements View.OnClickListener {
    final SmsDetailActivity activity;

    SmsDetailClickListener(final SmsDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.common_back:
            AppUtils.hideSoftInputView(activity.inputEdit);
            // Message 1000 reaches ResultHandler about 300 ms later, and ResultHandler finishes
            // the activity with its result.
            activity.handler.sendEmptyMessageDelayed(1000, 300);
            break;
        // Footer view id; a footer tap while a request is in progress is rejected with a toast.
        case 1683: // 列表footer视图
            if (activity.isWaiting()) {
                ToastUtils.showRes(R.string.message_hold_on);
                return;
            }
            // MessageListCallback sees loading and inserts the returned page at the front of the
            // list.
            activity.loading = true; // 是否正在提取更多消息
            // The offset is taken before the request, while the list holds only the pages already
            // loaded.
            activity.pendingOffset = activity.getOffsetFromEnd();
            activity.showWaiting(false, 1);
            // 1014: 消息列表
            String url = MetaDetailHelper.getUrl(1014, null, activity.buildParams(++activity.pagination.pageIndex));
            activity.dataPullover.submitPullWithTag(DataPullover.Protocol.QT, 1014, url,
                    NdMessageData.class, null, null, activity.loadCallback, true);
            break;
        case R.id.btn_send:
            activity.extraText = activity.inputEdit.getText().toString();
            if (TextUtils.isEmpty(activity.extraText)) {
                ToastUtils.showRes(R.string.usergrade_sms_send_empty);
                return;
            } else if (activity.extraText.length() > SmsDetailActivity.maxContentLength) {
                ToastUtils.showFormattedRes(R.string.submitOverRange, SmsDetailActivity.maxContentLength);
                return;
            } else {
                // The input is cleared and the entry added locally before the network call, so the
                // message shows as pending while it is sent.
                activity.inputEdit.setText("");
                final NdMessageData.Entry entry = activity.buildSendEntry(activity.extraText, activity.detailEntry);
                // A non-empty placeholder autoId keeps ConversationAdapter from showing the resend
                // button while the send is in progress.
                entry.autoId = "__msg_waitting_send";
                if (activity.messageHelper != null) {
                    entry.flag = 1;
                    activity.messageHelper.addMessage(entry);
                }
                activity.refreshList();

                // The recipient is the side of detailEntry that is not the current user; if the
                // user sent detailEntry, its receiver is used.
                String sendId = activity.detailEntry.sendId;
                String sendNickName = activity.detailEntry.sendNickName;
                if (!TextUtils.isEmpty(activity.userId) && activity.userId.equals(activity.detailEntry.sendId)) {
                    sendId = activity.detailEntry.recId;
                    sendNickName = activity.detailEntry.recNickName;
                }
                MetaDetailHelper.sendMeaasge(activity.dataPullover, sendId, sendNickName, activity.extraText,
                        new SendMessageCallback(this, entry));
                break;

            }
        }
    }

}
