/*
 * Click handler that takes editing away from the invite screen's input field, hiding its soft
 * keyboard first and then clearing the field's focus.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.qd.smreader.util.AppUtils;

final class InviteClearFocusListener implements View.OnClickListener
{
    final InputInviteNumberActivity activity;

    InviteClearFocusListener(InputInviteNumberActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        AppUtils.hideSoftInputView((View) activity.inputEdit);
        activity.inputEdit.clearFocus();
    }
}
