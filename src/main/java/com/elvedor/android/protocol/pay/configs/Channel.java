package com.elvedor.android.protocol.pay.configs;

import java.util.List;

/**
 * A pay channel of a pay method (filled from its JSON by field name).
 */
public class Channel {
    public String name;
    public String payType;
    public String payId;
    public String rate;
    public String unit;
    public String viewType;
    public String packageName;
    public String dependency;
    public List<AmountLimit> amountLimits;
}
