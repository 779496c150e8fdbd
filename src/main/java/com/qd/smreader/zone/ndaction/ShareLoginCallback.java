package com.qd.smreader.zone.ndaction;

import com.qd.smreader.AdaptConfig;
import com.qd.smreader.zone.account.LoginChecker;

/**
 * After login the share panel opens, unless keep-on-record is on (that mode leaves the app's
 * online extras out, as the start's auto-login and the menu's recommendations).
 */
final class ShareLoginCallback implements LoginChecker.LoginCallback
{
    final ShareNdAction owner;
    final NdAction.Entity entity;

    ShareLoginCallback(final ShareNdAction owner, final NdAction.Entity entity) {
        this.owner = owner;
        this.entity = entity;
    }

    @Override
    public final void logined() {
        if (!AdaptConfig.getInstance().isKeepOnRecordEnabled()) {
            ShareNdAction.share(this.owner, this.entity);
        }
    }
}
