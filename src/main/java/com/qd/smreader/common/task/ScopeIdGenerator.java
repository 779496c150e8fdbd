package com.qd.smreader.common.task;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out the scope ids that group tasks, one new id a call.
 */
public final class ScopeIdGenerator {
    private static final ScopeIdGenerator instance = new ScopeIdGenerator();

    private final AtomicInteger next = new AtomicInteger(1);

    private ScopeIdGenerator() {
    }

    public static ScopeIdGenerator getInstance() {
        return instance;
    }

    public int nextScopeId() {
        return next.getAndIncrement();
    }
}
