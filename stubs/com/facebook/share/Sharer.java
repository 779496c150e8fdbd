package com.facebook.share;

/**
 * Stand-in for the Facebook SDK's sharer (not served): the type of its share result.
 */
public interface Sharer {
    class Result {
    }
}
