package com.qd.smreader.payment;

import com.qd.smreader.common.ResultMessage;

/**
 * Base type for payment jobs; subclasses supply run().
 */
public abstract class PaymentTask implements Runnable {

    /**
     * What a payment job reports back: the pay result, and a file that is ready to download.
     */
    public interface Callback {
        void onDownloadReady(String url, String fileName, int type);

        void onPayResult(ResultMessage message);
    }
}
