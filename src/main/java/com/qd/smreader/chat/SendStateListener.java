/*
 * Adapter callback that resends a message whose send state is 2, and only when DataPullover's QT
 * precondition check returns 0. It swaps the row's failed view for a progress view, sets the state
 * to 1, and posts what=0 with the message to the chat handler found by its send tag.
 */
package com.qd.smreader.chat;

import android.os.Message;
import android.view.View;

import com.qd.smreader.chat.data.ChatMessageData;
import com.qd.smreader.common.data.DataPullover;

final class SendStateListener implements ChatListAdapter.ChatAdapterListener {

    final ChatRoomActivity activity;

    SendStateListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void resendMessage(ChatListAdapter.MessageViewHolder holder, ChatMessageData messageData) {
        if ((holder != null) && (messageData != null) && (messageData.getSendState() == 2)
            && (DataPullover.checkPrecondition(DataPullover.Protocol.QT) == 0)) {
            holder.sendFailedView.setVisibility(View.GONE);
            holder.sendingProgress.setVisibility(View.VISIBLE);
            // State 1 is set before posting, so a second tap on the same row fails the state-2
            // check and does not resend twice.
            messageData.setSendState(1);
            if (messageData != null) {
                final ChatHandler chatHandler = activity.getHandlerByTag(messageData.getSendTag());
                if (chatHandler != null) {
                    final Message handlerMsg = new Message();
                    handlerMsg.what = 0;
                    handlerMsg.obj = messageData;
                    chatHandler.sendMessage(handlerMsg);
                }
            }
        }
    }
}
