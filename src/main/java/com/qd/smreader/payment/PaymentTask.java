package com.qd.smreader.payment;

/**
 * Base type for payment jobs; subclasses supply run().
 */
public abstract class PaymentTask implements Runnable {
}
