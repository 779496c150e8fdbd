/*
 * Downloads a skin from the entity's link through SkinHelper and reports to a PreviewCallback
 * bound to this action. Both entry paths run handleEntity, and an empty link is skipped. The
 * result is 0 either way.
 */
package com.qd.smreader.zone.ndaction;

import android.text.TextUtils;

import com.qd.smreader.util.theme.SkinHelper;
import com.tencent.smtt.sdk.WebView;

/**
 * 动作：类似于：ndaction:preview(...)
 *
 *
 */
public class PreviewNdAction extends NdAction {

    @Override
    protected final int handleView(WebView view, Entity entity, NdActionHandler actionHandler) {
        return handleEntity(entity, actionHandler, false);
    }

    @Override
    protected final int handleEntity(Entity entity, NdActionHandler actionHandler, boolean formview) {
        String url = entity.getUrl();
        if (!TextUtils.isEmpty(url)) {
            SkinHelper.downloadSkin(url, new PreviewCallback(this));
        }
        return 0;
    }

    @Override
    public final String getActionName() {
        return "preview";
    }
}
