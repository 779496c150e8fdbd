package com.qd.smreader.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.qd.smreader.ApplicationInit;
import com.qd.smreader.bookshelf.newbookshelf.NewBookshelf;

import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The app's start: ApplicationInit sets the app up, then the launcher's shell shows. */
@RunWith(RobolectricTestRunner.class)
public class ShuChengStartTest {

    @Test
    public void theLauncherShellStartsOnTheSetUpApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationInit);
        assertNotNull(ApplicationInit.appContext);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(ShuCheng.class.getName(), launch.getComponent().getClassName());

        // The home tabs are child activities (LocalActivityManager): the test host can't answer the
        // SDK-sandbox check of their start, which the platform makes only under that flag.
        final Object flags = ReflectionHelpers.getStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS");
        ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
                Proxy.newProxyInstance(flags.getClass().getClassLoader(), flags.getClass().getInterfaces(),
                        (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
                                ? Boolean.FALSE : method.invoke(flags, args)));

        ActivityController<ShuCheng> controller = Robolectric.buildActivity(ShuCheng.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShuCheng shell = controller.get();
        assertSame(shell, ShuCheng.instance);
        assertFalse(shell.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The first home tab, the bookshelf, runs as a child activity shown in the shell's panel.
        Activity shelf = shell.getLocalActivityManager().getActivity(NewBookshelf.class.getName());
        assertTrue(shelf instanceof NewBookshelf);
        assertFalse(shelf.isFinishing());
        assertTrue(shell.shellContainer.getChildCount() > 0);
        // The shelf's person button slides the shelf menu open (the test host answers a child's
        // parent from its shadow: tell it the group).
        shadowOf(shelf).setParent(shell);
        assertFalse(shell.isSlidingMenuOpen());
        shelf.findViewById(com.app.handyreader.R.id.bookshelf_person_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shell.isSlidingMenuOpen());
    }
}
