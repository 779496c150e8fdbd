package com.qd.smreader;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.ViewRootImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * On the platform a window is laid out in its app's process, while the app lives. The test host keeps the windows
 * that a test leaves, and sets up the next test without an application while it runs the main looper's messages:
 * one that a leftover thread of the earlier test had posted there (a network reply, a task's result) laid out such a
 * window, and BaseActivity's keyboard watcher on it read the display through the host's application, which was not
 * there. Under the host no window is laid out while it has no application.
 */
@Implements(value = ViewRootImpl.class, isInAndroidSdk = false)
public class ShadowViewRootImpl extends org.robolectric.shadows.ShadowViewRootImpl {

    @Implementation
    protected void performTraversals() {
        if (RuntimeEnvironment.application != null) {
            reflector(Traversals.class, realObject).performTraversals();
        }
    }

    @ForType(ViewRootImpl.class)
    interface Traversals {
        @Direct
        void performTraversals();
    }
}
