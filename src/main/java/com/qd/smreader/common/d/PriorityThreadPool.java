/*
 * Runs only prioritised work: each submit overload rejects tasks that are not PriorityRunnable or
 * PriorityCallable, wraps the rest in PriorityFutureTask and hands them to execute, so the
 * PriorityBlockingQueue orders waiting tasks through their compareTo. The two cancel methods walk
 * that queue and, for each task they select, call its onCancel hook and remove it before a thread
 * takes it. Tasks that are already running are not touched.
 */
package com.qd.smreader.common.d;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class PriorityThreadPool extends ThreadPoolExecutor {

    /**
     * The pool allows at most 15 threads, and threads above the core exit after 10 idle units. A
     * PriorityBlockingQueue has no capacity bound, so once the core threads exist, new tasks wait
     * in the queue instead of starting extra threads.
     */
    public PriorityThreadPool(int corePoolSize, TimeUnit unit, PriorityBlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, 15, 10L, unit, workQueue, threadFactory);
    }

    @Override
    public final Future<?> submit(Runnable task) {
        if (task == null) {
            throw new NullPointerException();
        }
        if (!(task instanceof PriorityRunnable)) {
            throw new IllegalArgumentException();
        }
        // The wrapper is what the queue compares, and its null result means get() yields null once
        // the runnable completes.
        PriorityFutureTask<?> future = new PriorityFutureTask<Object>((PriorityRunnable) task, null);
        execute(future);
        return future;
    }

    public final <T> Future<T> submit(Runnable task, T result) {
        if (task == null) {
            throw new NullPointerException();
        }
        if (!(task instanceof PriorityRunnable)) {
            throw new IllegalArgumentException();
        }
        PriorityFutureTask<T> future = new PriorityFutureTask<T>((PriorityRunnable) task, result);
        execute(future);
        return future;
    }

    public final <T> Future<T> submit(Callable<T> task) {
        if (task == null) {
            throw new NullPointerException();
        }
        if (!(task instanceof PriorityCallable)) {
            throw new IllegalArgumentException();
        }
        PriorityFutureTask<T> future = new PriorityFutureTask<T>((PriorityCallable<T>) task);
        execute(future);
        return future;
    }

    /**
     * Matches by exact priority value: cancelByPriority(2) drops queued tasks of priority 2 but
     * keeps those of 1 or 3. A wrapper whose done() already ran while it sat in the queue reports
     * 0, so it matches only 0.
     */
    public final void cancelByPriority(int priority) {
        BlockingQueue<Runnable> poolWorkQueue = getQueue();
        if (poolWorkQueue != null && poolWorkQueue instanceof PriorityBlockingQueue) {
            PriorityBlockingQueue<Runnable> priorityBlockingQueue = (PriorityBlockingQueue<Runnable>) poolWorkQueue;
            // The queue's iterator is weakly consistent, so removing entries while walking it does
            // not throw.
            Iterator<Runnable> iterator = priorityBlockingQueue.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    Runnable runnable = iterator.next();
                    if (runnable != null && runnable instanceof PriorityFutureTask<?>) {
                        PriorityFutureTask<?> priorityFutureTask = (PriorityFutureTask<?>) runnable;
                        if (priorityFutureTask.getPriority() == priority) {
                            // onCancel is the task's own hook. remove then takes the wrapper off
                            // the queue so that no worker starts it.
                            priorityFutureTask.cancelTask();
                            remove(priorityFutureTask);
                        }
                    }
                }
            }
        }
    }

    /**
     * Performs the same walk as cancelByPriority without the priority test, so every queued
     * PriorityFutureTask gets onCancel and is removed.
     */
    public final void cancelAll() {
        BlockingQueue<Runnable> poolWorkQueue = getQueue();
        if (poolWorkQueue != null && poolWorkQueue instanceof PriorityBlockingQueue) {
            PriorityBlockingQueue<Runnable> priorityBlockingQueue = (PriorityBlockingQueue<Runnable>) poolWorkQueue;
            Iterator<Runnable> iterator = priorityBlockingQueue.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    Runnable runnable = iterator.next();
                    if (runnable != null && runnable instanceof PriorityFutureTask<?>) {
                        PriorityFutureTask<?> priorityFutureTask = (PriorityFutureTask<?>) runnable;
                        priorityFutureTask.cancelTask();
                        remove(priorityFutureTask);
                    }
                }
            }
        }
    }
}
