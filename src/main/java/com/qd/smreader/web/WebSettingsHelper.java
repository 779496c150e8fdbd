/*
 * Static facade that forwards app-cache and DOM-storage settings to a strategy chosen once, by
 * platform API level, in the static initializer. At level 7 and above each call is applied to the
 * given WebSettings; below that each call is a no-op, so callers need no version checks of their
 * own. The strategy is assigned during class initialization, before any static method can run.
 */
package com.qd.smreader.web;

import android.os.Build;

import com.tencent.smtt.sdk.WebSettings;

public final class WebSettingsHelper {
    /**
     * Never null once the class is initialized, because the static block assigns one of the two
     * implementations on every path.
     */
    private static WebSettingsStrategy impl;

    interface WebSettingsStrategy {
        void enableAppCache(WebSettings settings);

        void setAppCachePath(WebSettings settings, String cachePath);

        void enableDomStorage(WebSettings settings);
    }

    /**
     * Chosen below API level 7; each method ignores its arguments and changes nothing.
     */
    static final class LegacySettingsImpl implements WebSettingsStrategy {
        @Override // com.qd.smreader.web.WebSettingsHelper.WebSettingsStrategy
        public final void enableAppCache(WebSettings settings) {
        }

        @Override // com.qd.smreader.web.WebSettingsHelper.WebSettingsStrategy
        public final void setAppCachePath(WebSettings settings, String cachePath) {
        }

        @Override // com.qd.smreader.web.WebSettingsHelper.WebSettingsStrategy
        public final void enableDomStorage(WebSettings settings) {
        }
    }

    /**
     * Chosen at API level 7 and above; each method applies its setting directly to the given
     * WebSettings.
     */
    static final class ModernSettingsImpl implements WebSettingsStrategy {
        @Override // com.qd.smreader.web.WebSettingsHelper.WebSettingsStrategy
        public final void enableAppCache(WebSettings settings) {
            settings.setAppCacheEnabled(true);
        }

        @Override // com.qd.smreader.web.WebSettingsHelper.WebSettingsStrategy
        public final void setAppCachePath(WebSettings settings, String cachePath) {
            settings.setAppCachePath(cachePath);
        }

        @Override // com.qd.smreader.web.WebSettingsHelper.WebSettingsStrategy
        public final void enableDomStorage(WebSettings settings) {
            settings.setDomStorageEnabled(true);
        }
    }

    public static void enableAppCache(WebSettings settings) {
        impl.enableAppCache(settings);
    }

    public static void setAppCachePath(WebSettings settings, String cachePath) {
        impl.setAppCachePath(settings, cachePath);
    }

    public static void enableDomStorage(WebSettings settings) {
        impl.enableDomStorage(settings);
    }

    static {
        // API level 7 is the cutoff: a device at level 8 gets the modern strategy, and one at
        // level 4 gets the legacy one.
        if (Build.VERSION.SDK_INT >= 7) {
            impl = new ModernSettingsImpl();
        } else {
            impl = new LegacySettingsImpl();
        }
    }
}
