package com.qd.smreader;

import android.os.FileObserver;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The platform's startWatching adds an inotify watch for each path and leaves out, with no exception, a path that it
 * can't watch, such as one that is gone. The host's watches through the JVM's WatchService, whose register throws
 * (NoSuchFileException) for a folder deleted since the watcher saw it made: the shelf's folder watch starts watching
 * a new folder from the watcher's own thread, which died of it, and the app's crash report, which hands an exception
 * on to the host's default handler, ends the process instead when the thread that dies bears the name of the last one.
 * Under the host such a path is left unwatched, as on the platform.
 */
@Implements(FileObserver.class)
public class ShadowFileObserver extends org.robolectric.shadows.ShadowFileObserver {

    @Implementation
    @Override
    protected synchronized void startWatching() {
        try {
            super.startWatching();
        } catch (IOException gone) {
            // not watched, as on the platform
        }
    }
}
