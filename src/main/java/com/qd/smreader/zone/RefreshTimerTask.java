/*
 * Timer task that asks AdCacheManager to check for updates each time it fires.
 */
package com.qd.smreader.zone;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
  @Override
  public void run() {
    AdCacheManager.checkForUpdates();
  }
}
