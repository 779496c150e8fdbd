/*
 * Handles the ACT1028 call-up result. It first forwards the result to the wrapped listener. It
 * then pushes the unread community count to the share-book manager and stores the red-package
 * privilege count in preferences. For call types 0 and 1 it also toggles the red-envelope bubble.
 * When the server's VIP flag differs from the local one, or no sale data is cached for that flag,
 * it records the flag and pulls sale data again through NdDataLoader. Errors are only forwarded,
 * with no retry.
 */
package com.qd.smreader.util.pull;

import com.qd.netprotocol.NdCallUpData;
import com.qd.smreader.chat.ShareBookManager;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.util.SharedPrefsUtil;
import com.qd.smreader.zone.account.ZoneAccountManager;
import com.qd.smreader.zone.session.LoginState;

final class CallUpCallback implements PullListener {

    /**
     * Caller's listener; it may be null, in which case results are only applied locally.
     */
    final PullListener listener;
    /**
     * The CallType value sent with the request; only 0 and 1 update the bubble.
     */
    final int callUpType;

    CallUpCallback(PullListener listener, int callUpType) {
        this.listener = listener;
        this.callUpType = callUpType;
    }

    @Override
    public final void onPulled(int requestID, Object entity, DataPullover.RequestOptions options) {
        NdCallUpData callUpData = (NdCallUpData) entity;
        if (null != listener) {
            listener.onPulled(requestID, callUpData, options);
        }
        // 设置未读消息
        ShareBookManager.getInstance().setTotal(callUpData.communityNoReadCount);
        // The bubble shows only when at least one red-package privilege exists; for example, a
        // count of 0 hides it and 2 shows it.
        boolean hints = false;
        if (callUpData.redPackagePrivilegeCount > 0) {
            hints = true;
        }
        SharedPrefsUtil.setPrefValue("RedEnvelopes", "redEnvelopsOpen", Integer.valueOf(callUpData.redPackagePrivilegeCount), int.class);
        if (callUpType == 0 || callUpType == 1) {
        	// 设置红包气泡
            ShareBookManager.getInstance().setLoading(hints);
        }


        // Sale data is refetched only on a VIP change or a cache miss for the current VIP state,
        // so repeated call-ups with the same flag do not re-pull it.
        if (LoginState.isVip() != (callUpData.isVip)
                || !ZoneAccountManager.getInstance().hasSaleData(callUpData.isVip)) {
            LoginState.getInstance().setVip(callUpData.isVip);
            NdDataLoader.pullSaleData(new DataPullover(), new SaleDataCallback(this));
        }

    }

    @Override
    public final void onError(int requestID, int errorCode, DataPullover.RequestOptions options) {
        if (null != listener) {
            listener.onError(requestID, errorCode, options);
        }
        // 不用失败重试
    }
}
