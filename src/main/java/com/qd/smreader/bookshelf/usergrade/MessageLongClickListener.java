package com.qd.smreader.bookshelf.usergrade;

import android.view.View;

import com.app.handyreader.R;
import com.qd.netprotocol.NdMessageData;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

/**
 * A long press on a message asks whether to delete it.
 */
final class MessageLongClickListener implements View.OnLongClickListener {
    private final SmsDetailActivity activity;

    MessageLongClickListener(SmsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!(v.getTag() instanceof NdMessageData.Entry)) {
            return false;
        }
        final NdMessageData.Entry entry = (NdMessageData.Entry) v.getTag();
        new BaseAlertDialog.Builder(activity).setTitle(R.string.delete_hint).setMessage(R.string.common_dialog_delMsg)
                .setPositiveButton(R.string.common_btn_confirm, (dialog, which) -> activity.deleteMessage(entry))
                .setNegativeButton(R.string.cancel, null).show();
        return true;
    }
}
