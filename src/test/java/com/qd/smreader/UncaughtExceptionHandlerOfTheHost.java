package com.qd.smreader;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * On the platform a process always has a default handler for an exception no thread catches, and the app's crash
 * report (Bugly, set up at the app's start) hands such an exception on to it; with none, it ends the process. The
 * tests' JVM has none, so one exception on a leftover thread of an earlier test would end the whole run: the test
 * host gives the JVM one before the first test (named as surefire's listener in pom.xml), which prints the exception
 * as the JVM would.
 */
public class UncaughtExceptionHandlerOfTheHost extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                e.printStackTrace();
            });
        }
    }
}
