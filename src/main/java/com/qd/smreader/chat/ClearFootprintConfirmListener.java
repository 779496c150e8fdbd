/*
 * Confirm button of the clear-footprint dialog. It records the choice, then calls the URL held in
 * the loaded user detail's rightAction. FootprintResponseCallback reloads the page when that call
 * answers.
 */
package com.qd.smreader.chat;

import android.app.Activity;
import android.content.DialogInterface;

import com.qd.http.okhttp.HttpClient;
import com.qd.smreader.StatisticsHelper;
import com.qd.smreader.common.UrlUtils;

final class ClearFootprintConfirmListener implements DialogInterface.OnClickListener {
    final ChatUserDetailActivity activity;
    final Activity context;

    ClearFootprintConfirmListener(ChatUserDetailActivity chatUserDetailActivity, Activity activity) {
        this.activity = chatUserDetailActivity;
        this.context = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        StatisticsHelper.recordEvent(this.context, 50106, "个人中心—清除足迹-确定清除");
        // userDetail must already be loaded, since rightAction is read without a null check. The
        // default parameters are appended before the GET is sent.
        HttpClient.get().url(UrlUtils.appendDefaultParams(this.activity.userDetail.rightAction)).build().execute(new FootprintResponseCallback(this));
    }
}
