package com.elvedor.android.protocol.base;

/**
 * Hands the pay centre's replies to the listener registered for each kind: recharge, order,
 * token login and the dynamic key (pay config).
 */
public class ResponseHandler {

    public interface OnRechargeListener {
        void OnRecharge(Object obj);
    }

    public interface OnCreateOrderListener {
        void OnCreateOrder(Object obj);
    }

    public interface OnTokenLoginListener {
        void onTokenLogin(Object response);
    }

    public interface OnGetDynamicKeyListener {
        void onGetDynamicKey(Object response);
    }

    private OnRechargeListener rechargeListener;
    private OnCreateOrderListener createOrderListener;
    private OnTokenLoginListener tokenLoginListener;
    private OnGetDynamicKeyListener dynamicKeyListener;

    public void setRechargeRegisterListener(OnRechargeListener listener) {
        rechargeListener = listener;
    }

    public void setCreateOrderRegisterListener(OnCreateOrderListener listener) {
        createOrderListener = listener;
    }

    public void setTokenLoginListener(OnTokenLoginListener listener) {
        tokenLoginListener = listener;
    }

    public void setOnGetDynamicKeyListener(OnGetDynamicKeyListener listener) {
        dynamicKeyListener = listener;
    }

    public void onRecharge(Object reply) {
        if (rechargeListener != null) {
            rechargeListener.OnRecharge(reply);
        }
    }

    public void onCreateOrder(Object reply) {
        if (createOrderListener != null) {
            createOrderListener.OnCreateOrder(reply);
        }
    }

    public void onTokenLogin(Object reply) {
        if (tokenLoginListener != null) {
            tokenLoginListener.onTokenLogin(reply);
        }
    }

    public void onGetDynamicKey(Object reply) {
        if (dynamicKeyListener != null) {
            dynamicKeyListener.onGetDynamicKey(reply);
        }
    }
}
