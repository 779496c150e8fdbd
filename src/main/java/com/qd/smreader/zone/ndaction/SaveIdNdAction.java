/*
 * Handles "saveid". Both entry points write false through SharedPrefsUtil, using the entity's
 * save_id_key as the map key and save_id_id as the id, and return 0. Neither calls the base
 * class's handler.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.util.SharedPrefsUtil;
import com.tencent.smtt.sdk.WebView;

/** 将SharedPrefsUtil中指定Key下的指定ID置为false
 * 
 */
public class SaveIdNdAction extends NdAction
{

    
    @Override
    protected final int handleView(WebView wv, Entity entity, NdActionHandler handler)
    {
        return handleEntity(entity, handler, false);
    }

    @Override
    protected final int handleEntity(Entity actionEntity, NdActionHandler handler, boolean hasUI)
    {
        String mapKey = actionEntity.getParam("save_id_key");
        String idKey = actionEntity.getParam("save_id_id");
        SharedPrefsUtil.setPrefValue(mapKey, idKey, false, boolean.class);
        return 0;
    }

    @Override
    public final String getActionName()
    {
        return "saveid";
    }
}
