package com.qd.smreader.newreader.model.sale;

import com.qd.smreader.UrlConfig;
import com.qd.smreader.newreader.model.manager.ChapterFileManager;
import com.qd.smreader.payment.BasePaymentHandler;
import com.qd.smreader.payment.PaymentEntity;
import com.qd.smreader.payment.SimplePaymentEntity;
import com.qd.smreader.zone.novelzone.ROBookChapter;

/** The payment of one charged chapter of the online book, as the pay flow takes it. */
public final class PaymentEntityBuilder {
    private PaymentEntityBuilder() {
    }

    /**
     * The chapter's payment: book, chapter key and title, its price code, the pay address with
     * the chapter's download address, its cache path (where a bought chapter is found), the
     * book's resource type as pay type; paid when this run already bought it.
     */
    public static PaymentEntity build(ROBookChapter chapter, String chapterKey, int resType, boolean purchased) {
        SimplePaymentEntity entity = new SimplePaymentEntity();
        entity.setBookId(chapter.getBookId());
        entity.setChapterId(chapterKey);
        entity.setTitle(chapter.getChapterName());
        entity.setPrice(chapter.getPriceCode());
        entity.setUrl(BasePaymentHandler.buildPayDescription(UrlConfig.novelPayUrl, chapter.getDownloadUrl()));
        entity.setSubtitle(ChapterFileManager.getInstance().buildChapterPath(chapter));
        entity.setPayType(resType);
        entity.setPaid(purchased);
        return entity;
    }
}
