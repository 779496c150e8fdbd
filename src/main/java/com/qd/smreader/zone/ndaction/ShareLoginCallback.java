package com.qd.smreader.zone.ndaction;

import com.qd.smreader.AdaptConfig;
import com.qd.smreader.zone.account.LoginChecker;

/**
 * After login, sharing proceeds only when the keep-on-record setting is enabled; otherwise nothing
 * happens.
 */
final class ShareLoginCallback implements LoginChecker.LoginCallback
{
    final ShareNdAction owner;
    final NdAction.Entity entity;

    ShareLoginCallback(final ShareNdAction arg3, final NdAction.Entity arg4) {
        this.owner = arg3;
        this.entity = arg4;
    }

    @Override
    public final void logined() {
        if (AdaptConfig.getInstance().isKeepOnRecordEnabled()) {
            ShareNdAction.share(this.owner, this.entity);
        }
    }
}
