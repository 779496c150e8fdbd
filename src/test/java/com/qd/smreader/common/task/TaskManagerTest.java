package com.qd.smreader.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskManagerTest {

    @Test
    public void aCancelledScopeRunsNoneOfItsQueuedTasksWhileOtherScopesRun() throws Exception {
        TaskManager manager = TaskManager.getInstance();
        final CountDownLatch gate = new CountDownLatch(1);
        final AtomicInteger ran = new AtomicInteger();
        int cancelled = ScopeIdGenerator.getInstance().nextScopeId();
        int kept = ScopeIdGenerator.getInstance().nextScopeId();
        // The local pool has two threads: both are held so the next tasks wait in the queue.
        for (int i = 0; i < 2; i++) {
            manager.getLocalExecutor().submit(new ScopedTask<Integer>(kept, 0) {
                @Override
                protected Integer execute() throws Exception {
                    gate.await(5, TimeUnit.SECONDS);
                    return 0;
                }
            });
        }
        Future<Integer> dropped = manager.getLocalExecutor().submit(new ScopedTask<Integer>(cancelled, 0) {
            @Override
            protected Integer execute() {
                ran.incrementAndGet();
                return 1;
            }
        });
        Future<Integer> done = manager.getLocalExecutor().submit(new ScopedTask<Integer>(kept, 0) {
            @Override
            protected Integer execute() {
                return 2;
            }
        });
        manager.cancelScope(cancelled);
        gate.countDown();
        assertNull(dropped.get(5, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(2), done.get(5, TimeUnit.SECONDS));
        assertEquals(0, ran.get());
    }
}
