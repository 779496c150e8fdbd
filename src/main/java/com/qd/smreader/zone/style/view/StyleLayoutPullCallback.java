/*
 * Passes each byte read from a ReadAjaxNdAction to StyleLayout.pullData. Along with the task id,
 * the entity's URL and its content values, it carries the pull flag, first-page and cache flags
 * and the CountDownLatch captured at request time.
 */
package com.qd.smreader.zone.style.view;

import com.qd.smreader.zone.ndaction.NdAction;
import com.qd.smreader.zone.ndaction.ReadAjaxNdAction;

import java.util.concurrent.CountDownLatch;

final class StyleLayoutPullCallback implements ReadAjaxNdAction.ByteReadListener {
    
    final StyleLayout layout;
    final StyleLayout.StylePullFlag flag;
    final boolean firstPage;
    final boolean fromCache;
    final CountDownLatch latch;
    
    StyleLayoutPullCallback(StyleLayout layout, StyleLayout.StylePullFlag flag, boolean firstPage,
                            boolean fromCache,
                            CountDownLatch latch) {
        this.layout = layout;
        this.flag = flag;
        this.firstPage = firstPage;
        this.fromCache = fromCache;
        this.latch = latch;
    }
    
    @Override
    public final boolean onByteRead(int taskId, NdAction.Entity entity) {
        // A null entity is ignored, yet true is still returned.
        if (entity != null) {
            layout.pullData(taskId, entity.getUrl(), flag, entity.toContentValues(), firstPage,
                fromCache, latch);
        }
        return true;
    }
    
}
