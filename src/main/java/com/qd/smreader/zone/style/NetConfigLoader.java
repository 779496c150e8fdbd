/*
 * Runs on a new thread, started by ZoneManager.loadZoneConfigIfAbsent when the cache file is
 * missing. It submits the network request through ZoneManager.fetchFromNetwork, whose outcome
 * reaches NetConfigCallback.
 */
package com.qd.smreader.zone.style;

import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.common.data.PullListener;
import com.qd.netprotocol.NdZoneConfigData;
import com.qd.smreaderlib.util.Logger;

import java.io.File;

final class NetConfigLoader implements Runnable
{
    final String path;

    final boolean forceReload;

    final DataPullover pullover;

    final PullListener<NdZoneConfigData> callback;

    NetConfigLoader(String path, DataPullover pullover, PullListener<NdZoneConfigData> callback)
    {
        super();

        this.path = path;
        forceReload = false;
        this.pullover = pullover;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        File configFile = new File(path);
        if (forceReload)
        {
            if (configFile.exists() && configFile.isFile())
            {
                configFile.delete();
            }
        }
        try
        {
            ZoneManager.fetchFromNetwork(pullover, path, callback);
        }
        catch (Exception e)
        {
            // Only logged; the listener is not called from here.
            Logger.error(e);
        }

    }
}
