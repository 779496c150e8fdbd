package com.qd.smreader.common.data;

/**
 * Loads one protocol reply: from its cache file unless rewrite asks for the network, and from the
 * network when there is no cached copy. The network reply is cached again.
 */
final class FilePullTask<T> extends DataPullover.PullCallable<T> {
    private final DataPullover pullover;
    private final DataPullover.Protocol protocol;
    private final Class<T> cls;
    private final String cacheFileName;
    private final boolean rewrite;
    private final String param;

    FilePullTask(DataPullover pullover, int scopeId, PullListener<T> listener, DataPullover.Protocol protocol,
                 Class<T> cls, String cacheFileName, boolean rewrite, String param) {
        super(scopeId, 0, listener);
        this.pullover = pullover;
        this.protocol = protocol;
        this.cls = cls;
        this.cacheFileName = cacheFileName;
        this.rewrite = rewrite;
        this.param = param;
    }

    @Override
    protected T execute() {
        if (!rewrite) {
            T cached = DataPullover.loadFromFile(protocol, cls, cacheFileName);
            if (cached != null) {
                pullover.obtainMessage(2101, new DataPullover.PullResult<T>(protocol, 0, cached, null, getListener()))
                        .sendToTarget();
                return cached;
            }
        }
        return pullover.fetchData(protocol, 0, param, cls, null, cacheFileName, this);
    }
}
