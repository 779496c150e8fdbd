package com.qd.smreader.common.task;

import com.qd.smreader.common.d.PriorityCallable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A prioritised task that belongs to a scope: TaskManager can cancel every task of a scope, and
 * clearing the scope releases the tasks' listeners. Among tasks of one priority the newest runs
 * first. A task cancelled before it runs does nothing.
 */
public abstract class ScopedTask<O> extends PriorityCallable<O> {
    private static final AtomicInteger sequence = new AtomicInteger();

    private final int scopeId;
    private volatile boolean cancelled;

    public ScopedTask(int scopeId, int priority) {
        super(priority, sequence.incrementAndGet());
        this.scopeId = scopeId;
        TaskManager.getInstance().register(this);
    }

    public final int getScopeId() {
        return scopeId;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    final void cancel() {
        cancelled = true;
    }

    @Override
    public void onCancel() {
        cancel();
        TaskManager.getInstance().unregister(this);
    }

    /**
     * Drops what the task holds for its caller; subclasses that hold a listener let it go here.
     */
    public void releaseListener() {
    }

    @Override
    public final O call() throws Exception {
        try {
            return cancelled ? null : execute();
        } finally {
            TaskManager.getInstance().unregister(this);
        }
    }

    /** The task's work, run on a pool thread. */
    protected abstract O execute() throws Exception;
}
