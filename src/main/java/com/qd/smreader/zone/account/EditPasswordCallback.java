/*
 * Handles the reply to the password change request for EditPasswordActivity. On success the new
 * password is stored through AccountBinder, and every non-null reply is shown with showResult. A
 * null reply or request error opens ShowResultActivity instead.
 */
package com.qd.smreader.zone.account;

import android.content.Intent;

import com.qd.netprotocol.EditAccountData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.zone.session.AccountBinder;

/**
 * 修改个人密码的同步回调方法。
 */
final class EditPasswordCallback implements PullListener {
    @Override
    public final void onError(int protocolType, int errorId, DataPullover.RequestOptions options) {
        // 提交失败，显示结果对话框
        this.activity.hideWaiting();
        Intent i = new Intent(this.activity, ShowResultActivity.class);
        i.putExtra("dialogId", 3);
        this.activity.startActivityForResult(i, 1);
    }

    @Override
    public final void onPulled(int protocolType, Object data, DataPullover.RequestOptions options) {
        EditAccountData editData = (EditAccountData) data;
        this.activity.hideWaiting();
        if (editData != null) {
            if (editData.modifyState) {
                // The update runs before showResult and uses the password captured at
                // construction. The account argument is null here.
                AccountBinder.updateAccount(this.activity, null, this.password, null);
            }
            this.activity.showResult(editData.message, editData.modifyState);
        } else {
            onError(protocolType, 0, options);
        }
    }

    final EditPasswordActivity activity;
    final String               password;

    EditPasswordCallback(EditPasswordActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }
}
