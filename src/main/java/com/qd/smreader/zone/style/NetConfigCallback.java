/*
 * Receives the network result for the zone config, stores it as ZoneManager's shared config and
 * passes it to the caller's listener. On failure it reports the error, copies the bundled zone.cfg
 * asset over the cache path and submits a local read of that copy through
 * ZoneManager.loadFromCache with the same listener.
 */
package com.qd.smreader.zone.style;

import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreader.ApplicationInit;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.smreader.base.util.EventTracker;
import com.qd.smreader.util.file.FileUtil;
import com.qd.smreaderlib.util.Logger;

final class NetConfigCallback implements PullListener
{
    final PullListener<NdZoneConfigData> callback;

    final String cacheFilePath;

    final DataPullover pullover;

    NetConfigCallback(PullListener<NdZoneConfigData> callback, String cacheFilePath, DataPullover pullover)
    {
        this.callback = callback;
        this.cacheFilePath = cacheFilePath;
        this.pullover = pullover;
    }

    @Override
    public final void onPulled(int taskId, Object dataObject, DataPullover.RequestOptions options)
    {
        NdZoneConfigData data = (NdZoneConfigData) dataObject;
        EventTracker.log("zone", null, "pullZoneConfigData onPulled", "zone");
        ZoneManager.setZoneConfig(data);
        // The listener is null when this request is CacheConfigCallback's fallback, so then the
        // result is only stored.
        if (callback != null)
        {
            callback.onPulled(taskId, data, options);
        }
    }

    @Override
    public final void onError(int taskId, int errorCode, DataPullover.RequestOptions options)
    {
        EventTracker.log("zone", null, "pullZoneConfigData onError", "zone");
        if (callback != null)
        {
            callback.onError(taskId, errorCode, options);
        }
        try
        {
            // 网络获取失败的话，复制assets的config文件到对应目录，并再次尝试
            FileUtil.copyAsset(ApplicationInit.appContext, "zone.cfg", cacheFilePath);
            // An exception from the copy or from submitting the read ends in the catch below,
            // which only logs it and calls no listener.
            ZoneManager.loadFromCache(pullover, cacheFilePath, callback);
        }
        catch (Exception e)
        {
            Logger.error(e);
        }

    }
}
