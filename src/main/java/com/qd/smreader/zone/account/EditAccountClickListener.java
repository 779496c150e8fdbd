/*
 * Routes clicks on the profile edit page. complete submits the edit, the avatar opens the picker
 * dialog and right_view finishes editing. Any other id is ignored.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.util.AppUtils;

/**
 * 页面UI事件响应。
 */
final class EditAccountClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.complete: { // 点击完成，提交修改
                AppUtils.hideSoftInputView(view);
                this.activity.submitAccountEdit();
                break;
            }
            case R.id.head: { // 点击头像控件
                AppUtils.hideSoftInputView(view);
                // avatarPicker may be null, and then tapping the avatar only hides the keyboard.
                if (this.activity.avatarPicker != null) {
                    this.activity.avatarPicker.showPickerDialog();
                }
                break;
            }
            case R.id.right_view: { // 返回完成修改
                // Unlike the other two cases, this one does not touch the keyboard.
                this.activity.finishEditing();
                break;
            }
            default:
                break;
        }
    }

    final EditAccountActivity activity;

    EditAccountClickListener(EditAccountActivity activity) {
        this.activity = activity;
    }
}
