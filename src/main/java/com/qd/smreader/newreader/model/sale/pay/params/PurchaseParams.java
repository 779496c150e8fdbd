package com.qd.smreader.newreader.model.sale.pay.params;

import android.text.TextUtils;

/**
 * What a purchase started from the reader's sale dialog or the chapter catalog hands to the pay
 * server: the chapter it starts at and the book's free type, sent as the "freetype" parameter.
 */
public final class PurchaseParams {
    /** The chapter the purchase starts at. */
    public final int index;
    /** The parameters added to the pay address ("freetype=..."); empty without a free type. */
    public final String extraParams;
    /** Whether the chapter read now is bought with the others ("iscurrent"). */
    public boolean current;
    /** The chapter score from which a chapter is held back until it is bought. */
    public int threshold;

    public PurchaseParams(int index, String freeType) {
        this.index = index;
        this.extraParams = TextUtils.isEmpty(freeType) ? "" : "freetype=" + freeType;
    }
}
