package com.qd.smreader.common.data;

import java.util.concurrent.CountDownLatch;

/**
 * Loads one protocol reply under its tag: from the cache file unless force asks for the network,
 * and from the network when there is no cached copy. The latch, when given, is counted down once
 * the load is over, whatever its result.
 */
final class LatchPullTask<T> extends DataPullover.PullCallable<T> {
    private final DataPullover pullover;
    private final CountDownLatch latch;
    private final DataPullover.Protocol protocol;
    private final Class<T> cls;
    private final String cacheFileName;
    private final boolean force;
    private final int tag;
    private final DataPullover.RequestOptions options;
    private final String param;

    LatchPullTask(DataPullover pullover, int scopeId, PullListener<T> listener, CountDownLatch latch,
                  DataPullover.Protocol protocol, Class<T> cls, String cacheFileName, boolean force, int tag,
                  DataPullover.RequestOptions options, String param) {
        super(scopeId, 0, listener);
        this.pullover = pullover;
        this.latch = latch;
        this.protocol = protocol;
        this.cls = cls;
        this.cacheFileName = cacheFileName;
        this.force = force;
        this.tag = tag;
        this.options = options;
        this.param = param;
    }

    @Override
    protected T execute() {
        try {
            if (!force) {
                T cached = DataPullover.loadFromFile(protocol, cls, cacheFileName);
                if (cached != null) {
                    pullover.obtainMessage(2101,
                            new DataPullover.PullResult<T>(protocol, tag, cached, options, getListener())).sendToTarget();
                    return cached;
                }
            }
            return pullover.fetchData(protocol, tag, param, cls, options, cacheFileName, this);
        } finally {
            if (latch != null) {
                latch.countDown();
            }
        }
    }
}
