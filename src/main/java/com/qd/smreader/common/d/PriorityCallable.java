package com.qd.smreader.common.d;

import java.util.concurrent.Callable;

/**
 * A Callable that PriorityThreadPool queues by its priority.
 */
public abstract class PriorityCallable<V> extends TaskPriority implements Callable<V> {
    public PriorityCallable(int priority, int sequence) {
        super(priority, sequence);
    }
}
