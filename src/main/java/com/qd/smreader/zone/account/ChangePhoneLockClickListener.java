/*
 * Click handler for ChangePhoneLock with three actions, each of which finishes that screen. They
 * are going back, opening the user edit screen after a login check, and dispatching the screen's
 * href through NdActionDispatcher.
 */
package com.qd.smreader.zone.account;

import android.view.View;

import com.app.handyreader.R;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.zone.ndaction.NdActionDispatcher;

final class ChangePhoneLockClickListener
    implements android.view.View.OnClickListener
{

    final ChangePhoneLock activity;

    ChangePhoneLockClickListener(ChangePhoneLock changephonelock)
    {
        activity = changephonelock;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.common_back:
            activity.finish();
            break;

        case R.id.right_view:
            // The login check and the later edit screen use activity.activity rather than
            // ChangePhoneLock itself, because ChangePhoneLock is finished on the next lines.
            LoginChecker.getInstance().requireLogin(activity.activity, new NicknameEditLoginCallback(this));
            StatisticsHelper.recordEvent(view.getContext(), 50301, "\u6211\u7684\u8d26\u6237\u2014\u6211\u7684\u6635\u79f0");
            activity.finish();
            break;

        case R.id.btn_bottom:
            // The href is dispatched against the outer activity before this screen finishes.
            NdActionDispatcher.create(activity.activity).dispatchUrl(activity.href, false);
            activity.finish();
            break;

        default:
            break;
        }
    }
}
