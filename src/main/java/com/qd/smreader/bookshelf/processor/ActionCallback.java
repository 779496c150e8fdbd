/*
 * Completion hook that AddShelfDownloadCallback fires after a downloaded book has been placed on
 * the shelf.
 */
package com.qd.smreader.bookshelf.processor;

public interface ActionCallback {

    void onFinished();
}
