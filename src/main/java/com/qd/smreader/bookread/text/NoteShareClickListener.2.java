package com.qd.smreader.bookread.text;

import android.content.SharedPreferences;
import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.zone.account.LoginChecker;

/**
 * Handles back, send and the two share target toggles on the note share screen.
 */
final class NoteShareClickListener implements View.OnClickListener {
    final NoteShareActivity activity;

    NoteShareClickListener(NoteShareActivity noteShareActivity) {
        this.activity = noteShareActivity;
    }

    @Override
    public final void onClick(View view) {
        boolean z = true;
        switch (view.getId()) {
            case R.id.common_back:
                NoteShareActivity.onBack(this.activity);
                break;
            case R.id.right_view:
                NoteShareActivity.onSend(this.activity);
                break;
            case R.id.sina:
                // Toggles the selection and saves it as the Sina share setting.
                if (view.isSelected()) {
                    z = false;
                }
                view.setSelected(z);
                SharedPreferences.Editor edit = ApplicationInit.appContext.getSharedPreferences("setting", 0).edit();
                edit.putBoolean("share_sina", z);
                edit.commit();
                NoteShareActivity.refreshShareState(this.activity);
                break;
            case R.id.bookstore:
                // Sharing to the bookshop needs a logged-in account
                LoginChecker.getInstance().requireLogin(this.activity, new ShareBookshopLoginCallback(this, view));
                break;
        }
    }
}
