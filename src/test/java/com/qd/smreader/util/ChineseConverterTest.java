package com.qd.smreader.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.qd.smreader.common.AppStartForTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChineseConverterTest {

    @Test
    public void textTurnsTraditionalOnlyWhenTheReaderChoseIt() {
        Context app = AppStartForTests.init();
        assertEquals("这个书", AppUtils.toSimplifiedIfEnabled("这个书"));
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putBoolean("traditional_chinese", true).commit();
        assertEquals("這個書", AppUtils.toSimplifiedIfEnabled("这个书"));
        assertEquals("這個書abc", AppUtils.toTraditionalChinese("这个书abc"));
    }
}
