/*
 * Receives the result of the profile edit request for EditAccountActivity. A reply with
 * modifyState true finishes the save and stores the account and password through AccountBinder. A
 * reply with modifyState false shows its message in a failure toast. A null reply or request error
 * opens ShowResultActivity for a result.
 */
package com.qd.smreader.zone.account;

import android.content.Intent;

import com.qd.netprotocol.EditAccountData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.zone.session.AccountBinder;

/**
 * 修改个人资料的同步回调方法。
 */
final class EditAccountCallback implements PullListener {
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
                // onSaveFinished runs before the account update. The account and password stored
                // are the values captured when this callback was built, not values read again from
                // the fields.
                this.activity.onSaveFinished(true);
                AccountBinder.updateAccount(this.activity, this.account, this.password, null);
            } else { // 处理错误情况
                EditAccountActivity.showEditFailedToast(editData.message);
            }
        } else {
            onError(protocolType, 0, options);
        }
    }

    final EditAccountActivity activity;
    final String              account;
    final String              password;

    EditAccountCallback(EditAccountActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }
}
