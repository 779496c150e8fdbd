/*
 * Handles the invitation data pull started for InviteNdAction. A successful response with status 1
 * and a non-empty action url is either dispatched as an ndaction or opened in
 * ShowInfoBrowserActivity. Pull errors do nothing.
 */
package com.qd.smreader.zone.ndaction;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdInvitationData;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.zone.ShowInfoBrowserActivity;

final class InviteListener implements PullListener {
    final InviteNdAction owner;

    InviteListener(InviteNdAction inviteNdAction) {
        owner = inviteNdAction;
    }

    @Override
    public final void onError(int action, int result, DataPullover.RequestOptions options) {
    }

    @Override
    public final void onPulled(int action, Object data, DataPullover.RequestOptions options) {
        NdInvitationData ndInvitationData = (NdInvitationData) data;
        // All three conditions must hold; any other response is dropped without feedback.
        if (ndInvitationData.resultState == BaseNdData.RESULT_SUCCSSED && ndInvitationData.status == 1 && !TextUtils.isEmpty(ndInvitationData.actionUrl)) {
            if (ndInvitationData.actionUrl.startsWith("ndaction:")) {
                // ndaction urls go through a new dispatcher with no WebView and canCancelLogin
                // false, so no ActionCheck fallback applies.
                NdActionDispatcher.create(owner.getActivity()).dispatchUrl(ndInvitationData.actionUrl, false);
                return;
            }
            Bundle bundle = new Bundle();
            // Any other url gets the default params appended and travels to the browser activity
            // as the code_visit_url extra.
            bundle.putString("code_visit_url", UrlUtils.appendDefaultParams(ndInvitationData.actionUrl));
            Intent intent = new Intent(owner.getActivity(), ShowInfoBrowserActivity.class);
            intent.putExtras(bundle);
            owner.getActivity().startActivity(intent);
        }
    }
}
