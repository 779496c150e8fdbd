package com.elvedor.android.protocol.pay.configs;

/**
 * The smallest and largest recharge amounts of the pay config.
 */
public class PayAmount {
    public String maxAmount;
    public String miniAmount;
}
