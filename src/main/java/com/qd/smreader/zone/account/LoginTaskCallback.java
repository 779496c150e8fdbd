/*
 * Result action for a LoginTask. execute forwards to the caller's LoginCallback.logined, and
 * cancel shows the centred poor-network toast instead.
 */
package com.qd.smreader.zone.account;

import android.widget.Toast;

import com.app.handyreader.R;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.home.base.BaseHomeAction;

final class LoginTaskCallback extends BaseHomeAction
{

    final LoginTask task;

    LoginTaskCallback(LoginTask logintask)
    {
        task = logintask;
    }

    @Override
    public final void cancel()
    {
        ToastUtils.showResAtCenter(R.string.current_net_suck, Toast.LENGTH_SHORT);
    }

    @Override
    public final void execute()
    {
        task.callback.logined();
    }
}
