package com.qd.smreader.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times in the app's record form, yyyy-MM-dd HH:mm:ss. */
public final class TimeUtils {

    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
