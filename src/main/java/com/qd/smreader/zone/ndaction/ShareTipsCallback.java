/*
 * Tip listener for the share action that holds the action and entity but reacts to nothing: shown,
 * dismissed and key events are all ignored.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.tips.TipKeyListener;

final class ShareTipsCallback implements TipKeyListener
{
    final ShareNdAction owner;
    final NdAction.Entity entity;

    ShareTipsCallback(final ShareNdAction owner, final NdAction.Entity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public final void onTipShown() {
    }

    @Override
    public final void onTipDismissed() {
    }

    @Override
    public final void onTipAction(final int keyCode) {
    }
}
