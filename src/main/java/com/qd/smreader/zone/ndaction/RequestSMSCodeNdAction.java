/*
 * Handles "requestsmscode". handleView forwards to handleEntity, which remembers the entity in
 * lastEntity and reads its rechargepandacoin_pid; both entry points return 0.
 */
package com.qd.smreader.zone.ndaction;

import com.tencent.smtt.sdk.WebView;

public class RequestSMSCodeNdAction extends NdAction
{
    private Entity lastEntity;

    
    @Override
    public final String getActionName()
    {
        return "requestsmscode";
    }

    
    @Override
    protected final int handleView(WebView wv, Entity entity, NdActionHandler handler)
    {
        super.handleView(wv, entity, handler);
        return handleEntity(entity, handler, false);
    }

    
    @Override
    protected final int handleEntity(Entity entity, NdActionHandler handler, boolean hasUI)
    {
        super.handleEntity(entity, handler, hasUI);

        lastEntity = entity;
        if (lastEntity != null)
        {
            String pandapayid = lastEntity.getParam("rechargepandacoin_pid");
            if ("2".equals(pandapayid))
            {
            }
        }

        return 0;
    }

}
