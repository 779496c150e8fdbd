package com.qd.smreader.download;

import android.text.TextUtils;

import com.nd.util.io.ByteArrayHolder;
import com.qd.smreaderlib.util.Logger;

/**
 * Decodes the downloaded bytes as text (UTF-8 unless a charset is given) and passes it on.
 */
final class StringCallback extends DownloadFactory.Callback 
{
    /**
     * Kept for callers that hold this callback; onSuccess and onFailure never read it.
     */
    final DownloadHost owner;
    final String charset;
    final DownloadFactory.Callback callback;

    StringCallback(DownloadHost owner, String charset, DownloadFactory.Callback callback)
    {
        this.owner = owner;
        this.charset = charset;
        this.callback = callback;
    }

    /**
     * Assumes result is a ByteArrayHolder. Any other type throws ClassCastException before the
     * wrapped callback runs.
     */
    @Override
    public final void onSuccess(Object result, String charset)
    {
        byte data[] = ((ByteArrayHolder) result).getBytes();
        String s = null;
        if (data != null)
        {
            try
            {
                // A null or empty charset falls back to UTF-8. An unknown charset name throws, is
                // logged, and leaves s null.
                s = new String(data, TextUtils.isEmpty(this.charset) ? "UTF-8" : this.charset);
            }
            catch (Exception e)
            {
                Logger.error(e);
            }
        }
        // The wrapped callback still runs when data is null or decoding failed, and then receives
        // null.
        if (callback != null)
        {
            // This forwards the charset argument it was given, not this.charset.
            callback.onSuccess(s, charset);
        }
    }

    @Override
    public final void onFailure(Exception e)
    {
        if (callback != null)
        {
            callback.onFailure(e);
        }
    }
}
