/*
 * Resends a message through MetaDetailHelper.sendMeaasge when a resend button is tapped, using the
 * SmsDetailActivity's data pullover and the entry's recipient and content.
 */
package com.qd.smreader.bookshelf.usergrade;

import com.qd.netprotocol.NdMessageData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.zone.personal.MetaDetailHelper;

/** 重发信息 */
final class ResendRequester implements ConversationAdapter.ResendListener {

    final SmsDetailActivity activity;

    ResendRequester(final SmsDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void resend(ConversationAdapter.ViewHolder holder, final NdMessageData.Entry entry) {
        // reSendEnable works as an in-flight guard: it is cleared here before sending and set true
        // again only by ResendCallback, so repeated taps send once.
        if (holder == null || entry == null || !entry.reSendEnable) {
            return;
        }
        // A non-zero precondition result stops the resend and leaves reSendEnable true.
        if (DataPullover.checkPrecondition(DataPullover.Protocol.QT) != 0) {
            return;
        }
        entry.reSendEnable = false;
        MetaDetailHelper.sendMeaasge(activity.dataPullover, entry.recId, entry.recNickName, entry.content, new ResendCallback(this, entry, holder));
    }
}
