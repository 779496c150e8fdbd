/*
 * Builds the current local time as a zero-padded yyyy-MM-dd HH:mm:ss string from the default
 * Calendar.
 */
package com.qd.smreaderlib.util;

import java.util.Calendar;

public final class DateFormatter {
    public DateFormatter() {
    }

    // 返回 yyyy-MM-dd HH:mm:ss 格式的当前时间
    public static String currentTimeString() {
        Calendar c = Calendar.getInstance();
        String tempstr = "" + c.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added: March is reported as 2 and becomes 3.
        int temp = c.get(Calendar.MONTH) + 1;

        tempstr += "-";
        // Each field below 10 gets a leading zero, so month 3 becomes "03" and minute 5 becomes
        // "05"; the year is written unpadded.
        if (temp < 10) {
            tempstr += "0";
        }
        tempstr += temp;

        tempstr += "-";
        temp = c.get(Calendar.DAY_OF_MONTH);
        if (temp < 10) {
            tempstr += "0";
        }
        tempstr += temp;

        tempstr += " ";
        temp = c.get(Calendar.HOUR_OF_DAY);
        if (temp < 10) {
            tempstr += "0";
        }
        tempstr += temp;

        tempstr += ":";
        temp = c.get(Calendar.MINUTE);
        if (temp < 10) {
            tempstr += "0";
        }
        tempstr += temp;

        tempstr += ":";
        temp = c.get(Calendar.SECOND);
        if (temp < 10) {
            tempstr += "0";
        }
        tempstr += temp;

        return tempstr;

    }

}
