package com.qd.smreader.common.data;

/**
 * Posts content to the server and hands the parsed reply on; a good reply is cached.
 */
final class PostPullTask<T> extends DataPullover.PullCallable<T> {
    private final DataPullover pullover;
    private final DataPullover.Protocol protocol;
    private final int tag;
    private final String param;
    private final Class<T> cls;
    private final DataPullover.RequestOptions options;
    private final String cacheFileName;
    private final byte[] content;

    PostPullTask(DataPullover pullover, int scopeId, PullListener<T> listener, DataPullover.Protocol protocol,
                 int tag, String param, Class<T> cls, DataPullover.RequestOptions options, String cacheFileName,
                 byte[] content) {
        super(scopeId, 0, listener);
        this.pullover = pullover;
        this.protocol = protocol;
        this.tag = tag;
        this.param = param;
        this.cls = cls;
        this.options = options;
        this.cacheFileName = cacheFileName;
        this.content = content;
    }

    @Override
    protected T execute() {
        return pullover.postData(protocol, tag, param, cls, options, cacheFileName, this, content);
    }
}
