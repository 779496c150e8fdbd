/*
 * Receives a parsed readajax action entity from NdActionDispatcher.readAjax and turns it into a
 * DataPullover request for NdStyleFormData under the ACT protocol, keyed by tab index. The
 * callback is handed this listener, so the view and bundle given at construction are available to
 * it.
 */
package com.qd.smreader.zone.style;

import android.os.Bundle;
import android.view.View;

import com.qd.netprotocol.NdStyleFormData;
import com.qd.smreader.common.UrlUtils;
import com.qd.smreader.common.data.DataPullover;
import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.ReadAjaxNdAction;

import java.io.File;

final class ReadAjaxPullListener implements ReadAjaxNdAction.ByteReadListener {
    final boolean deleteCache;
    final Bundle bundle;
    final DataPullover pullover;
    final View view;

    ReadAjaxPullListener(DataPullover pullover, boolean deleteCache, View view, Bundle bundle) {
        this.pullover = pullover;
        this.deleteCache = deleteCache;
        this.view = view;
        this.bundle = bundle;
    }

    @Override
    public final boolean onByteRead(int tabIndex, NdAction.Entity entity) {
        if (this.pullover != null) {
            DataPullover.RequestOptions tag = null;
            // The cache file name comes from the same protocol, tab index, null options and entity
            // content values used for the pull, so the file deleted below is the one passed to
            // submitPullWithTag.
            String cacheFile = DataPullover.buildCacheFileName(DataPullover.Protocol.ACT, tabIndex, tag, entity.toContentValues(), NdStyleFormData.class);
            if (this.deleteCache) {
                // 删除本地缓存
                new File(cacheFile).delete();
            }
            String readajaxUrl = UrlUtils.appendDefaultParams(entity.getUrl());
            // With a null pullover nothing is requested.
            pullover.submitPullWithTag(DataPullover.Protocol.ACT, tabIndex, readajaxUrl, NdStyleFormData.class, tag, cacheFile, new ReadAjaxPullCallback(this), true);
        }
        return false;
    }
}
