/*
 * Handles the reply to a user action request. A successful reply reports success or failure to the
 * action's listener by its new-status flag, and its message becomes the toast text. A sign-in
 * reply also refreshes the slide menu. An error reply supplies its error message instead.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.qd.netprotocol.BaseNdData;
import com.qd.netprotocol.NdActionData;
import com.qd.netprotocol.NdDataConst;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreaderlib.util.Logger;

final class ReadUserDoResultListener implements PullListener {
    final ReaduserdoNdAction action;
    final NdDataConst.FrameUserDoType type;

    ReadUserDoResultListener(ReaduserdoNdAction action,
                             NdDataConst.FrameUserDoType type) {
        this.action = action;
        this.type = type;
    }

    @Override
    public void onPulled(int requestType, Object result,
                         DataPullover.RequestOptions options) {
        NdActionData actionData = (NdActionData) result;
        // A null reply is dropped, with no listener call and no toast.
        if (actionData == null) {
            return;
        }

        String text = null;
        if (actionData.resultState == BaseNdData.RESULT_SUCCSSED) {//无错误
            if (action.listener != null) {
                if (actionData.isActionNewStatus) {
                    action.listener.onSuccess(actionData);
                } else {
                    action.listener.onFailure(actionData);
                }
            }
            text = actionData.message;
            if (type == NdDataConst.FrameUserDoType.SGIN_IN) {
                ShuCheng.refreshSlideMenuIfNeeded();
            }
        } else {//有错误
            text = actionData.errMsg;
        }
        if (!TextUtils.isEmpty(text)) {
            if (type != NdDataConst.FrameUserDoType.SGIN_IN
                    || actionData.mSignInfo == null) {
                ToastUtils.showAtGravity(text, Gravity.CENTER, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onError(int requestType, int errCode,
                        DataPullover.RequestOptions options) {
        // Request errors are only logged.
        Logger.debug(requestType);
    }
}
