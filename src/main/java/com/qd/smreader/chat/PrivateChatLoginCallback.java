/*
 * Login step of the private chat flow. Once the user is signed in, it posts message 0 to the
 * helper's chat handler, and it skips the post when the handler was never built or is already
 * released.
 */
package com.qd.smreader.chat;

import com.qd.smreader.zone.account.LoginChecker;

final class PrivateChatLoginCallback implements LoginChecker.LoginCallback {
    final PrivateChatHelper helper;

    PrivateChatLoginCallback(PrivateChatHelper privateChatHelper) {
        this.helper = privateChatHelper;
    }

    @Override // com.qd.smreader.zone.account.LoginChecker.LoginCallback
    public final void logined() {
        if (this.helper.chatHandler != null) {
            this.helper.chatHandler.sendEmptyMessage(0);
        }
    }
}
