/*
 * Runs once the login check passes. It toggles the clicked view's selected state, saves the new
 * state as share_bookshop in the setting preferences, and then refreshes the note activity's
 * remaining count.
 */
package com.qd.smreader.bookread.text;

import android.content.SharedPreferences;
import android.view.View;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.zone.account.LoginChecker;

final class ShareBookshopLoginCallback implements LoginChecker.LoginCallback {
    final NoteShareClickListener listener;
    final View view;

    ShareBookshopLoginCallback(NoteShareClickListener noteShareClickListener, View view) {
        this.listener = noteShareClickListener;
        this.view = view;
    }

    @Override
    public final void logined() {
        boolean selected = !this.view.isSelected();
        this.view.setSelected(selected);
        SharedPreferences.Editor edit = ApplicationInit.appContext.getSharedPreferences("setting", 0).edit();
        edit.putBoolean("share_bookshop", selected);
        // commit writes synchronously, so the value is saved before the refresh below runs.
        edit.commit();
        NoteShareActivity.refreshRemainingCount(this.listener.activity);
    }
}
