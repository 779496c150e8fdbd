package com.qd.smreader.zone.ndaction;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreaderlib.util.Logger;
import com.tencent.smtt.sdk.WebView;

/**
 * 发送短信，发送结果由 SmsSendReceiver 接收，成功后加载回调地址
 * callsmssend,"手机号码","短信内容","服务器提交地址"
 */
public class CallSmsSendNdAction extends NdAction {

    static final String ACTION_SMS_SENT = "com.qd.smreader.zone.ndaction.CallSmsSend";

    WebView webView;
    String callbackUrl;
    private SmsSendReceiver receiver;

    @Override
    public final String getActionName() {
        return "callsmssend";
    }

    // 短信发送结果已到，注销接收器
    static void onSmsSent(CallSmsSendNdAction action, Context context) {
        if (action.receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(action.receiver);
            } catch (Exception e) {
                Logger.error(e);
            }
            action.receiver = null;
        }
    }

    @Override
    protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
        super.handleView(view, entity, actionHandler);
        webView = view;
        String phone = entity.getParam("phone");
        String content = entity.getParam("conent");
        callbackUrl = entity.getParam("return_url");
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showRes(R.string.phone_blank_hint);
            return 0;
        }
        Context context = getActivity().getApplicationContext();
        try {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showWaiting(0);
            }
            receiver = new SmsSendReceiver(this);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, new IntentFilter(ACTION_SMS_SENT), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, new IntentFilter(ACTION_SMS_SENT));
            }
            PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_SMS_SENT).setPackage(context.getPackageName()),
                    PendingIntent.FLAG_IMMUTABLE);
            // One message, so SmsSendReceiver gets the one result it waits for.
            SmsManager.getDefault().sendTextMessage(phone, null, content == null ? "" : content, sentIntent, null);
        } catch (Exception e) {
            Logger.error(e);
            onSmsSent(this, context);
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).hideWaiting();
            }
            ToastUtils.showRes(R.string.nd_smsrecharge_exception);
        }
        return 0;
    }

    @Override
    protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean formview) {
        super.handleEntity(entity, actionHandler, formview);
        return handleView(null, entity, actionHandler);
    }
}
