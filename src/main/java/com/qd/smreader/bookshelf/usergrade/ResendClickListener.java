/*
 * Forwards a resend-button tap to the adapter's ResendListener, passing the row's holder and
 * entry.
 */
package com.qd.smreader.bookshelf.usergrade;

import android.view.View;

import com.qd.netprotocol.NdMessageData;

/** 重发 */
final class ResendClickListener implements View.OnClickListener {

    final ConversationAdapter adapter;
    final ConversationAdapter.ViewHolder holder;
    final NdMessageData.Entry entry;

    ResendClickListener(final ConversationAdapter adapter, final ConversationAdapter.ViewHolder holder, final NdMessageData.Entry entry) {
        this.adapter = adapter;
        this.holder = holder;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after binding still applies; while it is
        // null the tap does nothing.
        if (adapter.resendListener != null) {
            adapter.resendListener.resend(holder, entry);
        }
    }

}
