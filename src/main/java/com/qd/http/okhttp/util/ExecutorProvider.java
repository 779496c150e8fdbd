/*
 * Picks a provider of executors once, at class load. When android.os.Build is on the classpath and
 * reports a nonzero SDK level, the subclass posts each task to a Handler on the main looper;
 * otherwise tasks run on a cached thread pool.
 */
package com.qd.http.okhttp.util;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ExecutorProvider {

    public ExecutorProvider() {
    }

    private static final ExecutorProvider instance;

    public static ExecutorProvider getInstance() {
        // Logs the chosen provider's runtime class, visible only while Logger is enabled.
        Logger.log(instance.getClass().toString());
        return instance;
    }

    static {
        instance = createPlatform();
    }

    private static ExecutorProvider createPlatform() {
        try {
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT != 0) {
                return new MainThreadExecutorProvider();
            }
        } catch (ClassNotFoundException ignored) {
        }
        return new ExecutorProvider();
    }

    static final class MainThreadExecutorProvider extends ExecutorProvider {

        static final class MainThreadExecutor implements Executor {

            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public final void execute(Runnable r) {

                handler.post(r);
            }
        }

        @Override
        public final Executor createExecutor() {
            return new MainThreadExecutor();
        }
    }

    public Executor createExecutor() {
        return Executors.newCachedThreadPool();
    }

    public final void execute(Runnable runnable) {
        // A new executor is created on each call, so on the fallback path every task gets a fresh
        // cached pool.
        createExecutor().execute(runnable);
    }
}
