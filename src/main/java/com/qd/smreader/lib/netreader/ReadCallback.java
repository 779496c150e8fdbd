package com.qd.smreader.lib.netreader;

import com.qd.cmread.BookChapter;
import com.qd.cmread.CMReadHelper;
import com.qd.smreader.payment.PaymentEntity;

/**
 * Answer of the reading service for a chapter that ChargeInfoLoader started: once it is
 * purchased, the pay callback is sent for that chapter.
 */
final class ReadCallback implements CMReadHelper.Callback {

    final ChargeInfoLoader loader;

    ReadCallback(ChargeInfoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onCallback(CMReadHelper.CallBackType type, Object result, PaymentEntity entity) {
        if (type == CMReadHelper.CallBackType.Purchased && entity != null
                && entity.getExtra() instanceof BookChapter) {
            BookChapter chapter = (BookChapter) entity.getExtra();
            ChargeInfoLoader.requestPayCallback(loader, chapter.chapterId, entity, chapter);
        }
    }
}
