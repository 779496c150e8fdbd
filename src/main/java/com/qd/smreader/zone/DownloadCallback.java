package com.qd.smreader.zone;

import com.qd.smreader.download.DownloadFactory;

/**
 * Passes download results on to AdCacheManager.
 */
final class DownloadCallback extends DownloadFactory.Callback {
  @Override
  public void onDownloadSuccess(Object tag, String url) {
    // The tag must be an Integer, or this cast throws.
    AdCacheManager.onDownloadIdReceived((Integer)tag);
  }

  @Override
  public void onDownloadFailed(Exception exception) {
    AdCacheManager.onDownloadError();
  }
}
