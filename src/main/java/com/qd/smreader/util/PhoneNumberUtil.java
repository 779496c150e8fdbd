package com.qd.smreader.util;

import java.util.regex.Pattern;

/** Checks for mainland China mobile numbers. */
public final class PhoneNumberUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
