/*
 * Dialog key listener that tells the owning payment handler to send code 4900 when the back key is
 * pressed.
 */
package com.qd.smreader.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 对话框按键监听器,按下返回键时发送取消码
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {
    final BasePaymentHandler owner;

    BackKeyListener(BasePaymentHandler handler) {

        super();
        this.owner = handler;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        // 4 is KeyEvent.KEYCODE_BACK, and other keys are ignored.
        if(keyCode == 4) {
            this.owner.sendCode(4900);
        }

        // Always returns false, so the dialog still runs its own back handling after the code is
        // sent.
        return handled;
    }
}
