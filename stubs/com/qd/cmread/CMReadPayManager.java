package com.qd.cmread;

/**
 * Stand-in for the payment side of the mobile operator's reading service (not served): the
 * service can't be reached, so a payment never goes through and answers Error.
 */
public final class CMReadPayManager {

    private static final CMReadPayManager INSTANCE = new CMReadPayManager();

    public static CMReadPayManager getInstance() {
        return INSTANCE;
    }

    public void start(Object payment, CMReadHelper.Callback callback, String zoneId) {
        new CMReadHelper(null, callback, payment instanceof com.qd.smreader.payment.PaymentEntity
                ? (com.qd.smreader.payment.PaymentEntity) payment : null).start(zoneId);
    }
}
