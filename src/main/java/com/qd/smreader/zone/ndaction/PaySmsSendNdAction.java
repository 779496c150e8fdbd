/*
 * Sends an SMS to the entity's phone parameter, using the conent parameter as the body and
 * splitting long text into parts. A WebViewReloadLoader is registered under the broadcast action
 * used as the sent-report intent, so the page can reload once sending reports back. handleEntity
 * reuses this path with a null view and handler. A missing phone shows a hint toast; any exception
 * while sending is logged and shown as an error toast.
 */
package com.qd.smreader.zone.ndaction;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.smreader.common.CallbackRegistry;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreaderlib.util.Logger;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

/**
 * 短信发送后，不用回传，进行刷新就可以了
 *
 *
 */
public class PaySmsSendNdAction extends NdAction {

    /**
     * 标签名称
     *
     * @return 标签名称
     */
    @Override
    public final String getActionName() {
        return "paysmssend";
    }

    private static String loadProperty(String key) {
        // Maps null to an empty string and returns any other text unchanged, so an empty body is
        // still sent.
        return null == key ? "" : key;
    }

    @Override
    protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
        super.handleView(view, entity, actionHandler);
        int ret = 0;
        if (null != entity) {
            String phone = entity.getParam("phone");
            String conent = entity.getParam("conent");
            if (!TextUtils.isEmpty(phone)) {
                try {
                    // Registered before sending, so the callback exists when the sent broadcast
                    // arrives.
                    CallbackRegistry.getInstance().registerCallback(
                            "com.qd.smreader.actionSmsSend",
                            new WebViewReloadLoader(this, entity, view));

                    Intent intent = new Intent("com.qd.smreader.actionSmsSend");
                    PendingIntent destryIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, 0);
                    SmsManager sm = SmsManager.getDefault();

                    if (TextUtils.isEmpty(conent)) {
                        sm.sendTextMessage(phone, null, loadProperty(conent), destryIntent, null);
                    } else {
                        // divideMessage splits text longer than one SMS, and each part goes out as
                        // its own message with the same sent intent.
                        List<String> texts = sm.divideMessage(conent);
                        if ((null != texts) && !texts.isEmpty()) {
                            for (String text : texts) {
                                sm.sendTextMessage(phone, null, loadProperty(text), destryIntent, null);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e);
                    ToastUtils.showRes(R.string.nd_smsrecharge_exception);
                }
            } else {
                ToastUtils.showRes(R.string.phone_blank_hint);
            }
        }
        // Returns 0 in every case, including failures.
        return ret;
    }

    @Override
    protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean formview) {
        super.handleEntity(entity, actionHandler, formview);
        return handleView(null, entity, null);
    }
}
