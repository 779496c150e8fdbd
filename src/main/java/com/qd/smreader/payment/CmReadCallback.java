/*
 * Translates callbacks from the CMRead payment helper into handler codes on the owning
 * BasePaymentHandler. Each matched callback type stores its payload in an owner field (loginInfo,
 * purchaseBundle or ticket) before sending its code, so whatever handles that code can read it.
 * Types not matched explicitly, errors included, end in CODE_CANCEL, after an optional
 * client-error report and toast.
 */
package com.qd.smreader.payment;

import android.os.Bundle;
import android.text.TextUtils;

import com.app.handyreader.R;
import com.qd.cmread.CMReadHelper;
import com.qd.cmread.CMReadHelper.CallBackType;
import com.qd.smreader.common.ToastUtils;
import com.qd.smreader.util.pull.NdDataLoader;

import org.json.JSONObject;

/**
 * 咪咕阅读支付接口，回调处理
 */
final class CmReadCallback implements CMReadHelper.Callback {
    final BasePaymentHandler owner;

    CmReadCallback(BasePaymentHandler handler) {

        super();
        this.owner = handler;
    }

    @Override
    public final void onCallback(CallBackType type, Object result,
        PaymentEntity entity) {
        String errorMessage = null;
        if(type == CallBackType.NeedLogin) {
            // A NeedLogin payload that is not a JSONObject is dropped, and no code is sent.
            if(result == null || !(result instanceof JSONObject)) {
                return;
            }

            this.owner.loginInfo = ((JSONObject)result);
            this.owner.sendCode(7000);
        }
        else if(type == CallBackType.LoginFinish) {
            this.owner.sendCodeDelayed(7100, 5);
        }
        else if(type == CallBackType.Purchased) {
            if(result == null || !(result instanceof Bundle)) {
                return;
            }

            // Purchased and ShowDialog both write purchaseBundle. ShowDialog sends 7600 through
            // the delayed path with a delay of zero.
            this.owner.purchaseBundle = ((Bundle)result);
            this.owner.sendCode(BasePaymentHandler.CODE_CMREAD_PURCHASED);
        }
        else if(type == CallBackType.Verify) {
            if(result == null || !(result instanceof String)) {
                return;
            }

            this.owner.ticket = ((String)result);
            // The ticket is stored first, then code 7500 is sent with a delay argument of 3000.
            this.owner.sendCodeDelayed(7500, 3000);
        }
        else if(type == CallBackType.ShowDialog) {
            if(result == null || !(result instanceof Bundle)) {
                return;
            }

            this.owner.purchaseBundle = ((Bundle)result);
            this.owner.sendCodeDelayed(7600, 0);
        }
        else if(type == CallBackType.DownloadAll) {
            this.owner.hideWaiting();
            // The result is cast without a type check, so it must be a String or null here.
            this.owner.onDownloadAll(((String)result));
        }
        else if(type == CallBackType.DownAllCancel) {
            this.owner.onDownloadAll(((String)result));
        }
        else {
            if(type == CallBackType.LoginCancel
                || type == CallBackType.LoginFail) {
            }

            // Only an Error with a payload is reported and toasted. An Error with null,
            // LoginCancel, LoginFail and any other type go straight to CODE_CANCEL.
            if(type == CallBackType.Error && result != null) {
                String toastText = null;
                // A String payload serves as both the toast text and the report message. A Bundle
                // toasts a fixed resource string but reports its msg entry.
                if((result instanceof String)) {
                    toastText = ((String)result);
                    errorMessage = toastText;
                }
                else if((result instanceof Bundle)) {
                    toastText = this.owner.context
                        .getString(R.string.cmread_resource_error);
                    errorMessage = ((Bundle)result).getString("msg");
                }

                // The report and the toast are checked separately, so a Bundle without msg still
                // toasts but is not reported.
                if(!TextUtils.isEmpty(errorMessage)) {
                    NdDataLoader.reportClientError(entity.getBookId(), "",
                        entity.getUrl(), entity.getPrice(), errorMessage, "", "");
                }

                if(!TextUtils.isEmpty(toastText)) {
                    ToastUtils.showShort(toastText);
                }
            }

            this.owner.sendCode(BasePaymentHandler.CODE_CANCEL);
        }
    }
}
