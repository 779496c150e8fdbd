package com.qd.smreader.common;

import android.app.Application;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.skin.loader.ApkSkinLoader;
import com.qd.smreader.skin.loader.SkinManager;

import org.robolectric.RuntimeEnvironment;

/** The part of ApplicationInit.onCreate that the pages under test read, set up as the app's start does. */
public final class AppStartForTests {
    private AppStartForTests() {
    }

    public static Application init() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationInit.appContext = app;
        ApplicationInit.packageName = app.getPackageName();
        AppContext.init(app);
        ReaderSettings.init(app);
        SkinManager.getInstance().init(app, "#ff6600", "#cc5200", app.getCacheDir().getPath(), new ApkSkinLoader(),
                app.getPackageName());
        return app;
    }
}
