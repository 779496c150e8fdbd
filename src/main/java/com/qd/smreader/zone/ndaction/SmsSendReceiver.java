/*
 * Receives the result broadcast for an SMS send. It first lets the owning action react and hides
 * any waiting indicator. Then, for the CallSmsSend action only, it loads the callback URL on
 * success or shows a failure toast on any other result code.
 */
package com.qd.smreader.zone.ndaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ActivityStack;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.zone.ShowInfoBrowserActivity;

final class SmsSendReceiver extends BroadcastReceiver
{
    final CallSmsSendNdAction owner;

    SmsSendReceiver(final CallSmsSendNdAction arg3) {
        this.owner = arg3;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Runs for every broadcast this receiver gets, before the action is checked.
        CallSmsSendNdAction.onSmsSent(this.owner, context);
        if (this.owner.getActivity() instanceof BaseActivity) {
            ((BaseActivity) this.owner.getActivity()).hideWaiting();
        }
        // Broadcasts with any other action stop here, after the waiting indicator is hidden.
        if ("com.qd.smreader.zone.ndaction.CallSmsSend".equals(intent.getAction())) {
            switch (this.getResultCode())
            {
                // -1 is Activity.RESULT_OK, the result code for a send that succeeded.
                case -1:
                {
                    // With no callback URL a success does nothing further, and no toast is shown.
                    if (TextUtils.isEmpty(this.owner.callbackUrl)) {
                        return;
                    }

                    // When the bottom activity is the info browser, its current URL is set to the
                    // callback URL before the WebView loads it.
                    BaseActivity bottomActivity = ActivityStack.getInstance().getBottomActivity();
                    if ((bottomActivity != null) && ((bottomActivity instanceof ShowInfoBrowserActivity))) {
                        ShowInfoBrowserActivity infoBrowserActivity = (ShowInfoBrowserActivity) bottomActivity;
                        infoBrowserActivity.setCurrentUrl(this.owner.callbackUrl);
                    }

                    // webView is used without a null check, so it must be set whenever callbackUrl
                    // is non-empty.
                    this.owner.webView.loadUrl(this.owner.callbackUrl);
                    break;
                }
                // Every result code other than -1 counts as a failed send.
                default: {
                    ToastUtils.showRes(R.string.i91pay_pay_failed);
                }
            }
        }
    }
}
