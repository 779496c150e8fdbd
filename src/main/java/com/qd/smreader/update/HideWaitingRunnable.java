/*
 * Runnable that hides the owner's waiting indicator only when the flag given at construction is
 * true and the owner's activity is a BaseActivity; otherwise it does nothing.
 */
package com.qd.smreader.update;

import com.qd.smreader.BaseActivity;

final class HideWaitingRunnable implements Runnable {
    final boolean visible;

    HideWaitingRunnable(UpdateChecker uc, boolean z) {
        this.owner = uc;
        this.visible = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (owner.activity != null && (owner.activity instanceof BaseActivity) && visible) {
            ((BaseActivity) owner.activity).hideWaiting();
        }
    }

    final UpdateChecker owner;
}
