package com.qd.smreader.newreader.model.manager;

/**
 * The online reader's settings: the read-comment address, whether batch buying is offered, the
 * sale tooltip and the sale terms. No server answer in this tree fills it, so it keeps these
 * defaults: batch buying on, no tooltip, no sale terms, no read-comment address.
 */
public final class ReadConfig {
    public boolean tooltipEnabled;
    private boolean batchBuyEnabled = true;
    private String readCommentUrl;
    private ReadSaleInfo readSaleInfo;

    public boolean isBatchBuyEnabled() {
        return batchBuyEnabled;
    }

    public String getReadCommentUrl() {
        return readCommentUrl;
    }

    public ReadSaleInfo getReadSaleInfo() {
        return readSaleInfo;
    }

    /** The sale terms: for VIP readers, whether the batch-buy discount applies, and its rate. */
    public static final class ReadSaleInfo {
        public boolean isVip;
        public boolean applyDiscount;
        public String discountRate;
    }
}
