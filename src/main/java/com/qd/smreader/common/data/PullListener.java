/*
 * Receives parsed results, or negative error codes, from DataPullover, keyed by tag.
 */
package com.qd.smreader.common.data;

public interface PullListener<T>
{
    void onPulled( int tag, T data, DataPullover.RequestOptions options );
    void onError( int tag, int errorCode, DataPullover.RequestOptions options );
}
