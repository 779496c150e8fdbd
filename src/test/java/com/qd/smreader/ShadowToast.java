package com.qd.smreader;

import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The app shows a toast from any thread through a main-looper handler (ToastUtils). A leftover thread of an earlier
 * test, such as a request that fails when its test's server stops, can post one while the host sets up the next test
 * and runs the main looper before that test has its application, and the host's toast then threw
 * NullPointerException in the next test. On the platform a toast always has its process's application. A toast
 * posted in that gap is dropped, as no page of that test could show it.
 */
@Implements(Toast.class)
public class ShadowToast extends org.robolectric.shadows.ShadowToast {

    @Implementation
    @Override
    protected void show() {
        if (RuntimeEnvironment.getApplication() != null) {
            super.show();
        }
    }
}
