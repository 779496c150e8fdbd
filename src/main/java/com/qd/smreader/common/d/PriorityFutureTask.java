/*
 * Wraps a PriorityCallable or PriorityRunnable in a FutureTask so that a priority queue can order
 * it, taking both the ordering and the priority from the wrapped task itself. Once the task
 * finishes or is cancelled, done() drops that link; after that the task compares equal to any
 * other task, reports priority 0 and ignores cancelTask.
 */
package com.qd.smreader.common.d;

import java.util.concurrent.FutureTask;

public final class PriorityFutureTask<V> extends FutureTask<V> implements Comparable {

    private TaskPriority taskPriority;

    public final int compareTo(Object another) {
        PriorityFutureTask<?> that = (PriorityFutureTask<?>) another;
        if (this == that) {
            return 0;
        }
        if (that == null) {
            return -1;
        }
        if (this.taskPriority != null && that.taskPriority != null) {
            return this.taskPriority.comparePriority(that.taskPriority);
        }
        return 0;
    }

    public PriorityFutureTask(PriorityCallable<V> callable) {
        super(callable);
        taskPriority = callable;
    }

    public PriorityFutureTask(PriorityRunnable runnable, V result) {
        super(runnable, result);
        taskPriority = runnable;
    }

    public final int getPriority() {
        if (taskPriority != null) {
            return taskPriority.getPriority();
        }
        return 0;
    }

    public final void cancelTask() {
        if (taskPriority != null) {
            taskPriority.onCancel();
        }
    }

    protected final void done() {
        super.done();
        taskPriority = null;
    }
}
