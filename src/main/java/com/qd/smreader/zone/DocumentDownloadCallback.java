/*
 * Receives the outcome of a download whose result is an XML DOM Document and hands it to
 * AdCacheManager. Both outcomes schedule a cleanup first; success then processes the update info,
 * and failure resets the updating state.
 */
package com.qd.smreader.zone;

import com.qd.smreader.download.DownloadFactory;

import org.w3c.dom.Document;

final class DocumentDownloadCallback extends DownloadFactory.Callback
{

    final BackgroundRequestTask owner;

    DocumentDownloadCallback(BackgroundRequestTask requestTask)
    {
        super();
        owner = requestTask;
    }

    @Override
    public final void onSuccess(Object obj, String s)
    {
        // The cast assumes a successful result is always a Document; any other object type throws
        // ClassCastException here.
        Document document = (Document)obj;
        AdCacheManager.scheduleCleanup();
        AdCacheManager.handleUpdateInfo(document);
    }

    @Override
    public final void onFailure(Exception exception)
    {
        AdCacheManager.scheduleCleanup();
        AdCacheManager.resetUpdating();
    }
}
