package com.qd.smreader.common.text;

import com.qd.smreader.setting.ReaderSettings;
import com.spreada.utils.chinese.ZHConverter;

/**
 * Shows a stored text in the Chinese script the reader chose (traditional or simplified).
 */
public final class TextConverter {
    private TextConverter() {
    }

    public static String convert(String text) {
        if (text == null) {
            return "";
        }
        return ZHConverter.convert(text, ReaderSettings.getInstance().isTraditionalChinese()
                ? ZHConverter.TRADITIONAL : ZHConverter.SIMPLIFIED);
    }
}
