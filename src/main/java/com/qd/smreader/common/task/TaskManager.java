package com.qd.smreader.common.task;

import com.qd.smreader.common.d.PriorityThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The task pools (network loads, local file loads) and the scopes of the tasks that wait or run in
 * them.
 */
public final class TaskManager {
    private static final TaskManager instance = new TaskManager();

    private final PriorityThreadPool networkExecutor = newPool(3, "network");
    private final PriorityThreadPool localExecutor = newPool(2, "local");
    private final List<ScopedTask<?>> tasks = new ArrayList<ScopedTask<?>>();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return instance;
    }

    private static PriorityThreadPool newPool(int coreSize, final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new PriorityThreadPool(coreSize, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, name + "-task-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
    }

    public PriorityThreadPool getNetworkExecutor() {
        return networkExecutor;
    }

    public PriorityThreadPool getLocalExecutor() {
        return localExecutor;
    }

    synchronized void register(ScopedTask<?> task) {
        tasks.add(task);
    }

    synchronized void unregister(ScopedTask<?> task) {
        tasks.remove(task);
    }

    /** Every task of the scope that has not run yet will not run. */
    public synchronized void cancelScope(int scopeId) {
        for (ScopedTask<?> task : tasks) {
            if (task.getScopeId() == scopeId) {
                task.cancel();
            }
        }
    }

    /** The scope's tasks let their listeners go and are forgotten. */
    public synchronized void clearScope(int scopeId) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            ScopedTask<?> task = tasks.get(i);
            if (task.getScopeId() == scopeId) {
                task.releaseListener();
                tasks.remove(i);
            }
        }
    }
}
