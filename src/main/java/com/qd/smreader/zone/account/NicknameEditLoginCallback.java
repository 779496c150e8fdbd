/*
 * Login callback for ChangePhoneLockClickListener. Once the user is logged in, it starts
 * UserEditActivity for result with request code 9 from the activity held by ChangePhoneLock, so
 * that activity receives the edit result.
 */
package com.qd.smreader.zone.account;

import android.content.Intent;

import com.qd.smreader.bookshelf.usergrade.UserEditActivity;

final class NicknameEditLoginCallback
    implements com.qd.smreader.zone.account.LoginChecker.LoginCallback
{

    final ChangePhoneLockClickListener listener;

    NicknameEditLoginCallback(ChangePhoneLockClickListener changephonelockclicklistener)
    {
        listener = changephonelockclicklistener;
    }

    @Override
    public final void logined()
    {
        Intent intent = new Intent(listener.activity.activity, UserEditActivity.class);
        listener.activity.activity.startActivityForResult(intent, 9);
    }
}
