/*
 * When the bound download service becomes ready, stores its binder in the notifier and replays the
 * downloads queued there.
 */
package com.qd.smreader.download;

final class BindCallback extends BackgroundTask
{
    final DownloadNotifier notifier;

    BindCallback(DownloadNotifier downloadnotifier)
    {
        notifier = downloadnotifier;
    }

    @Override
    public final void onServiceReady()
    {
        notifier.serviceCallback = getService();
        notifier.replayPendingData();
    }
}
