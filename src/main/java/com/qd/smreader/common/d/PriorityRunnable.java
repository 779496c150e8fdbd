package com.qd.smreader.common.d;

/**
 * A Runnable that PriorityThreadPool queues by its priority.
 */
public abstract class PriorityRunnable extends TaskPriority implements Runnable {
    public PriorityRunnable(int priority, int sequence) {
        super(priority, sequence);
    }
}
