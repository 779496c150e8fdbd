/*
 * Handles "uploadread". It asks ChapterUpdateManager to upload pushed book ids, handing the entity
 * URL to an UploadReadResponseCallback, and returns 0 without waiting. The entity must be
 * non-null, because its URL is read without a check.
 */
package com.qd.smreader.zone.ndaction;

import com.qd.smreader.zone.ChapterUpdateManager;
import com.tencent.smtt.sdk.WebView;

public class UploadReadNdAction extends NdAction
{
    @Override
    protected final int handleView(WebView wv, NdAction.Entity entity, NdActionHandler handler)
    {
        return handleEntity(entity, handler, false);
    }

    @Override
    protected final int handleEntity(Entity entity, NdActionHandler handler, boolean hasUI)
    {
        final String url = entity.getUrl();
        ChapterUpdateManager.getInstance().uploadPushBookIds(new UploadReadResponseCallback(this, url), true);
        return 0;
    }

    @Override
    public final String getActionName()
    {
        return "uploadread";
    }
}
