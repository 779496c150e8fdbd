/*
 * Feeds ad download results to AdCacheManager: a success unpacks the Integer result, and a failure
 * resets its updating state.
 */
package com.qd.smreader.zone;

import com.qd.smreader.download.DownloadFactory;

final class DownloadCallback extends DownloadFactory.Callback<Integer> {
  @Override
  public void onSuccess(Integer result, String url) {
    AdCacheManager.unpackAds(result);
  }

  @Override
  public void onFailure(Exception exception) {
    AdCacheManager.resetUpdating();
  }
}
