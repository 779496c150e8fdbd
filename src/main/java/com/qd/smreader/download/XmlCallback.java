package com.qd.smreader.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import org.w3c.dom.Document;

import com.nd.util.io.ByteArrayHolder;
import com.qd.smreaderlib.util.Logger;

/**
 * Parses the downloaded bytes as an XML document and passes it on.
 */
final class XmlCallback extends DownloadFactory.Callback 
{

    final DownloadHost owner;
    final DownloadFactory.Callback callback;

    XmlCallback(DownloadHost downloadhost, DownloadFactory.Callback callback)
    {
        owner = downloadhost;
        this.callback = callback;
    }

    /**
     * Assumes obj is a ByteArrayHolder. Any other type throws ClassCastException before anything is
     * forwarded.
     */
    @Override
    public final void onSuccess(Object obj, String charset)
    {
        byte data[] = ((ByteArrayHolder) obj).getBytes();
        Document document = null;
        if (data != null)
        {
            // The parser reads from an in-memory buffer, so no network or file handle stays open
            // here.
            BufferedInputStream bufferedinputstream = new BufferedInputStream(new ByteArrayInputStream(data));
            try
            {
                // Any Throwable from parsing is logged, and document stays null; a null document
                // is reported to the callback as a failure.
                document = DownloadFactory.RequestBuilder.parseDocument(bufferedinputstream);
            }
            catch (Throwable e)
            {
                Logger.error(e);
            }
            if (document == null)
            {
                callback.onFailure(new Exception("not well-formed XML"));
                return;
            }
            // This runs only when bytes were present, and it passes the charset argument on
            // unchanged.
            callback.onSuccess(document, charset);
        }
    }

    @Override
    public final void onFailure(Exception e)
    {
        callback.onFailure(e);
    }
}
