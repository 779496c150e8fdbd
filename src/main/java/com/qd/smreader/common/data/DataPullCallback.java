package com.qd.smreader.common.data;

/**
 * A pull listener that remembers which kind of pull it answers (a first load, a reload, ...), so
 * the result handler can treat each kind its own way.
 */
public abstract class DataPullCallback<T> implements PullListener<T> {

    private final int pullType;

    public DataPullCallback(int pullType) {
        this.pullType = pullType;
    }

    public final int getPullType() {
        return pullType;
    }
}
