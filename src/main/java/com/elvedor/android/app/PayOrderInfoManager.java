package com.elvedor.android.app;

import android.os.Bundle;

/**
 * Holds the order being paid, and keeps it across a pay screen's saved state.
 */
public final class PayOrderInfoManager {
    private static final String KEY_ORDER = "i91pay_order_info";
    private static final PayOrderInfoManager INSTANCE = new PayOrderInfoManager();

    private i91PayOrderInfo payOrderInfo = new i91PayOrderInfo();

    public static PayOrderInfoManager getPayOrderInfoManager() {
        return INSTANCE;
    }

    public i91PayOrderInfo getPayOrderInfo() {
        return payOrderInfo;
    }

    public void saveInstanceState(Bundle outState) {
        outState.putSerializable(KEY_ORDER, payOrderInfo);
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getSerializable(KEY_ORDER) != null) {
            payOrderInfo = (i91PayOrderInfo) savedInstanceState.getSerializable(KEY_ORDER);
        }
    }
}
