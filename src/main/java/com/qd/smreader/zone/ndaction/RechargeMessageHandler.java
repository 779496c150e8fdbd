/*
 * Handles recharge messages on the main thread. Code 4020 shows the message's string as a toast,
 * and 4010 starts the recharge, either at once or after a confirm dialog. Any other code is
 * ignored after the base handler runs.
 */
package com.qd.smreader.zone.ndaction;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.widget.dialog.BaseAlertDialog;

final class RechargeMessageHandler extends Handler
{
    final RechargePandaCoinNdAction action;

    RechargeMessageHandler(final RechargePandaCoinNdAction arg3) {
        this.action = arg3;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what)
        {
            // The toast is shown only when obj is a String; a null or non-string obj is skipped.
            case 4020: {
                if ((message.obj != null) && ((message.obj instanceof String))) {
                    ToastUtils.showShort((String) message.obj);
                }
                break;
            }
            case 4010: {
                // The tip text comes from the current entity's "message_recharge_panda_coin"
                // parameter.
                String tipStr = action.currentEntity.getParam("message_recharge_panda_coin");
                // With no tip text the recharge starts at once. With text, the user must confirm
                // it in a dialog first, and the confirm button calls the same rechargeAfterLogin.
                if (TextUtils.isEmpty(tipStr)) {
                    RechargePandaCoinNdAction.rechargeAfterLogin(this.action);
                } else {
                    BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(this.action.getActivity());
                    builder.setTitle(R.string.hite_humoral);
                    builder.setMessage(tipStr);
                    builder.setPositiveButton(R.string.recharge_now, new RechargeConfirmClickListener(this));
                    // Cancel reuses the action's shared m_alertListener rather than a new
                    // listener.
                    builder.setNegativeButton(R.string.cancel, this.action.m_alertListener);
                    builder.show();
                }
                break;
            }
        }
    }
}
