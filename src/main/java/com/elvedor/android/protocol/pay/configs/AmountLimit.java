package com.elvedor.android.protocol.pay.configs;

/**
 * One amount limit of a pay channel, as the pay config gives it (filled from its JSON by field name).
 */
public class AmountLimit {
}
