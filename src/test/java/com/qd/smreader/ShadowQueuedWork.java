package com.qd.smreader;

import android.app.QueuedWork;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The platform queues a preferences write (QueuedWork): always for apply, and for a commit that meets another write of
 * its file in flight; the caller waits for it (under the host apply waits too). A process on the platform keeps that
 * queue for its whole life; the tests' host empties it, and its looper's messages, between tests, so a write that a
 * leftover thread of an earlier test had queued was dropped and the thread waited for ever, holding what it held (the
 * app's start thread holds the AppUtils lock, so the next test's start waited too). Under the host a queued write runs
 * at once on the thread that queues it, as the platform runs a commit that meets no other write.
 */
@Implements(value = QueuedWork.class, isInAndroidSdk = false)
public class ShadowQueuedWork {

    @Implementation
    protected static void queue(Runnable work, boolean shouldDelay) {
        work.run();
    }
}
