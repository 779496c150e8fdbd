package com.qd.smreader.setting;

import android.graphics.Color;

/**
 * The colour schemes the reader comes with: the five preset styles, by name.
 */
public final class ColorSchemeFactory {

    private static final String[] NAMES = {"样式1", "样式2", "样式3", "样式4", "样式5"};
    private static final String[] TEXT_COLORS = {"2b2726", "323b33", "212832", "323232", "777777"};
    private static final String[] BACKGROUNDS = {"f8f2e3", "cfebd3", "ffffff", "f6f6f8", "101418"};

    private static SettingBean[] schemes;

    private ColorSchemeFactory() {
    }

    /** Builds the preset schemes once. */
    public static synchronized void init() {
        if (schemes == null) {
            schemes = createDefaultSchemes();
        }
    }

    /** New beans of the preset schemes, with the reader's other settings. */
    public static SettingBean[] createDefaultSchemes() {
        SettingBean[] result = new SettingBean[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            SettingBean bean = SettingBean.load();
            bean.setTitle(NAMES[i]);
            bean.setTextColor(Color.parseColor("#" + TEXT_COLORS[i]));
            bean.setMode(2);
            bean.setBackground(Color.parseColor("#" + BACKGROUNDS[i]));
            result[i] = bean;
        }
        return result;
    }

    public static SettingBean[] getDefaultSchemes() {
        init();
        return schemes.clone();
    }

    /** The preset scheme of that name, or null for another name. */
    public static SettingBean getScheme(String name) {
        init();
        for (SettingBean scheme : schemes) {
            if (scheme.getTitle().equals(name)) {
                return scheme;
            }
        }
        return null;
    }
}
