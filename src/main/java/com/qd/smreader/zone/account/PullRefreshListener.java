/*
 * Pull listener owned by a SignLoginCallback. A successful pull opens the sign calendar for the
 * owner's activity, and errors are ignored without any message.
 */
package com.qd.smreader.zone.account;

import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;

final class PullRefreshListener implements PullListener
{
    final SignLoginCallback owner;

    PullRefreshListener(final SignLoginCallback signlogincallback1)
    {
        owner = signlogincallback1;
    }

    @Override
    public final void onError(int i, int j, DataPullover.RequestOptions requestoptions)
    {
    }

    @Override
    public final void onPulled(int i, Object obj, DataPullover.RequestOptions requestoptions)
    {
        SignCalendarHelper.openSignCalendar(owner.activity);
    }
}
