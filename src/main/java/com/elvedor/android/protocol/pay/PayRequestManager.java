package com.elvedor.android.protocol.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvedor.android.app.PayBaseActivity;
import com.elvedor.android.open.i91pay;
import com.elvedor.android.protocol.ProtocolData;
import com.elvedor.android.protocol.login.LoginResponseManager;

/**
 * Stand-in for the pay centre server's pay side (billing is not rebuilt): an order, a recharge or
 * a whole pay request answers unpaid; nothing is charged.
 */
public final class PayRequestManager {
    /** The message of every answer. */
    public static final String UNPAID = "unpaid";

    private static final PayRequestManager INSTANCE = new PayRequestManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static PayRequestManager getInstance() {
        return INSTANCE;
    }

    private static ProtocolData.PayEntity unpaid() {
        ProtocolData.PayEntity entity = new ProtocolData.PayEntity();
        entity.result = false;
        entity.errorMsg = UNPAID;
        return entity;
    }

    /**
     * Pays for the content: the payment fails as unpaid and i91pay's callback hears so; with its
     * screens (showUi) over an activity, the pay centre's result screen tells the user.
     */
    public void createOrder(RequestContent content, final Context context, final boolean showUi) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (showUi && context instanceof Activity) {
                    PayBaseActivity.gotoPayFailedActivity(UNPAID, (Activity) context);
                }
                i91pay.setResult(i91pay.ResultCode.Failed, UNPAID);
                if (i91pay.getCallback() != null) {
                    i91pay.getCallback().onPayCallback(i91pay.getResultCode(), i91pay.getErrorMsg());
                }
            }
        });
    }

    public void requestCreateOrder(OrderCreateRequestInfo requestInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoginResponseManager.getInstance().getResponseHandler().onCreateOrder(unpaid());
            }
        });
    }

    public void requestRechargeResult(RechargeRequestInfo requestInfo, Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LoginResponseManager.getInstance().getResponseHandler().onRecharge(unpaid());
            }
        });
    }
}
