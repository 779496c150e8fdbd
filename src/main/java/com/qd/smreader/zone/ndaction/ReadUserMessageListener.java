/*
 * Opens the message detail screen for the user returned by a personal data pull. It passes the id,
 * nickname, avatar and the action's detail, and waits for a result under
 * MessageMetaDetail.KEY_CODE_DETAIL. A pull error shows a network error toast.
 */
package com.qd.smreader.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.netprotocol.NdPersonalData;
import com.qd.smreader.bookshelf.usergrade.SmsDetailActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.zone.personal.MessageMetaDetail;

final class ReadUserMessageListener implements PullListener {
    final ReaduserMessageNdAction action;

    ReadUserMessageListener(ReaduserMessageNdAction action) {
        this.action = action;
    }

    @Override
    public void onPulled(int requestType, Object result,
                         DataPullover.RequestOptions options) {

        // The empty defaults keep the check below false when the result is null.
        String userId = "";
        String nickName = "";
        String headImgUrl = "";
        NdPersonalData personalData = (NdPersonalData) result;
        if (personalData != null) {
            userId = personalData.userId;
            nickName = personalData.nickName;
            headImgUrl = personalData.userHeadImgUrl;
        }

        // The screen opens only when both ids are known and differ, so a reply carrying the
        // current user's own id does nothing.
        if (!TextUtils.isEmpty(action.currentUserId) && !TextUtils.isEmpty(userId) && !action.currentUserId.equals(userId)) {
            Intent intent = new Intent(action.getActivity(), SmsDetailActivity.class);
            intent.putExtra("user_id", userId);
            intent.putExtra("nickname", nickName);
            intent.putExtra("avatar", headImgUrl);
            intent.putExtra("detail", action.detail);
            intent.putExtra("need_show_error_view", false);
            action.getActivity().startActivityForResult(intent, MessageMetaDetail.KEY_CODE_DETAIL);
        }
    }

    @Override
    public void onError(int requestType, int errCode,
                        DataPullover.RequestOptions options) {
        ToastUtils.showRes(R.string.meta_network_error);
    }
}
