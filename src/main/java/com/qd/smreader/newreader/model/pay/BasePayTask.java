package com.qd.smreader.newreader.model.pay;

import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.newreader.model.sale.pay.params.PurchaseParams;
import com.qd.smreader.zone.novelzone.ROBookChapter;

import java.util.List;

/**
 * A chapter purchase in steps that a subclass talks to the pay server with: payForChapter asks,
 * payWithCoins confirms; the server's answer stays in result (unpaid unless it says otherwise).
 */
public abstract class BasePayTask {
    /** The book whose chapters are bought (PurchaseManager's key). */
    protected String owner;
    /** The chapter bought. */
    protected ROBookChapter chapter;
    /** What the purchase was started with. */
    protected PurchaseParams request;
    /** The pay server's last answer. */
    protected ResultMessage result;
    /** The tags of the server's confirming answer. */
    protected List<String> tags;

    /**
     * Buys the chapter of the book with the purchase's params: asks, then confirms; true only when
     * the server says paid. Talks to the server, so it runs off the main thread.
     */
    public final boolean buy(String owner, ROBookChapter chapter, PurchaseParams request) {
        this.owner = owner;
        this.chapter = chapter;
        this.request = request;
        return payForChapter(request.current) && payWithCoins();
    }

    protected abstract boolean payForChapter(boolean fromCurrent);

    protected abstract boolean payWithCoins();

    /** What the confirming answer holds for the chapter key. */
    protected abstract String lookupPurchased(String chapterKey);

    /** Whether the chapter is held back until it is bought. */
    protected abstract boolean isChapterLocked(ROBookChapter target);

    protected abstract boolean isAutoBuyEnabled();
}
