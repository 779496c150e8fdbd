package com.qd.smreader.common.data;

import com.qd.netprotocol.SuperByteNdData;

/**
 * Reads one protocol reply from its cache file. A reply past its own update interval is handed on
 * only when forceCache is set, and then flagged overdue in the options so the caller reloads it;
 * without forceCache it counts as missing. A missing reply is reported as an error.
 */
final class LocalPullTask<T> extends DataPullover.PullCallable<T> {
    private final DataPullover pullover;
    private final DataPullover.Protocol protocol;
    private final Class<T> cls;
    private final String cacheFilePath;
    private final DataPullover.RequestOptions options;
    private final boolean forceCache;
    private final int tag;

    LocalPullTask(DataPullover pullover, int scopeId, PullListener<T> listener, DataPullover.Protocol protocol,
                  Class<T> cls, String cacheFilePath, DataPullover.RequestOptions options, boolean forceCache, int tag) {
        super(scopeId, 0, listener);
        this.pullover = pullover;
        this.protocol = protocol;
        this.cls = cls;
        this.cacheFilePath = cacheFilePath;
        this.options = options;
        this.forceCache = forceCache;
        this.tag = tag;
    }

    @Override
    protected T execute() {
        T t = DataPullover.loadFromFile(protocol, cls, cacheFilePath);
        boolean overdue = false;
        if (t instanceof SuperByteNdData) {
            int span = ((SuperByteNdData) t).nextUpdateTimeSpan;
            overdue = DataPullover.isCacheExpired(cacheFilePath, span > 0 ? span * 1000L : 0L);
        }
        if (t == null || (overdue && !forceCache)) {
            pullover.obtainMessage(2102, new DataPullover.PullResult<T>(protocol, tag, null, options, getListener()))
                    .sendToTarget();
            return null;
        }
        if (overdue && options != null) {
            options.isOverdue = true;
        }
        pullover.obtainMessage(2101, new DataPullover.PullResult<T>(protocol, tag, t, options, getListener()))
                .sendToTarget();
        return t;
    }
}
