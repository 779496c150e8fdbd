/*
 * Runs on its own thread, started by ZoneManager.loadZoneConfig. It can delete the cached zone
 * config file, then submits a local read of that path through ZoneManager.loadFromCache;
 * CacheConfigCallback receives the outcome.
 */
package com.qd.smreader.zone.style;

import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreaderlib.util.Logger;

import java.io.File;

final class CacheConfigLoader implements Runnable
{

    final String path;

    final boolean forceReload;

    final DataPullover pullover;

    final PullListener<NdZoneConfigData> callback;

    /**
     * @param path
     *            本地缓存路径
     * @param forceReload
     *            是否先删除本地缓存文件
     * @param pullover
     *            加载配置所需的{@link DataPullover}
     * @param callback
     *            加载结果的回调
     */

    CacheConfigLoader(String path, boolean forceReload, DataPullover pullover, PullListener<NdZoneConfigData> callback)
    {
        super();

        this.path = path;
        this.forceReload = forceReload;
        this.pullover = pullover;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        File configFile = new File(path);
        // Deleting first leaves the local read with no file; whatever error that read reports goes
        // through CacheConfigCallback to the network fallback.
        if (forceReload)
        {
            if (configFile.exists() && configFile.isFile())
            {
                configFile.delete();
            }
        }
        try
        {
            ZoneManager.loadFromCache(pullover, path, callback);
        }
        catch (Exception e)
        {
            // The catch only logs; the listener is not told about an exception thrown while
            // submitting.
            Logger.error(e);
        }
    }
}
