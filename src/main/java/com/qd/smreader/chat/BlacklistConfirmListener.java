/*
 * Positive button of the blacklist dialog. It closes the dialog and asks the detail page to apply
 * the change. On success it shows a toast chosen by the flag and updates the cached user detail.
 */
package com.qd.smreader.chat;

import android.content.DialogInterface;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;

final class BlacklistConfirmListener implements DialogInterface.OnClickListener {
    final boolean addToBlacklist;
    final ChatUserDetailActivity activity;

    BlacklistConfirmListener(ChatUserDetailActivity chatUserDetailActivity, boolean z) {
        this.activity = chatUserDetailActivity;
        this.addToBlacklist = z;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Nothing is shown or stored when changeBlacklist returns false, so the cached flag only
        // follows changes the page reported as done.
        if (this.activity.changeBlacklist(this.addToBlacklist)) {
            ToastUtils.showRes(this.addToBlacklist ? R.string.chat_user_remove_black_list_success : R.string.chat_user_add_black_list_success);
            // The cached detail may still be null if the page data has not loaded. In that case
            // only the toast appears.
            if (this.activity.userDetail != null) {
                this.activity.userDetail.isBlackUser = !this.addToBlacklist;
            }
        }
    }
}
