package com.qd.smreader.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.base.app.AppContext;
import com.qd.smreader.home.ShuCheng;
import com.qd.smreader.setting.ReaderSettings;
import com.qd.smreader.skin.loader.ApkSkinLoader;
import com.qd.smreader.skin.loader.SkinManager;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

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

    /** Starts the launcher's shell and lets its start run (see ShuChengStartTest for the sandbox flag); a test destroys it when done. */
    public static ActivityController<ShuCheng> startShell() {
        final Object flags = ReflectionHelpers.getStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS");
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
                Proxy.newProxyInstance(flags.getClass().getClassLoader(), flags.getClass().getInterfaces(),
                        (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
                                ? Boolean.FALSE : method.invoke(flags, args)));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<ShuCheng> shell = Robolectric.buildActivity(ShuCheng.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return shell;
    }
}
