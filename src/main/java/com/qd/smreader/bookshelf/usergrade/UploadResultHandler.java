/*
 * Delivers an avatar upload's outcome on the thread that created the task. It hides the waiting
 * indicator the task showed, then passes a Document reply to AvatarUploadTask.handleResult. Any
 * other message object, including null, shows a failure toast chosen by the task's editMode.
 */
package com.qd.smreader.bookshelf.usergrade;

import android.os.Handler;
import android.os.Message;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastUtils;

import org.w3c.dom.Document;

final class UploadResultHandler extends Handler {

    final AvatarUploadTask task;

    UploadResultHandler(final AvatarUploadTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Uses the same BaseActivity check as onPreExecute, so only a dialog that was shown gets
        // hidden.
        if (task.activity != null && task.activity instanceof BaseActivity) {
            ((BaseActivity) task.activity).hideWaiting();
        }
        if (msg.obj != null && msg.obj instanceof Document) {
            AvatarUploadTask.handleResult(task, (Document) msg.obj);
        } else {
            if (task.editMode) {
                ToastUtils.showRes(R.string.usergrade_edit_fail);
            } else {
                ToastUtils.showRes(R.string.user_avater_edit_fail);
            }
        }
    }
}
