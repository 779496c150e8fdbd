package com.elvedor.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qd.smreader.base.app.AppContext;

/**
 * The phone's identifiers and SIM operator as the pay centre's orders report them; empty where the
 * system does not give them.
 */
public final class Deviceinfo {
    private Deviceinfo() {
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getPhoneMac() {
        return "";
    }

    @SuppressWarnings("deprecation")
    public static String getPhoneIMEI() {
        try {
            String id = telephony().getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneIMSI() {
        try {
            String id = telephony().getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM's operator codes (MCC and MNC, e.g. 46002); empty without a SIM. */
    public static int[] getSimOperators() {
        try {
            String operator = telephony().getSimOperator();
            if (!TextUtils.isEmpty(operator) && TextUtils.isDigitsOnly(operator)) {
                return new int[]{Integer.parseInt(operator)};
            }
        } catch (Exception e) {
            // no SIM information
        }
        return new int[0];
    }
}
