package com.qd.smreader.bookshelf.usergrade;

/**
 * Holds the party-change screen for its waiting animation's listener.
 */
final class WaitingAnimationStarter {
    final UserChangePartyActivity activity;

    WaitingAnimationStarter(UserChangePartyActivity activity) {
        this.activity = activity;
    }
}
