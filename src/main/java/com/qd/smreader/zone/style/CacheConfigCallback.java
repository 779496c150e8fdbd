/*
 * Reads the zone config back from the local file. It stores the result as ZoneManager's shared
 * config and then passes it to the caller's listener. On a failed read it reports the error and
 * then asks ZoneManager for a network fetch with the same pullover and path.
 */
package com.qd.smreader.zone.style;

import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.base.util.EventTracker;

final class CacheConfigCallback implements PullListener
{
    final PullListener<NdZoneConfigData> callback;

    final DataPullover pullover;

    final String cacheFilePath;

    CacheConfigCallback(PullListener<NdZoneConfigData> callback, DataPullover pullover, String cacheFilePath)
    {
        this.callback = callback;
        this.pullover = pullover;
        this.cacheFilePath = cacheFilePath;
    }

    @Override
    public final void onPulled(int taskId, Object dataObject, DataPullover.RequestOptions options)
    {
        NdZoneConfigData data = (NdZoneConfigData) dataObject;
        EventTracker.log("zone", null, "pullZoneConfigCacheData onPulled", "zone");
        // Stored before the listener runs, so the listener can already read it through
        // ZoneManager.getZoneConfig; a null result clears the shared config.
        ZoneManager.setZoneConfig(data);
        if (callback != null)
        {
            callback.onPulled(taskId, data, options);
        }
    }

    @Override
    public final void onError(int taskId, int errorCode, DataPullover.RequestOptions options)
    {
        EventTracker.log("zone", null, "pullZoneConfigCacheData onError", "zone");
        if (callback != null)
        {
            callback.onError(taskId, errorCode, options);
        }
        // The retry gets a null listener, so the original listener hears only this error and never
        // the retry's outcome.
        ZoneManager.fetchFromNetwork(pullover, cacheFilePath, null);
    }
}
