package com.qd.smreader.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PrettyDateFormatTest {

    @Test
    public void todayShowsClockEarlierYearsTheDateAndOddTextPassesThrough() throws Exception {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 9);
        today.set(Calendar.MINUTE, 5);
        assertEquals("09:05", PrettyDateFormat.format(today.getTimeInMillis()));
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        assertEquals("2001-02-03", PrettyDateFormat.format("2001-02-03 04:05:06"));
        assertEquals("2001-02-03", PrettyDateFormat.format(full.parse("2001-02-03 04:05:06").getTime()));
        assertEquals("yesterday", PrettyDateFormat.format("yesterday"));
    }
}
