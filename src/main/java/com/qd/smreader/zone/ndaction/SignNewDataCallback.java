package com.qd.smreader.zone.ndaction;

import android.app.Activity;
import android.content.Intent;

import com.qd.netprotocol.NdSignNewData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.zone.SignChoiceActivity;

/**
 * The new sign-in page's data: when the server asks for it (isshowsign 1) the sign choice page opens
 * with its caption, special title, rules and sign action.
 */
final class SignNewDataCallback implements PullListener {
    final SignNewNdAction action;

    SignNewDataCallback(SignNewNdAction action) {
        this.action = action;
    }

    @Override
    public final void onPulled(int requestType, Object result, DataPullover.RequestOptions options) {
        final NdSignNewData data = (NdSignNewData) result;
        final Activity activity = action.getActivity();
        if (data == null || data.isshowsign != 1 || activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, SignChoiceActivity.class);
        intent.putExtra("caption", data.caption);
        intent.putExtra("signactionurl", data.signactionurl);
        intent.putExtra("specialtitle", data.specialtitle);
        intent.putExtra("ruletext", data.ruletext);
        activity.startActivity(intent);
    }

    @Override
    public final void onError(int requestType, int errorCode, DataPullover.RequestOptions options) {
    }
}
